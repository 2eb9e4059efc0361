/*
 * Shows a dialog built on demand by a caller-supplied factory inside a DialogFragment, so the
 * dialog follows the fragment lifecycle. Listeners are handed over through newInstance.
 * onCreateDialog asks the factory for the Dialog, onStart turns off background dimming, and
 * cancellation is passed on to an optional callback.
 */
package com.fenvaro.video.ui.widget.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CommonDialog extends DialogFragment {

    public static CommonDialog newInstance(OnShowDialogListener onShowDialogListener, boolean cancelable) {
        // This overload passes no cancel listener.
        return newInstance(onShowDialogListener, null, cancelable);
    }

    /**
     * setCancelable applies to the fragment, and DialogFragment copies that flag onto whatever
     * Dialog the factory returns, overriding the dialog's own cancelable setting.
     */
    public static CommonDialog newInstance(OnShowDialogListener onShowDialogListener, OnDialogCancelListener dialogCancelListener, boolean cancelable) {
        CommonDialog dialog = new CommonDialog();
        dialog.setCancelable(cancelable);
        dialog.mOnDialogCancelListener = dialogCancelListener;
        dialog.mOnShowDialogListener = onShowDialogListener;
        return dialog;
    }


    /**
     * These are plain fields rather than arguments-bundle entries, so they exist only on the
     * instance that newInstance configured.
     */
    private OnDialogCancelListener mOnDialogCancelListener;
    private OnShowDialogListener mOnShowDialogListener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnDialogCancelListener != null) {
            mOnDialogCancelListener.onCancel();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The listener is not restored after re-creation, so without it the restored fragment is
        // removed instead of showing an empty dialog.
        if (mOnShowDialogListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            // A default Dialog is still returned because onCreateDialog must not return null.
            return super.onCreateDialog(savedInstanceState);
        }
        return mOnShowDialogListener.getDialog(requireContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // On API 19 and lower, progress and date picker dialogs get a transparent window
                // background; other dialog types keep their own background.
                if (Build.VERSION.SDK_INT <= 19) {
                    if (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                // A zero dim amount leaves the content behind the dialog at full brightness, for
                // every dialog type and API level.
                lp.dimAmount = 0f;
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // This adds the fragment directly instead of calling super.show. Committing with allowed
        // state loss avoids an exception when showing after onSaveInstanceState, but the dialog
        // may then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnShowDialogListener {
        /**
         * Creates the dialog to show.
         * @return dialog
         */
        Dialog getDialog(Context context);
    }
}
