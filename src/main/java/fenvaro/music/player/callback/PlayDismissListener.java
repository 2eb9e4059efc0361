/*
 * Every method is an empty default, so an implementer picks the events it needs. Search open and
 * close exist both as separate calls and as onSearchStateChanged with a flag.
 */
package fenvaro.music.player.callback;

/** Told by the search view when it opens and closes, and by the host when playback changes. */
public interface PlayDismissListener {
    default void onPlaybackUpdate() {
    }

    default void onPlayDismiss() {
    }

    default void onSearchShown() {
    }

    default void onSearchDismissed() {
    }

    default void onSearchOpened() {
    }

    default void onSearchClosed() {
    }

    default void onSearchStateChanged(boolean open) {
    }
}
