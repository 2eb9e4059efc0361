/*
 * Generic callback that delivers a dialog's result value to its caller.
 */
package com.fenvaro.video.ui.widget.dialog;

/**
 * Receives the result of a dialog.
 */
public interface OnDialogResultListener<T> {
    void onDialogResult(T result);
}
