/*
 * Native ad display that always uses the white guiding layout, whatever the media aspect ratio,
 * and reports a fixed default height.
 */
package promotion.nativead

import com.fenvaro.promotion.ads.admob.LayoutResources

class GuidingNativeAdDisplay : BaseNativeAdDisplay() {

    override val logTag: String = GuidingNativeAdDisplay::class.java.simpleName

    override fun getLayoutResId(aspectRatio: Float): Int {
        return LayoutResources.promotion_ads_layout_native_guiding_white
    }

    val defaultHeight: Int
        get() = 311
}
