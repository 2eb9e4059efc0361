/*
 * Callback the list uses to report entering or leaving selection mode.
 */
package com.fenvaro.video.ui.widget;

/**
 * Implemented by the page hosting a list: told when the list enters or leaves selection mode.
 */
public interface OnActionModeCallBack {
    void isInActionMode(boolean isInActionMode);
}
