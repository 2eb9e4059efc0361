/*
 * Turns a data index into an adapter position and asks the list to rebind that row.
 */
package util;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Redraws one row of a library list after its item changed (artwork, tags). */
public final class AdapterUtils {
    private AdapterUtils() {
    }

    /** position is the item's index in the adapter's data (headers not counted). */
    public static void updateItem(RecyclerView.Adapter adapter, int position, long id) {
        if (adapter == null) return;
        // BaseQuickAdapter rows start after its headers: with one header, data index 2 becomes
        // adapter position 3. Other adapters add nothing.
        int headers = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getHeaderLayoutCount() : 0;
        adapter.notifyItemChanged(position + headers);
    }
}
