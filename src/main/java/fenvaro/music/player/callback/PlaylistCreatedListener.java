/*
 * A single call with no arguments, carrying no playlist id or name.
 */
package fenvaro.music.player.callback;

/** A playlist was created. */
public interface PlaylistCreatedListener {
    void onPlaylistCreated();
}
