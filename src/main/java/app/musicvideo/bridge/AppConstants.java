/*
 * Keeps broadcast action strings and artwork keys in one place, so senders and receivers use the
 * same text. keyForType and actionForType derive the per-type strings, while getArtworkType and
 * getArtworkAction only forward to them. Unlike the fixed actions, the suffixes are not complete
 * action names on their own.
 */
package app.musicvideo.bridge;

/** Broadcast actions and artwork keys shared by the screens and the player. */
public final class AppConstants {
    private AppConstants() {
    }

    /** The player's play state or track changed. */
    public static final String ACTION_PLAYER_CHANGED = "musicplayer.online.player_changed";
    public static final String ACTION_RESTART = "musicplayer.online.restart";
    public static final String ACTION_REFRESH = "musicplayer.online.folder_refresh";
    public static final String ACTION_LIBRARY_REFRESH = "musicplayer.online.library_refresh";
    public static final String ACTION_SKIN_CHANGED = "musicplayer.online.skin_changed";
    public static final String ACTION_MEDIA_DELETED = "musicplayer.online.media_deleted";
    public static final String ACTION_LIST_CLEARED = "musicplayer.online.clean_list";
    public static final String DELAYED_UPDATE_ACTION = "musicplayer.online.delayed_update";
    /** Suffixes put after the package name. */
    public static final String ACTION_SUFFIX = ".artist_track_update";
    public static final String PACKAGE_ACTION_SUFFIX = ".track_list_update";
    public static final String ACTION_SUFFIX_CLOSE = ".close";

    /** Artwork types: 0 track, 1 recent, 2 album, 3 artist, 4 album track, 5 artist track. */
    public static String keyForType(int type) {
        // Example: type 2 gives "artwork_2"; any int is accepted, negative ones included.
        return "artwork_" + type;
    }

    public static String getArtworkType(int type) {
        return keyForType(type);
    }

    public static String actionForType(int type) {
        // Types 0 to 5 each get their own action; any other type falls back to the generic artwork
        // action instead of null.
        switch (type) {
            case 0: return "musicplayer.online.track_artwork_item_notify";
            case 1: return "musicplayer.online.recent_artwork_item_notify";
            case 2: return "musicplayer.online.album_artwork_item_notify";
            case 3: return "musicplayer.online.artist_artwork_item_notify";
            case 4: return "musicplayer.online.album_track_artwork_item_notify";
            case 5: return "musicplayer.online.artist_track_artwork_item_notify";
            default: return "musicplayer.online.artwork_item_notify";
        }
    }

    public static String getArtworkAction(int type) {
        return actionForType(type);
    }

    public static String getPageAction(int pageType) {
        // Example: page type 3 gives "musicplayer.online.page_3".
        return "musicplayer.online.page_" + pageType;
    }
}
