/*
 * Shows each search record string as a row and reports taps on its delete control through the item
 * child click listener.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import musicplayer.online.R;

public class SearchRecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    protected SearchRecordAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.title,item);
        holder.addOnClickListener(R.id.delete);
    }
}
