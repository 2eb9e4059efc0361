/*
 * Computes per-item offsets so that grid and list items get equal spacing. Each cell's left and
 * right insets are split from one space value by its column, every item gets bottom spacing, and
 * only items in the first row also get top spacing.
 */
package com.fenvaro.video.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds even spacing around RecyclerView items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    
    /**
     * This is re-read from the layout manager on every offset call; for any other layout manager
     * type, the value from the previous call is kept.
     */
    private int spanCount = 1;
    private int space;
    
    public SpaceItemDecoration(Context context, @DimenRes int spaceId) {
        this(context.getResources().getDimensionPixelSize(spaceId));
    }
    
    public SpaceItemDecoration(int space) {
        this.space = space;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanCount = 1;
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Left shrinks and right grows by space/spanCount per column, so neighbouring insets
        // always add up to space. For example, with space 12 and 3 spans the columns get (left,
        // right) = (12, 4), (8, 8) and (4, 12).
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;
        // Positions below spanCount are exactly the first row, in both grid and list layouts.
        if (position < spanCount) {
            outRect.top = space;
        }
    }
    
}
