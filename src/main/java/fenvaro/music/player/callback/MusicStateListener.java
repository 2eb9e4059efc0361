/*
 * Every method is an empty default, so an implementer overrides only the events it follows.
 * onMetaChanged, onPlayStateChanged and onPlay each carry a playing flag.
 */
package fenvaro.music.player.callback;

/** Told by the player about track, queue, mode and play-state changes. */
public interface MusicStateListener {
    default void onMetaChanged(boolean playing) {
    }

    default void onQueueChanged() {
    }

    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }

    default void onShuffleChanged() {
    }

    default void onRepeatModeChanged(int repeatMode) {
    }

    default void onPlayStateChanged(boolean playing) {
    }

    default void onPlay(boolean playing) {
    }
}
