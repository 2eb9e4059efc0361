// Stand-in for the promotion library's layout holder: its two native-ad layouts.
package com.fenvaro.promotion.ads.admob;

import musicplayer.online.R;

public final class LayoutResources {
    public static final int promotion_ads_layout_native_guiding_white = R.layout.promotion_ads_layout_native_guiding_white;
    public static final int promotion_ads_layout_native_content_small_type = R.layout.promotion_ads_layout_native_content_small_type;
}
