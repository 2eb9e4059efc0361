// Stand-in for the promotion library's colour holder.
package com.fenvaro.promotion.ads.admob;

import musicplayer.online.R;

public final class ColorResources {
    public static final int promotion_native_ads_bg_color = R.color.promotion_native_ads_bg_color;
}
