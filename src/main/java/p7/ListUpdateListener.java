package p7;

/** Told when the music library is ready (or changed) so a list can load it. */
public interface ListUpdateListener {
    void onMediaChanged(boolean changed);
}
