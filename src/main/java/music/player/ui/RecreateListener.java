package music.player.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.musicvideo.bridge.AppContext;

import yi.ConfirmDialog;

/**
 * Button handler for the recreate confirmation dialog. Cancel and confirm both dismiss the dialog,
 * and only confirm starts recreation with the stored path.
 */
class RecreateListener implements ConfirmDialog.OnActionListener {
    final NowPlayingFragment fragment;
    final ConfirmDialog dialog;
    final String value;
    final AppCompatActivity activity;

    RecreateListener(NowPlayingFragment f, ConfirmDialog dialog, AppCompatActivity activity, String value) {
        this.fragment = f;
        this.dialog = dialog;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onCancel() {
        dialog.j3();
    }

    @Override
    public void onConfirm() {
        dialog.j3();
        // The dialog is dismissed before recreation starts.
        AppContext.startRecreate(activity, value);
    }

    @Override
    public void onClose() {
    }
}
