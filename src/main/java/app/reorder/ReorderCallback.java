/*
 * Drives drag-to-reorder and swipe for a RecyclerView on behalf of a Listener. ItemTouchHelper
 * asks getMovementFlags which directions an item may move, based on the layout manager. It then
 * forwards moves, swipes and the end of each gesture to the listener. Long-press drag and swipe
 * both stay off until their setters turn them on.
 */
package app.reorder;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ReorderCallback extends ItemTouchHelper.Callback {

    public interface Listener {
        boolean onItemMoved(int from, int to);
        void onItemSwiped(int position);
        void onDragFinished();
    }

    /**
     * May be null; each callback then does nothing, and onMove reports no move.
     */
    private Listener listener;
    private boolean longPressDragEnabled = false;
    private boolean swipeEnabled = false;

    public ReorderCallback(Listener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The super call resets the item view's drawn state before the listener hears that the
        // gesture is over.
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onDragFinished();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        int dir, swp;
        // Grid is tested first because GridLayoutManager extends LinearLayoutManager; in a grid,
        // items drag in all four directions and never swipe.
        if (layout instanceof GridLayoutManager) {
            dir = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            swp = 0;
            return makeMovementFlags(dir, swp);
        } else if (layout instanceof LinearLayoutManager) {
            // Drag along the list's axis, swipe across it.
            int orientation = ((LinearLayoutManager) layout).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dir = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swp = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dir = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swp = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                // An unrecognised orientation allows no movement.
                dir = 0;
                swp = 0;
            }
            return makeMovementFlags(dir, swp);
        }
        // Any other layout manager, or none, gets no flags, so items cannot be dragged or swiped.
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        if (listener != null) {
            // The listener's result is returned as is, and true tells ItemTouchHelper the item
            // moved; a position can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating.
            return listener.onItemMoved(viewHolder.getAdapterPosition(), viewHolder2.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (listener != null) {
            // The swipe direction i is ignored; only the position is reported.
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }
}
