package p7;

/** The tag editor saved (edited true) or left unchanged a song's title, album and artist. */
public interface OptionListener {
    void onSongEdited(boolean edited, long id, String title, String album, String artist);
}
