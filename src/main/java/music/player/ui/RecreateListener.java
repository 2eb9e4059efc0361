/*
 * Handles the recreate confirmation dialog's three buttons for one path. The positive button
 * dismisses the dialog and starts recreation through the stored activity with the stored value.
 * The neutral button only dismisses the dialog, and the negative button does nothing.
 */
package music.player.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.musicvideo.bridge.AppContext;

import yi.ConfirmDeleteDialog;

class RecreateListener implements ConfirmDeleteDialog.OnActionListener {
    final NowPlayingFragment fragment;
    final ConfirmDeleteDialog dialog;
    final String value;
    final AppCompatActivity activity;

    RecreateListener(NowPlayingFragment f, ConfirmDeleteDialog dialog, AppCompatActivity activity, String value) {
        this.fragment = f;
        this.dialog = dialog;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onNeutral() {
        dialog.dismiss();
    }

    @Override
    public void onPositive() {
        dialog.dismiss();
        AppContext.startRecreate(activity, value);
    }

    @Override
    public void onNegative() {
    }
}
