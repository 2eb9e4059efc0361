/*
 * Code in this package uses these names instead of R directly, e.g. ResIds.play_btn is
 * R.id.play_btn.
 */
package com.fenvaro.ui.cast

import musicplayer.online.R

// The cast screens' resource holders are the app's R classes.
typealias ResIds = R.id
typealias ResLayouts = R.layout
typealias ResMenus = R.menu
typealias ResStyles = R.style
typealias ResAttrs = R.attr
