/*
 * Builds an alert with OK and an optional Cancel button through CommonDialog's factory, shows it
 * as a non-cancelable fragment dialog, and reports the pressed button to the caller.
 */
package com.fenvaro.video.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog Helper class
 */
public class DialogHelper {
    public static void showSAFPermissionDialog(@NonNull FragmentManager fragmentManager, String title, String message, boolean needCancel, OnDialogResultListener<Integer> onDialogResultListener) {
        CommonDialog dialog = CommonDialog.newInstance(context -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            // Only OK reports a result, passing which (BUTTON_POSITIVE). Cancel just dismisses
            // without calling the listener, and back presses cannot cancel because the fragment is
            // created non-cancelable.
            builder.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                if (onDialogResultListener != null) {
                    onDialogResultListener.onDialogResult(which);
                }
            });
            if (needCancel) {
                builder.setNegativeButton(android.R.string.cancel, (dialog12, which) -> dialog12.dismiss());
            }
            return builder.create();
        }, false);
        // The title is also used as the fragment tag.
        dialog.show(fragmentManager, title);
    }

}
