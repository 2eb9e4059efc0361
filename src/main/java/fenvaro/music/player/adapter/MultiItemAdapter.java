/*
 * Base for lists whose rows use a different layout per view type. A subclass maps each type to a
 * layout with addItemType, and getLayoutId looks the layout up when a row is created, so the
 * mapping must be in place before rows are made.
 */
package fenvaro.music.player.adapter;

import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A list adapter whose rows have a layout per view type (addItemType). Type 6 is the native ad row:
 * no ad service here, so bindNativeAd hides it.
 */
public abstract class MultiItemAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public MultiItemAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type that was never registered gives 0.
        return layouts.get(viewType);
    }

    protected void bindNativeAd(K holder, boolean large) {
        holder.itemView.setVisibility(View.GONE);
    }
}
