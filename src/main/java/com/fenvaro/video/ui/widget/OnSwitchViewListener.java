package com.fenvaro.video.ui.widget;

/**
 * Implemented by the page hosting the video and folder lists: switch between them.
 */
public interface OnSwitchViewListener {
    /**
     * @param isVideo true to show the video list, false to show the folders
     */
    void switchView(boolean isVideo);
}
