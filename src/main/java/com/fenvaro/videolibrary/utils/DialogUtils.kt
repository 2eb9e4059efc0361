/*
 * Gives FragmentActivity a shortcut that builds an ActivityDialog for itself and a given listener.
 */
package com.fenvaro.videolibrary.utils

import androidx.fragment.app.FragmentActivity
import com.fenvaro.videolibrary.ui.ActivityDialog

/**
 * 便捷扩展函数：快速创建对话框
 */
fun FragmentActivity.createDialog(listener: ActivityDialog.Listener): ActivityDialog {
    return ActivityDialog(this, listener)
}
