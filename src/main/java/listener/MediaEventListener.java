package listener;

import com.fenvaro.music.base.data.entity.Music;

/**
 * What the option sheets and lists report about a song or item: edited, deleted, a recoverable
 * delete that needs the user's consent, and artwork requests (change, remove, reset).
 */
public interface MediaEventListener {
    /** A song's tags changed (or it must be refreshed). */
    default void onMusicUpdated(Music music) {
    }

    /** The item with this id was deleted. */
    default void onMusicDeleted(long id) {
    }

    /** Deleting needs the user's consent (RecoverableSecurityException on API 29). */
    default void onRecoverableDelete(SecurityException e, long[] ids) {
    }

    /** Choose new artwork for the item (type, id, adapter position, search keyword). */
    default void onArtworkChanged(int type, long id, int position, String keyword) {
    }

    /** Reset the item's artwork to the one found by keyword. */
    default void onArtworkReset(int type, long id, int position, String keyword) {
    }

    /** Remove the item's artwork. */
    default void onArtworkRemoved(long id, int position) {
    }
}
