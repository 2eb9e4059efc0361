/*
 * Requests one native ad through the Google Mobile Ads AdLoader, inflates a layout chosen by the
 * subclass into a NativeAdView, fills its asset views and places it in a container. load() adds
 * the container to activeGroups and then calls loadHigh(). When an ad arrives, the forNativeAd
 * callback first hands it to every registered native-ad listener. It then checks adViews and
 * activeGroups to decide whether to show the ad or destroy it. After showIn() has removed a
 * container from both collections, an ad that arrives later for that container is destroyed
 * instead of shown.
 */
package promotion.nativead

import adholder.AdViewHolder
import adlistener.NativeLoadListener
import adwrapper.NativeAdWrapper
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ads.NativeFallbackLoader
import com.fenvaro.promotion.ads.admob.AdMobManager
import com.fenvaro.promotion.ads.admob.ColorResources
import com.fenvaro.promotion.ads.admob.IdResources
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

abstract class BaseNativeAdDisplay : NativeFallbackLoader() {

    override fun requestAd(
        context: Context,
        container: ViewGroup?,
        adUnitId: String,
        requestId: Int,
        screenTag: String,
        mediaAspectRatio: Int,
        closeIconRes: Int,
        listener: NativeLoadListener<AdViewHolder>?,
        onFailed: (String, Int) -> Unit
    ) {
        val videoOptions = VideoOptions.Builder().build()
        val options = NativeAdOptions.Builder()
            .setMediaAspectRatio(mediaAspectRatio)
            .setAdChoicesPlacement(getAdChoicesPlacement())
            .setVideoOptions(videoOptions)
            .build()
        // requestId is passed in as AdEventListener's adType, so onFailed receives the request id
        // as its second argument.
        val adListener = AdEventListener(listener, onFailed, requestId)
        AdLoader.Builder(context, adUnitId)
            .withNativeAdOptions(options)
            .withAdListener(adListener)
            .forNativeAd { ad ->
                AdMobManager.callbackRegistry().nativeAdListeners().forEach {
                    // Registry listeners see every loaded ad, including ones destroyed below
                    // because their container stopped waiting.
                    it.invoke(ad)
                }
                // With a null container, the ad is only reported to the registry and is neither
                // shown nor destroyed here.
                container?.let {
                    // The container already holds an ad, so its wrapper is replaced and the
                    // container is no longer counted as waiting.
                    if (adViews.containsKey(it)) {
                        val old = adViews[it]
                        activeGroups.remove(it)
                        val wrapper = NativeAdWrapper(ad)
                        adViews[it] = wrapper
                        // The previous ad is destroyed only when it is a different object, so a
                        // repeat delivery of the same ad does not destroy the ad about to be
                        // shown.
                        if (old != null && old.ad != ad) {
                            old.destroy()
                        }
                        showAd(it, ad, wrapper, closeIconRes, listener)
                    } else if (!activeGroups.contains(it)) {
                        // The container no longer waits for an ad, so the loaded one is released
                        ad.destroy()
                    } else {
                        // The container was waiting and has no ad yet, so it is marked as served
                        // and the first wrapper is stored.
                        activeGroups.remove(it)
                        val wrapper = NativeAdWrapper(ad)
                        adViews[it] = wrapper
                        showAd(it, ad, wrapper, closeIconRes, listener)
                    }
                }
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    protected open fun getAdChoicesPlacement(): Int {
        return 2
    }

    private fun showAd(
        container: ViewGroup,
        ad: NativeAd,
        destroyable: AdViewHolder,
        closeIconRes: Int,
        listener: NativeLoadListener<AdViewHolder>?
    ) {
        // The aspect ratio picks the layout and falls back to 1 when the ad has no media content;
        // a 16:9 video, for example, gives about 1.78 to getLayoutResId.
        val aspectRatio = ad.mediaContent?.aspectRatio ?: 1f
        val adView = createAdView(container.getContext(), closeIconRes, aspectRatio, listener)
        populateAdView(ad, adView)
        // With a listener, the view is attached only when canAttach() allows it, but the holder is always
        // passed to onLoaded() so the listener can release it later.
        listener?.let {
            if (it.canAttach()) {
                // Old children are cleared first so that the container holds only the new ad view.
                container.removeAllViews()
                container.addView(adView)
            }
            it.onLoaded(destroyable);
        } ?: run {
            // Without a listener, the view is always attached.
            container.removeAllViews()
            container.addView(adView)
        }
    }

    /**
     * Builds the NativeAdView shell with the promotion background color and the subclass's layout
     * params, then adds the inflated layout into it. A closeIconRes of 0 hides the close button;
     * any other value shows that icon and routes clicks to listener.onClosed().
     */
    protected fun createAdView(
        context: Context,
        closeIconRes: Int,
        aspectRatio: Float,
        listener: NativeLoadListener<AdViewHolder>?
    ): NativeAdView {
        val adView = NativeAdView(context)
        adView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ColorResources.promotion_native_ads_bg_color
            )
        )
        adView.setLayoutParams(createLayoutParams())
        // The layout is inflated against adView with attachToRoot false, so its root params are
        // resolved for adView before addView attaches it.
        val nativeAdView = LayoutInflater.from(context).inflate(getLayoutResId(aspectRatio), adView, false)
        adView.addView(nativeAdView)

        // The lookup is nullable, so a layout without a close button works, and every use below is
        // null-safe.
        val closeBtn = adView.findViewById<ImageView?>(IdResources.ads_close_image_view)
        if (closeIconRes != 0) {
            closeBtn?.visibility = View.VISIBLE
            closeBtn?.setImageResource(closeIconRes)
            closeBtn?.setOnClickListener {
                onCloseClick(listener, it)
            }
        } else {
            closeBtn?.visibility = View.GONE
        }
        return adView
    }

    /**
     * The clicked view is not used; with no listener, a click does nothing.
     */
    private fun onCloseClick(listener: NativeLoadListener<AdViewHolder>?, view: View) {
        listener?.onClosed()
    }

    protected open fun createLayoutParams(): ViewGroup.LayoutParams {
        // Full width, with the height taken from the content.
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Registers each asset view with the NativeAdView and fills it from the ad. Every lookup is
     * nullable, so a layout may leave out any asset. A missing headline, body, icon or star rating
     * hides its view with GONE. A missing call to action or advertiser uses INVISIBLE, so their
     * space stays reserved. setNativeAd is called last, after all views are registered and filled.
     */
    protected open fun populateAdView(ad: NativeAd, adView: NativeAdView) {
        val mediaLayout = adView.findViewById<FrameLayout?>(IdResources.ads_media_view_layout)
        mediaLayout?.let {
            // A new MediaView replaces any child of the media frame and fills it, since -1 is
            // MATCH_PARENT in both directions.
            val mediaView = com.google.android.gms.ads.nativead.MediaView(adView.context)
            mediaLayout.removeAllViews()
            mediaLayout.addView(mediaView, ViewGroup.LayoutParams(-1, -1))
            adView.setMediaView(mediaView)
        }
        val headlineTextView = adView.findViewById<TextView?>(IdResources.ads_headline_text_view)
        val bodyTextView = adView.findViewById<TextView?>(IdResources.ads_body_text_view)
        val callToActionButton = adView.findViewById<View?>(IdResources.ads_call_to_action_button)
        val advertiserTextView = adView.findViewById<TextView?>(IdResources.ads_advertiser_text_view)
        val appIconImageView = adView.findViewById<ImageView?>(IdResources.ads_app_icon_image_view)
        adView.setHeadlineView(headlineTextView)
        adView.setBodyView(bodyTextView)
        adView.setCallToActionView(callToActionButton)
        adView.setIconView(appIconImageView)
        adView.setAdvertiserView(advertiserTextView)
        (adView.getHeadlineView())?.let {
            if (ad.headline != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = ad.headline
            } else {
                it.visibility = View.GONE
            }
        }
        adView.getMediaView()?.let {
            if (ad.mediaContent != null) {
                mediaLayout?.visibility = View.VISIBLE
                it.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                it.setMediaContent(ad.mediaContent!!)
            } else {
                // Without media content the frame turns INVISIBLE, so it still takes up its space
                // in the layout.
                mediaLayout?.visibility = View.INVISIBLE
            }
        }
        (adView.getBodyView())?.let {
            if (ad.body != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = ad.body
            } else {
                it.visibility = View.GONE
            }
        }
        (adView.getCallToActionView())?.let {
            if (ad.callToAction != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = ad.callToAction
            } else {
                it.visibility = View.INVISIBLE
            }
        }
        (adView.getIconView())?.let {
            val icon: NativeAd.Image? = ad.icon
            val drawable: Drawable? = icon?.drawable
            // The icon view is hidden when either the image or its drawable is null.
            if (icon == null || drawable == null) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                (it as ImageView).setImageDrawable(drawable)
            }
        }
        (adView.getStarRatingView())?.let {
            if (ad.starRating != null) {
                it.visibility = View.VISIBLE
                (it as RatingBar).rating = ad.starRating!!.toFloat()
            } else {
                it.visibility = View.GONE
            }
        }
        (adView.getAdvertiserView())?.let {
            if (ad.advertiser != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = ad.advertiser
            } else {
                it.visibility = View.INVISIBLE
            }
        }
        adView.setNativeAd(ad)
    }

    protected abstract fun getLayoutResId(aspectRatio: Float): Int


    /**
     * Detaches a container. It drops the container from the waiting set and, if the container
     * holds an ad, destroys that ad, clears the container's views and removes its entry.
     */
    override fun showIn(viewGroup: ViewGroup) {
        if (activeGroups.contains(viewGroup)) {
            activeGroups.remove(viewGroup)
        }
        (adViews[viewGroup] as AdViewHolder?)?.let {
            it.destroy()
            viewGroup.removeAllViews()
            adViews.remove(viewGroup)
        }
    }

    /**
     * If the application context is an Application with ads disabled, reports onLoaded(null) at
     * once and sends no request. Contexts that are not an Application skip this check.
     */
    override fun load(
        context: Context,
        adType: Int,
        container: ViewGroup,
        screenTag: String,
        requestId: Int,
        closeIconRes: Int,
        listener: NativeLoadListener<AdViewHolder>?
    ) {
        val application = context.applicationContext
        if (application is Application && !isAdsEnabled(application)) {
            listener?.onLoaded(null)
            return
        }
        // The container must be marked as waiting before the request starts, or the forNativeAd
        // callback would destroy the arriving ad.
        activeGroups.add(container)
        // Note that closeIconRes comes before requestId here, unlike in this method's own
        // parameters.
        loadHigh(context, adType, container, 1, screenTag, closeIconRes, requestId, listener)
    }

    /**
     * Passes text and failedText through to getConfigValue, and returns an empty string rather
     * than null when the context has no Application.
     */
    protected fun getAdText(context: Context, text: Int, failedText: Int): String? {
        val application = context.applicationContext
        return if (application is Application) {
            getConfigValue(application, text, failedText)
        } else ""
    }

    /**
     * Sends load failures to failedBlock as the error's string form plus adType, and sends clicks
     * to listener.onClicked(); each override calls super first.
     */
    class AdEventListener(
        val listener: NativeLoadListener<AdViewHolder>?,
        val failedBlock: (String, Int) -> Unit,
        val adType: Int
    ) : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            val errorMessage = error.toString()
            failedBlock.invoke(errorMessage, adType)
        }

        override fun onAdClicked() {
            super.onAdClicked()
            listener?.onClicked()
        }
    }
}
