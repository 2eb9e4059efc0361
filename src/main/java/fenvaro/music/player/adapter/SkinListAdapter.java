package fenvaro.music.player.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.skin.net.MySkinEntity;

import java.util.List;

import musicplayer.online.R;

import app.musicvideo.bridge.AppContext;

/**
 * Shows skin entries in a grid with per-item margins and marks the entry whose id equals
 * BaseApplication.selectedSkinId with a check icon and accent-coloured name. Margins depend on
 * marginMode, and the check icon is mirrored for right-to-left layouts.
 */
public class SkinListAdapter extends BaseQuickAdapter<MySkinEntity, BaseViewHolder> {
    /**
     * Static, so every instance shares it, and each constructor resets it to 40dp.
     */
    public static int itemSpacing;
    private float itemHeight;

    private final int marginMode;
    public SkinListAdapter(int layoutResId, List<MySkinEntity> data,int marginMode) {
        super(layoutResId, data);
        computeItemHeight();
        itemSpacing = AppContext.dp(40);
        this.marginMode=marginMode;
    }

    private void computeItemHeight() {
        // The item height is half of what is left after spacing, scaled by 474/266. For example, a
        // screenWidth of 1080 and a spacing of 100 give 490 * 474 / 266 ≈ 873.2.
        itemHeight = (BaseApplication.screenWidth - itemSpacing) / 2f * 474f / 266f;
    }

    @Override
    protected void convert(BaseViewHolder holder, MySkinEntity item) {
        holder.setText(R.id.tv_skin_name, item.getName());
        ImageView imageView = holder.getView(R.id.iv_thumbnail);
        ViewGroup viewGroup = (ViewGroup) holder.getView(R.id.item_root);
        // The cast requires the RecyclerView to use a GridLayoutManager.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewGroup.getLayoutParams();
        // Side margins are 15dp when marginMode is -1 and 10dp otherwise, the top is 20dp, and the
        // bottom reuses the root's own bottom padding in pixels.
        layoutParams.setMargins(AppContext.dp(marginMode==-1?15:10), AppContext.dp(20), AppContext.dp(marginMode==-1?15:10), viewGroup.getPaddingBottom());
        viewGroup.setLayoutParams(layoutParams);
        ImageView selectBtnView = holder.getView(R.id.iv_select);
        if (BaseApplication.selectedSkinId==item.getId()) {
            selectBtnView.setVisibility(View.VISIBLE);
            // Right-to-left layouts get the second variant of the selected icon.
            if(AppContext.isRtl()){
                selectBtnView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.theme_icon_selected2));
            }else{
                selectBtnView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.theme_icon_selected));
            }
            holder.setTextColor(R.id.tv_skin_name, mContext.getResources().getColor(R.color.colorAccent));
        } else {
            selectBtnView.setVisibility(View.GONE);
            holder.setTextColor(R.id.tv_skin_name, mContext.getResources().getColor(R.color.white));
        }
    }
}
