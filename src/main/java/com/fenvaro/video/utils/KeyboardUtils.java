/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager of the given
 * activity.
 */
package com.fenvaro.video.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard show and hide for an edit text.
 */
public class KeyboardUtils {

    public static void openKeyboard(Activity activity, EditText editText) {
        // The edit text is focused first, because showSoftInput is aimed at that view.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT asks for the keyboard without marking it as requested outright by the
            // user.
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeyboard(Activity activity, EditText editText) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hides the keyboard of the window that holds the edit text; flags 0 means no extra
            // hide conditions.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
