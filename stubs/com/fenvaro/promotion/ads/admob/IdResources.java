// Stand-in for the promotion library's id holder: the ids of its native-ad layouts (res/layout/promotion_ads_*).
package com.fenvaro.promotion.ads.admob;

import musicplayer.online.R;

public final class IdResources {
    public static final int ads_close_image_view = R.id.ads_close_image_view;
    public static final int ads_media_view_layout = R.id.ads_media_view_layout;
    public static final int ads_headline_text_view = R.id.ads_headline_text_view;
    public static final int ads_body_text_view = R.id.ads_body_text_view;
    public static final int ads_call_to_action_button = R.id.ads_call_to_action_button;
    public static final int ads_advertiser_text_view = R.id.ads_advertiser_text_view;
    public static final int ads_app_icon_image_view = R.id.ads_app_icon_image_view;
    public static final int ads_text_view = R.id.ads_text_view;
}
