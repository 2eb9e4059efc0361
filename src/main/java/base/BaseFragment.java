/*
 * Base of the library pages, with hooks for lists that may carry extra rows. Here every hook is
 * the identity: no rows are mixed in, and positions map straight to indices. The many aliases
 * forward to one method each, so a subclass overrides that one. The class also sets grid span
 * sizes for header and footer rows, keeps at most one header on a reused adapter, and finds a
 * parent fragment that is a PlaybackController.
 */
package base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import app.playlist.PlaybackController;

/**
 * The library pages' base. Lists may carry extra (ad) rows; no ad service here, so none are added,
 * the extra count is 0 and list index = row index.
 */
public class BaseFragment extends Fragment {
    /** The page's data has been loaded once. */
    public boolean isDataLoaded;

    /** How many of size rows are extra (not data) rows. */
    public int getExtraItemCount(int size) {
        return 0;
    }

    /**
     * This and the next two methods are aliases of getExtraItemCount, so overriding that one
     * method changes all three.
     */
    public int getHiddenCount(int size) {
        return getExtraItemCount(size);
    }

    public int getExtraCount(int size) {
        return getExtraItemCount(size);
    }

    public int countExcludedItems(int size) {
        return getExtraItemCount(size);
    }

    /** Rows of a loaded playlists list that are no playlist: the create entry at index 0, and extra rows. */
    public int getDefaultPlaylistCount(int size) {
        // A size of 0 gives 0. A size of 5 gives 1 for the create entry plus the extra rows, which
        // makes 1 here.
        return (size > 0 ? 1 : 0) + getExtraItemCount(size);
    }

    /** Mixes the extra rows into list (runs on the loading thread). */
    public void prepareList(List list) {
    }

    /**
     * These three aliases all lead to prepareList.
     */
    public void prepareTracks(List list) {
        prepareList(list);
    }

    public void processList(List list) {
        prepareList(list);
    }

    public void filterTracks(List list) {
        prepareList(list);
    }

    /** In a grid, header, footer and extra rows take the whole width. */
    public void setupGrid(Context context, RecyclerView recyclerView, List list) {
        // A linear layout manager, or none, is left alone.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) return;
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Replaces any span lookup already set on the manager.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is read on every call, so a later setAdapter is picked up; with no
                // adapter the type is 0 and the row takes one span.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                int type = adapter == null ? 0 : adapter.getItemViewType(position);
                // Only HEADER_VIEW and FOOTER_VIEW rows span all columns; every other type, extra
                // rows included, takes one. context and list are not read.
                return type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW ? manager.getSpanCount() : 1;
            }
        });
    }

    /**
     * These four methods are aliases of setupGrid.
     */
    public void setupGridLayout(Context context, RecyclerView recyclerView, List list) {
        setupGrid(context, recyclerView, list);
    }

    public void setupGridDecoration(Context context, RecyclerView recyclerView, List list) {
        setupGrid(context, recyclerView, list);
    }

    public void configureGrid(Context context, RecyclerView recyclerView, List list) {
        setupGrid(context, recyclerView, list);
    }

    public void createAdapterPlaceholder(Context context, RecyclerView recyclerView, List list) {
        setupGrid(context, recyclerView, list);
    }

    /** Keeps one header above a reused adapter's rows while show holds, and none otherwise. */
    public void showHeader(BaseQuickAdapter adapter, View header, boolean show) {
        if (!show) {
            adapter.removeHeaderView(header);
        } else if (adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(header);
        }
    }

    /** The index in list of the song at row position, extra rows left out. */
    public int getPlayIndex(List list, int position) {
        return position;
    }

    /**
     * These two methods are aliases of getPlayIndex.
     */
    public int getPlayPosition(List list, int position) {
        return getPlayIndex(list, position);
    }

    public int getTrackIndex(List list, int position) {
        return getPlayIndex(list, position);
    }

    /** The library page hosting this page, or null elsewhere. */
    public PlaybackController getMainCallbacks() {
        // Only the direct parent fragment is checked, so a page with no parent gets null.
        return getParentFragment() instanceof PlaybackController ? (PlaybackController) getParentFragment() : null;
    }

    /**
     * These two methods are aliases of getMainCallbacks.
     */
    public PlaybackController getHostCallbacks() {
        return getMainCallbacks();
    }

    public PlaybackController getPlaybackController() {
        return getMainCallbacks();
    }
}
