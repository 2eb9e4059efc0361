/*
 * Two abstract methods, one per button, and neither passes a position.
 */
package fenvaro.music.player.callback;

/** The player bar's next and previous buttons. */
public interface PlayerEventListener {
    void onPlayNextClick();

    void onPlayPreviousClick();
}
