/*
 * Three separate events, one per pager outcome, and none of them carries a position.
 */
package fenvaro.music.player.callback;

/** The bottom bar's album-art pager was swiped to the previous or next track, or came to rest. */
public interface PagerChangeListener {
    void onPlayRequested();

    void onNextRequested();

    void onPagerIdle();
}
