/*
 * Pairs a section type and its display title with the items shown under it.
 */
package com.fenvaro.music.base.net.entity

data class  ChartSection(
    val type: SectionType,
    val title: String,
    val items: List<MusicItem.Detail>
)
