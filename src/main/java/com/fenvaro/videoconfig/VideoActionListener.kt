package com.fenvaro.videoconfig

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

/** What the host app does for the video library: ads, starting the player, list changes. */
interface VideoActionListener {
    fun onApplicationCreate(application: Application)
    fun interceptIntent(context: Context, intent: Intent): Boolean = false
    fun showBannerAd(activity: Activity, viewGroup: ViewGroup)
    fun showNativeAd(activity: Activity, viewGroup: ViewGroup)
    fun getConfigType(): Int
    fun playInBackground(context: Context, p: Parcelable)
    fun handleBackPressed(activity: Activity, rootView: ViewGroup, adContainer: View, backAction: () -> Unit) =
        backAction()
    fun startVideoPlayer(context: Context, p: Parcelable)
    fun isAdRemoved(): Boolean
    fun onVideoOperate(context: Context, flag: Int, operateList: List<*>, videoList: List<*>) {}
    fun initConfig(application: Application, enabled: Boolean): Boolean
    fun showGiftAd(activity: Activity, viewGroup: ViewGroup)
    fun getPlayerStyle(): Int = 0
    fun isShowPromotion(): Boolean = false
    fun loadNativeAds(activity: Activity, adMobList: List<*>, nativeAdListener: (Any?) -> Unit) = nativeAdListener(null)
    fun destroyBannerAd(activity: Activity, viewGroup: ViewGroup)
    fun isAdEnabled(): Boolean
    fun showInterstitialAd(activity: Activity, showAd: () -> Unit)
    fun openVideoEditor(activity: Activity, path: String)
    fun showExitAd(activity: Activity, adView: ViewGroup) {}
    fun onPlayerFinish(activity: Activity) {}
    fun onPlayStateChanged(playing: Boolean) {}
    fun showVideoInfo(activity: Activity, path: String) {}
    fun startFloatingPlayer(context: Context, config: Parcelable) = startVideoPlayer(context, config)
}
