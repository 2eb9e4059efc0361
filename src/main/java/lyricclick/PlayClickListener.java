/*
 * The callbacks the lyric view sends; action codes such as ACTION_SEEK come with the progress
 * value.
 */
package lyricclick;

/** Taps and drags on the lyric view. */
public interface PlayClickListener {
    /** The user tapped a line: seek to progress (ms). */
    int ACTION_SEEK = 1;

    /** Returns true when the action was handled. */
    boolean onPlayClick(long progress, int action);

    void onDraggingChanged(boolean isDragging);
}
