// Stand-in for the promotion library's dimension holder.
package com.fenvaro.promotion.ads.admob;

import musicplayer.online.R;

public final class DimenResources {
    public static final int promotion_native_ads_tag_margin = R.dimen.promotion_native_ads_tag_margin;
}
