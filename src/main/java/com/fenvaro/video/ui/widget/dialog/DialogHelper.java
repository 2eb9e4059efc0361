package com.fenvaro.video.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.c_2;
import androidx.fragment.app.j_2;

/**
 * Dialog Helper class
 */
public class DialogHelper {
    public static void showSAFPermissionDialog(@NonNull j_2 fragmentManager, String title, String message, boolean needCancel, OnDialogResultListener<Integer> onDialogResultListener) {
        // The dialog is created with cancelable false, so back and outside taps do not close it.
        CommonDialog dialog = CommonDialog.newInstance(context -> {
            c_2.a builder = new c_2.a(context);
            builder.b(title);
            builder.a(message);
            builder.a(true);
            // Only the OK button reports a result; the value passed on is the button id from the
            // click.
            builder.b(android.R.string.ok, (dialog1, which) -> {
                if (onDialogResultListener != null) {
                    onDialogResultListener.onDialogResult(which);
                }
            });
            if (needCancel) {
                // Cancel only dismisses the dialog and never calls the result listener.
                builder.a(android.R.string.cancel, (dialog12, which) -> dialog12.dismiss());
            }
            return builder.a();
        }, false);
        // The title doubles as the fragment tag.
        dialog.show(fragmentManager, title);
    }

}
