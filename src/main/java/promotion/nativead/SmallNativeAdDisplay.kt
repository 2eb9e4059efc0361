/*
 * Shows native ads in a small content layout and rearranges its ad tag and headline inside a
 * ConstraintLayout. The arrangement depends on whether the ad has media content. With media, the
 * tag is pinned inside the media frame's top-start corner with a margin, and the headline starts
 * after the frame. Without media, the frame is set to GONE, the tag sits at the headline's top
 * after the frame, and the headline starts after the tag. The common, low and high ad unit ids all
 * come from the same config lookup.
 */
package promotion.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.promotion.ads.admob.DimenResources
import com.fenvaro.promotion.ads.admob.IdResources
import com.fenvaro.promotion.ads.admob.LayoutResources
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class SmallNativeAdDisplay : BaseNativeAdDisplay() {

    override val logTag: String = SmallNativeAdDisplay::class.java.simpleName

    /**
     * The same layout is used for every aspect ratio.
     */
    override fun getLayoutResId(aspectRatio: Float): Int {
        return LayoutResources.promotion_ads_layout_native_content_small_type

    }

    override fun populateAdView(nativeAd: NativeAd, adView: NativeAdView) {
        val mediaLayout = adView.findViewById<FrameLayout?>(IdResources.ads_media_view_layout)
        mediaLayout?.let {
            val mediaView = MediaView(adView.context)
            mediaLayout.removeAllViews()
            mediaLayout.addView(mediaView, ViewGroup.LayoutParams(-1, -1))
            adView.setMediaView(mediaView)
        }
        val headlineTextView = adView.findViewById<TextView?>(IdResources.ads_headline_text_view)
        val bodyTextView = adView.findViewById<TextView?>(IdResources.ads_body_text_view)
        val callToActionButton = adView.findViewById<View?>(IdResources.ads_call_to_action_button)
        val advertiserTextView = adView.findViewById<TextView?>(IdResources.ads_advertiser_text_view)
        val appIconImageView = adView.findViewById<ImageView?>(IdResources.ads_app_icon_image_view)
        // This is declared non-null, so a layout without ads_text_view throws here instead of
        // skipping the tag.
        val tipView: TextView = adView.findViewById(IdResources.ads_text_view)
        adView.setHeadlineView(headlineTextView)
        adView.setBodyView(bodyTextView)
        adView.setCallToActionView(callToActionButton)
        adView.setIconView(appIconImageView)
        adView.setAdvertiserView(advertiserTextView)
        adView.getHeadlineView()?.let {
            if (nativeAd.headline != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = nativeAd.headline
            } else {
                it.visibility = View.GONE
            }
        }
        adView.getMediaView()?.let {
            if (nativeAd.mediaContent != null) {
                mediaLayout?.visibility = View.VISIBLE
                it.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                it.setMediaContent(nativeAd.mediaContent!!)
                // The tag is only moved when its params are ConstraintLayout params; any other
                // params are left unchanged.
                val layoutParams = tipView.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    val lp =
                        tipView.layoutParams as ConstraintLayout.LayoutParams
                    lp.topToTop = IdResources.ads_media_view_layout
                    lp.startToStart = IdResources.ads_media_view_layout
                    // Setting -1 (UNSET) clears startToEnd, so the tag aligns with the frame's
                    // start instead of following it.
                    lp.startToEnd = -1
                    val margin = tipView.resources.getDimensionPixelOffset(DimenResources.promotion_native_ads_tag_margin)
                    // The same dimension is used as the margin on all four sides, inset from the
                    // frame's corner.
                    lp.setMargins(margin,margin,margin,margin)
                    tipView.layoutParams = lp
                }
                // The headline starts after the media frame; a null headline view skips this step.
                if (headlineTextView?.layoutParams is ConstraintLayout.LayoutParams) {
                    val lp =
                        headlineTextView.layoutParams as ConstraintLayout.LayoutParams
                    lp.startToEnd = IdResources.ads_media_view_layout
                    headlineTextView.layoutParams = lp
                }
            } else {
                // GONE here, unlike the base class's INVISIBLE, so the frame takes no space and
                // constraints to it collapse to its position.
                mediaLayout?.visibility = View.GONE
                val layoutParams = tipView.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    val lp =
                        tipView.layoutParams as ConstraintLayout.LayoutParams
                    lp.topToTop = IdResources.ads_headline_text_view
                    // The tag now follows the collapsed frame, its start-to-start link is cleared
                    // and its margins are zeroed, so it sits flush at the headline's top.
                    lp.startToEnd = IdResources.ads_media_view_layout
                    lp.startToStart = -1
                    lp.setMargins(0, 0, 0, 0)
                    tipView.layoutParams = lp
                }

                if (headlineTextView?.layoutParams is ConstraintLayout.LayoutParams) {
                    val lp =
                        headlineTextView.layoutParams as ConstraintLayout.LayoutParams
                    // The headline then starts after the tag, so the tag comes before the headline
                    // on the same row.
                    lp.startToEnd = IdResources.ads_text_view
                    headlineTextView.layoutParams = lp
                }
            }
        }
        (adView.getBodyView())?.let {
            if (nativeAd.body != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = nativeAd.body
            } else {
                it.visibility = View.GONE
            }
        }
        (adView.getCallToActionView())?.let {
            if (nativeAd.callToAction != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = nativeAd.callToAction
            } else {
                it.visibility = View.INVISIBLE
            }
        }
        (adView.getIconView())?.let {
            val icon: NativeAd.Image? = nativeAd.icon
            val drawable: Drawable? = icon?.drawable
            if (icon == null || drawable == null) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                (it as ImageView).setImageDrawable(drawable)
            }
        }
        (adView.getStarRatingView())?.let {
            if (nativeAd.starRating != null) {
                it.visibility = View.VISIBLE
                (it as RatingBar).rating = nativeAd.starRating!!.toFloat()
            } else {
                it.visibility = View.GONE
            }
        }
        (adView.getAdvertiserView())?.let {
            // A missing advertiser uses INVISIBLE, so its space stays reserved.
            if (nativeAd.advertiser != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = nativeAd.advertiser
            } else {
                it.visibility = View.INVISIBLE
            }
        }
        adView.setNativeAd(nativeAd)
    }

    val defaultHeight: Int
        get() = 300

    /**
     * All three ad unit ids resolve the same way: chanceConfig is the key and 6328 is passed as
     * the second argument. The result is an empty string when the context has no Application.
     */
    override fun getCommonAdUnitId(context: Context, chanceConfig: Int): String? {
        return getAdText(context, chanceConfig, 6328)
    }

    override fun getLowAdUnitId(context: Context, chanceConfig: Int): String? {
        return getAdText(context, chanceConfig, 6328)
    }

    override fun getHighAdUnitId(context: Context, chanceConfig: Int): String? {
        return getAdText(context, chanceConfig, 6328)
    }

}
