/*
 * Gives grid layout animations the row and column of each child when a GridLayoutManager and an
 * adapter are set; in every other case RecyclerView's default parameters are used. The grid
 * positions are worked out from the child's index, the child count and the span count, counting
 * back from the last child.
 */
package com.fenvaro.video.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose layout animation also works with a GridLayoutManager (grid animations need
 * row and column parameters).
 */
public class AnimationRecyclerView extends RecyclerView {

    public AnimationRecyclerView(Context context) {
        super(context);
    }

    public AnimationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            // Reuses the parameters object already on the child's layout params and creates it
            // only on the first pass.
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Ceiling division: 10 children in 3 columns give (10 + 2) / 3 = 4 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;
            // Counting from the end puts the last child at the bottom-right. With 10 children in 3
            // columns, index 9 gives inverted 0, column 2, row 3; index 1 gives inverted 8, column
            // 0, row 1; index 0 gives inverted 9, column 2, row 0.
            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
