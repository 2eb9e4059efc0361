/*
 * Open and close bracket the popup, and setBackgroundAlpha dims the host meanwhile.
 */
package fenvaro.music.player.callback;

/** The screen under a popup: dims while it shows. */
public interface PopupHostCallback {
    void setBackgroundAlpha(float alpha);

    void onPopupOpened();

    void onPopupClosed();
}
