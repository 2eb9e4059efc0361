/*
 * Wires a ReorderCallback into ItemTouchHelper and forwards the drag and swipe switches to it.
 */
package app.reorder;

public class ReorderHelper extends BaseItemTouchHelper {

    private final ReorderCallback callback;

    public ReorderHelper(ReorderCallback.Listener listener) {
        super(new ReorderCallback(listener));
        // The callback cannot be stored before super() runs, so it is read back here and cast.
        callback = (ReorderCallback) getCallback();
    }

    public void setLongPressDragEnabled(boolean enabled) {
        callback.setLongPressDragEnabled(enabled);
    }

    public void setSwipeEnabled(boolean enabled) {
        callback.setSwipeEnabled(enabled);
    }
}
