/*
 * Extension helpers that style and toggle items of the video library's options menu. They show or
 * hide items and tint the delete and select-all icons with one resource color. They also swap the
 * select-all item between its select and deselect forms, and mark the active list or grid mode by
 * coloring menu titles with a span.
 */
package com.fenvaro.videolibrary.utils

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat

/**
 * 设置菜单项可见性
 */
fun MenuItem.setItemVisible(hidden: Boolean) {
    // The parameter is inverted: passing true hides the item.
    isVisible = !hidden
}

/**
 * 给删除和全选图标染色
 */
fun Menu.tintMenuIcons(context: Context) {
    val color =
        ContextCompat.getColor(context, com.fenvaro.videolibrary.R.color.video_color_default_icon_color_night)
    // Missing items or missing icons are skipped through the safe calls.
    findItem(com.fenvaro.videolibrary.R.id.action_delete)?.icon?.tintDrawable(color)
    findItem(com.fenvaro.videolibrary.R.id.action_select_all)?.icon?.tintDrawable(color)
}

/**
 * 更新全选/取消全选菜单项图标和标题
 */
fun Menu.updateSelectAllItem(context: Context, isAllSelected: Boolean) {
    if (isAllSelected) {
        // Unlike tintMenuIcons, the findItem result is not null-checked here, so the menu must
        // contain action_select_all.
        findItem(com.fenvaro.videolibrary.R.id.action_select_all).apply {
            setTitle(context.getString(com.fenvaro.videolibrary.R.string.fenvaro_deselect_all))
            val icon = ContextCompat.getDrawable(context, com.fenvaro.videolibrary.R.drawable.video_ic_deselect_all)
            icon?.tintDrawable(ContextCompat.getColor(context, com.fenvaro.videolibrary.R.color.video_color_icon_select_all))
            setIcon(icon)
        }
    } else {
        findItem(com.fenvaro.videolibrary.R.id.action_select_all).apply {
            setTitle(context.getString(com.fenvaro.videolibrary.R.string.fenvaro_select_all))
            val icon = ContextCompat.getDrawable(context, com.fenvaro.videolibrary.R.drawable.video_ic_select_all)
            icon?.tintDrawable(ContextCompat.getColor(context, com.fenvaro.videolibrary.R.color.video_color_default_icon_color_night))
            setIcon(icon)
        }
    }
}

/**
 * 辅助函数：应用标题颜色到菜单项
 */
private fun applyTitleColor(item: MenuItem, color: Int) {
    // Rewraps the current title text so that the color span covers every character.
    val title = SpannableString(item.title)
    title.setSpan(ForegroundColorSpan(color), 0, title.length, 0)
    item.title = title
}

/**
 * 更新列表/网格视图模式菜单项标题颜色
 */
fun Menu.updateViewModeTitles(context: Context, currentViewMode: Int) {
    val defaultColor =
        ContextCompat.getColor(context, com.fenvaro.videolibrary.R.color.video_color_popup_default_title_color)
    val accentColor = ContextCompat.getColor(context, com.fenvaro.videolibrary.R.color.video_color_accent_night)

    val listItem = findItem(com.fenvaro.videolibrary.R.id.action_view_list)
    val gridItem = findItem(com.fenvaro.videolibrary.R.id.action_view_grid)

    // Mode 0 means list; every other value is treated as grid, so the grid title gets the accent
    // color.
    if (currentViewMode == 0) {
        // 当前列表模式
        listItem?.let { applyTitleColor(it, accentColor) }
        gridItem?.let { applyTitleColor(it, defaultColor) }
    } else {
        // 当前网格模式
        gridItem?.let { applyTitleColor(it, accentColor) }
        listItem?.let { applyTitleColor(it, defaultColor) }
    }
}
