/*
 * Shows a loading spinner over the player while a data source is being set, a seek is running or
 * playback is buffering. It hides the spinner on render start, seek complete, buffering end, stop
 * or any error event. After every player event, it also hides the spinner for a network resource
 * when there is no connection. On attach, it matches the spinner to the player's buffering flag,
 * as long as the player is in an active state.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.fenvaro.coplayer.component.IPlayerState;
import com.fenvaro.coplayer.component.cover.BaseCover;
import com.fenvaro.coplayer.component.receiver.IReceiverManager;
import com.fenvaro.coplayer.helper.PlayerAssistant;
import com.fenvaro.coplayer.utils.NetworkUtils;
import com.fenvaro.video.R;

/**
 * 加载封面
 */
public class LoadingCover extends BaseCover {

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    public int getCoverLevel() {
        return setLevelMedium(1);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Every error code hides the spinner, whatever the code.
        setCoverVisibility(View.GONE);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case PlayerAssistant.EVENT_SEEK_COMPLETE:
            case PlayerAssistant.EVENT_VIDEO_RENDER_START:
            case PlayerAssistant.EVENT_BUFFERING_END:
                setCoverVisibility(View.GONE);
                break;
            case PlayerAssistant.EVENT_STOP:
                setCoverVisibility(View.GONE);
                break;
            case PlayerAssistant.EVENT_SEEK_TO:
            case PlayerAssistant.EVENT_BUFFERING_START:
                setCoverVisibility(View.VISIBLE);
                break;
            case PlayerAssistant.EVENT_DATA_SOURCE_SET:
                setCoverVisibility(View.VISIBLE);
                break;
        }
        // This check runs after the switch for every player event, so it can hide a spinner the
        // switch has just made visible.
        if (getReceiverOperator().getBoolean("is_network_resource")) {
            //网络资源且无网络连接时不显示
            if (!NetworkUtils.isNetworkConnected(getContext()))
                setCoverVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_loading, null);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        getReceiverOperator().registerOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
        IPlayerState playerState = getPlayerState();
        if (playerState == null)
            return;
        // In idle, initialized, stopped or error state the visibility is left as it was, and only
        // active states follow isBuffering.
        if (playerState.getState() != PlayerAssistant.STATE_IDLE && playerState.getState() != PlayerAssistant.STATE_INITIALIZED
                && playerState.getState() != PlayerAssistant.STATE_STOPPED && playerState.getState() != PlayerAssistant.STATE_ERROR) {
            boolean isBuffering = playerState.isBuffering();
            setCoverVisibility(isBuffering ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCoverDetachedFromWindow() {
        super.onCoverDetachedFromWindow();
        getReceiverOperator().unRegisterOnReceiverValueUpdateListener(onReceiverValueUpdateListener);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        //加载中
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);
        // The accent colour is applied with MULTIPLY to the indeterminate drawable, and this runs
        // on each bind.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
    }

    private IReceiverManager.OnReceiverValueUpdateListener onReceiverValueUpdateListener
            = new IReceiverManager.OnReceiverValueUpdateListener() {

        @Override
        public void onReceiverValueUpdate(String filterKey, Object obj) {
            filterKey.equals("show_error");
        }

        @Override
        public String[] filterKeys() {
            return new String[]{
                    "show_error",
            };
        }
    };
}
