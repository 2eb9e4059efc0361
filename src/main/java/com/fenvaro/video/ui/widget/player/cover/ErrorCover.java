/*
 * Error overlay that appears on error events, or when a network video is set while there is no
 * connection. It clears itself once a new playable source is set or frames render. It saves the
 * player position at the error so retry can replay from there. Its visibility is mirrored into the
 * shared "show_error" value that other receivers read.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.coplayer.component.cover.BaseCover;
import com.fenvaro.coplayer.event.BundlePool;
import com.fenvaro.coplayer.helper.PlayerAssistant;
import com.fenvaro.coplayer.utils.NetworkUtils;
import com.fenvaro.video.R;

/**
 * Shown when playback fails: an error text and a retry that plays the video again from where it
 * stopped. While shown, value "show_error" is true (gestures are off and a restart waits).
 */
public class ErrorCover extends BaseCover {
    /**
     * Playback position saved at the last error. It stays 0, or at an earlier error's value, when
     * no player state was available.
     */
    private int errorPosition;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_error, null);
    }

    @Override
    public int getCoverLevel() {
        return setLevelHigh(0);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        findViewById(R.id.btn_retry).setOnClickListener(v -> retry());
    }

    /**
     * Visibility and the "show_error" value always change together, so other receivers see the
     * same state as the screen.
     */
    private void showError(boolean show) {
        setCoverVisibility(show ? View.VISIBLE : View.GONE);
        getReceiverOperator().putBoolean("show_error", show);
    }

    private void retry() {
        // The error is hidden before onReplay, which receives the saved position under "key_int".
        showError(false);
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("key_int", errorPosition);
        onReplay(bundle);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // data source set: a network video without a network cannot play
            case PlayerAssistant.EVENT_DATA_SOURCE_SET:
                // An offline network source is flagged as soon as it is set, without waiting for
                // the player to fail.
                if (getReceiverOperator().getBoolean("is_network_resource")
                        && !NetworkUtils.isNetworkConnected(getContext())) {
                    ((TextView) findViewById(R.id.tv_error)).setText(R.string.play_error);
                    showError(true);
                } else if (getReceiverOperator().getBoolean("show_error")) {
                    showError(false);
                }
                break;
            // render start
            case PlayerAssistant.EVENT_VIDEO_RENDER_START:
                // Rendered frames prove playback works, so a stale error is removed.
                if (getReceiverOperator().getBoolean("show_error")) {
                    showError(false);
                }
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // The position is read before the cover is shown so retry resumes near the failure point.
        if (getPlayerState() != null) {
            errorPosition = getPlayerState().getCurrentPosition();
        }
        showError(true);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
