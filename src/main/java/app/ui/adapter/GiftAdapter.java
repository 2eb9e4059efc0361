/*
 * Shows a capped list of promotional gifts in a RecyclerView, each with an icon and a scrolling
 * title. The constructors copy and trim the gift list, then apply the layout, cap and
 * restricted-mode settings. getItemCount limits the visible rows, and bindGift fills each holder,
 * loading its icon directly or through a callback. Taps on a card or its install button send the
 * gift at that position to the optional click listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.promotion.ads.widget.view.MarqueeTextView;

import app.resources.Layouts;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenvaro.android.xmlparser.gift.GiftConfig;

import promotion.GiftItem;
import promotion.IconLoader;
import promotion.PromotionConfig;

public class GiftAdapter extends RecyclerView.Adapter {

    public interface OnGiftClickListener {
        void onGiftClick(GiftItem gift);
    }

    private final Context context;
    private final List gifts;
    /**
     * This default layout and the cap of 3 below are used only by the three-argument constructor;
     * the other constructors overwrite them.
     */
    private int itemLayout = Layouts.item_gift_rate;
    private OnGiftClickListener listener;
    private int maxItemCount = 3;
    private boolean restrictedMode = false;

    public GiftAdapter(Context context, List gifts, boolean appNameOneLine) {
        this.context = context;
        // The list is copied, so later changes to the caller's list don't show here. With
        // appNameOneLine and more than one gift, the first one is dropped, so 4 gifts become 3. A
        // null or empty list becomes an immutable empty list.
        if (gifts != null && !gifts.isEmpty()) {
            this.gifts = new ArrayList(gifts);
            if (this.gifts.size() > 1 && appNameOneLine) {
                this.gifts.remove(0);
            }
        } else {
            this.gifts = Collections.emptyList();
        }
    }

    public GiftAdapter(Context context, List gifts, int itemLayout,
                       int maxItemCount, boolean appNameOneLine) {
        // This constructor always turns restricted mode on.
        this(context, gifts, itemLayout, maxItemCount, appNameOneLine, true);
    }

    public GiftAdapter(Context context, List gifts, int itemLayout,
                       int maxItemCount, boolean appNameOneLine, boolean restrictedMode) {
        // Builds the trimmed list first, then overrides the layout, cap and mode.
        this(context, gifts, appNameOneLine);
        this.itemLayout = itemLayout;
        this.maxItemCount = maxItemCount;
        this.restrictedMode = restrictedMode;
    }

    /**
     * The url is not used, and a null bitmap leaves the current icon unchanged.
     */
    private static void setIconBitmap(GiftViewHolder holder, String url, Bitmap bitmap) {
        if (bitmap != null) {
            holder.iconView.setImageBitmap(bitmap);
        }
    }

    public void bindGift(GiftViewHolder holder, int position) {
        GiftItem gift = (GiftItem) gifts.get(position);
        if (gift == null) {
            return;
        }
        // A TextView marquee scrolls only while the view is selected.
        holder.titleView.setSelected(true);
        GiftConfig.setTitle(holder.titleView, GiftConfig.getTitleColor(context),
                gift.getTitle(), gift.getTitle());
        // A non-null bitmap returned right away is shown at once; the callback sets the icon from
        // any non-null bitmap it receives.
        Bitmap bm = new IconLoader().loadIcon(PromotionConfig.iconCachePath, gift, (url1, bitmap) -> setIconBitmap(holder, url1, bitmap));
        if (bm != null) {
            holder.iconView.setImageBitmap(bm);
        }
    }

    @Override
    public int getItemCount() {
        // In restricted mode nothing is shown while gifts are disabled; otherwise, for example, 5
        // gifts with a cap of 3 show 3 rows.
        if (restrictedMode) {
            return PromotionConfig.isGiftEnabled() ? Math.min(gifts.size(), maxItemCount) : 0;
        }
        return Math.min(gifts.size(), maxItemCount);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new GiftViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift((GiftViewHolder) holder, position);
    }

    class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView iconView;
        MarqueeTextView titleView;
        AppCompatImageButton installButton;

        GiftViewHolder(View card) {
            super(card);
            ConstraintLayout layout = card.findViewById(ViewIds.layout_gift);
            iconView = card.findViewById(ViewIds.iv_icon);
            titleView = card.findViewById(ViewIds.tv_title);
            installButton = card.findViewById(ViewIds.btn_install);
            // Both the whole card and the install button send their clicks to this holder's
            // onClick.
            layout.setOnClickListener(this);
            installButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if ((view.getId() == ViewIds.layout_gift || view.getId() == ViewIds.btn_install)
                    && listener != null) {
                // getAdapterPosition gives the row's current position, so the gift passed matches
                // what the row shows now.
                listener.onGiftClick((GiftItem) gifts.get(getAdapterPosition()));
            }
        }
    }
}
