/*
 * onTracksAdded receives a raw ArrayList, so its element type is unchecked.
 */
package fenvaro.music.player.callback;

import java.util.ArrayList;

/** The queue popup: the list was cleared, or tracks were added. */
public interface QueueListener {
    void onListCleared();

    void onTracksAdded(ArrayList list);
}
