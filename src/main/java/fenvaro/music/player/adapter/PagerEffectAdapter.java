/*
 * Adapter meant to bind effect items, whose binding step never completes.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import model.EffectItem;

public class PagerEffectAdapter extends BaseQuickAdapter {
    protected PagerEffectAdapter() {
        super(0);
    }

    // Always throws; there is no binding for effect items here.
    protected void bindEffect(BaseViewHolder holder, EffectItem item) {
        throw null;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object effect) {
        // Passes the bound object to a.
        android.support.v4.media.a_2.a(effect);
        bindEffect(holder, null);
    }
}
