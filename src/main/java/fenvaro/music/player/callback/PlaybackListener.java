/*
 * Unlike MusicStateListener, every method here is abstract, so an implementer must supply all
 * eight, even as empty bodies.
 */
package fenvaro.music.player.callback;

/** What the player tells a page about the track, queue and state. */
public interface PlaybackListener {
    void onMetaChanged();

    void onQueueChanged();

    void onPlayStateChanged();

    void onServiceConnected();

    void onPlayerReleased();

    void onPlaybackChanged(boolean changedTrack);

    void onPlayModeChanged();

    void onFavoriteChanged();
}
