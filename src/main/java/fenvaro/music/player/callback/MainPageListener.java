/*
 * The library reports select-mode changes and dimming requests to its hosting page through these
 * three calls.
 */
package fenvaro.music.player.callback;

/** The main page hosting the library: select mode and window dimming. */
public interface MainPageListener {
    void onSelectModeExit();

    void onSelectModeChanged(boolean selectMode);

    void setWindowAlpha(float alpha);
}
