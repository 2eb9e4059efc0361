/*
 * One method, called from the shuffle button with its delta.
 */
package fenvaro.music.player.callback;

/** The library's shuffle button (AnimFab) asks for a shuffled play of everything. */
public interface LibraryCallback {
    void onShufflePlay(int delta);
}
