/*
 * All five methods are abstract, so the popup's host must implement each one. onListChanged passes
 * the new list as a raw ArrayList.
 */
package fenvaro.music.player.callback;

import java.util.ArrayList;

/** Events of the queue popup. */
public interface TrackPopupListener {
    void onCleanList();

    void onShuffleChanged(boolean shuffle);

    void onTrackSwitched();

    void onQueueChanged();

    void onListChanged(ArrayList list);
}
