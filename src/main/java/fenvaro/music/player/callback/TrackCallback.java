package fenvaro.music.player.callback;

/** What a track list's adapter tells its page. */
public interface TrackCallback {
    /** Select mode was entered (true) or left (false). */
    default void onSelectModeChanged(boolean selectMode) {
    }
}
