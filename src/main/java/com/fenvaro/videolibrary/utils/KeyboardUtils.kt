/*
 * Tracks soft-keyboard visibility by watching the window's visible display height on each global
 * layout pass, and wraps InputMethodManager to show or hide the keyboard. addKeyboardListener
 * registers a layout callback that calls checkKeyboardState. That check compares the new height
 * with lastWindowHeight and updates keyboardVisible, which isKeyboardVisible reports. The height
 * baseline and the flag live in the singleton, so all windows passed to addKeyboardListener share
 * one baseline.
 */
package com.fenvaro.videolibrary.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 键盘工具类
 * 用于处理虚拟键盘的显示与隐藏
 */
object KeyboardUtils {

    /** 上一次窗口高度 */
    private var lastWindowHeight = 0

    /** 键盘是否可见标志 */
    private var keyboardVisible = false

    /**
     * 添加键盘监听器到窗口
     *
     * @param window 要监听的窗口
     * @param listener 键盘状态回调(可选)
     */
    fun addKeyboardListener(
        window: Window?,
        listener: ((Boolean) -> Unit)? = null
    ) {
        if (window != null) {
            window.decorView.viewTreeObserver?.addOnGlobalLayoutListener {
                checkKeyboardState(window, listener)
            }
        }
    }

    /**
     * 检查键盘状态
     */
    private fun checkKeyboardState(window: Window, listener: ((Boolean) -> Unit)?) {

        // 获取当前可见区域的矩形
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val currentHeight = rect.height()

        // 初始化上一次高度
        if (lastWindowHeight == 0) {
            // The first measured layout only records a baseline: no flag change and no callback.
            lastWindowHeight = currentHeight
            return
        }

        // 高度无变化，无需处理
        if (lastWindowHeight == currentHeight) {
            return
        }

        // Positive when the visible area shrank. For example, 1800 to 1100 gives 700, which is
        // above the 200-pixel threshold, so the keyboard counts as shown. Changes of 200 or less
        // in either direction leave the baseline and the flag unchanged.
        val heightDiff = lastWindowHeight - currentHeight

        // 键盘弹出(高度减少超过阈值)
        if (heightDiff > 200) {
            lastWindowHeight = currentHeight
            keyboardVisible = true
            listener?.invoke(true)
        }
        // 键盘收起(高度增加超过阈值)
        else if (-heightDiff > 200) {
            lastWindowHeight = currentHeight
            keyboardVisible = false
            listener?.invoke(false)
        }
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyboard(view: View?) {
        view?.let {
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as? InputMethodManager
            // Flags 0 request a plain hide of the keyboard attached to this view's window.
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * 获取键盘可见状态
     *
     * @return 键盘是否可见
     */
    fun isKeyboardVisible(): Boolean = keyboardVisible

    /**
     * 显示软键盘
     */
    fun showKeyboard(editText: EditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager
        imm?.showSoftInput(editText, 0)
    }

    /**
     * 键盘监听器接口
     */
    interface KeyboardListener
}
