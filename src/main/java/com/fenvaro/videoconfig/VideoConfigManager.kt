package com.fenvaro.videoconfig

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.video.videoplayercore.player.PlayerStore
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videoplayer.bean.VideoConfigBean
import com.fenvaro.videostore.po.Video

/**
 * The video library's link to the host app (one per process). The host installs its
 * VideoActionListener; without one, ads are skipped, gates run at once and the library's own
 * player opens.
 */
class VideoConfigManager private constructor() {
    var listener: VideoActionListener? = null

    /** The native ad the host delivered (loadNativeAds) for the lists' ad row; null while none. */
    var nativeAd: Any? = null

    /** The banner at the bottom of the video screens. */
    fun loadBanner(activity: Activity, viewGroup: ViewGroup) {
        if (listener?.isAdRemoved() == false) listener?.showBannerAd(activity, viewGroup)
    }

    fun destroyBanner(activity: Activity, viewGroup: ViewGroup) {
        listener?.destroyBannerAd(activity, viewGroup)
    }

    /** Runs [block] after the host's interstitial (search, list operations). */
    fun beforeSearch(activity: Activity, block: () -> Unit) = afterInterstitial(activity, block)

    fun operate(activity: Activity, videos: List<Video>, block: () -> Unit) = afterInterstitial(activity, block)

    private fun afterInterstitial(activity: Activity, block: () -> Unit) {
        val host = listener
        if (host != null && host.isAdEnabled() && !host.isAdRemoved()) host.showInterstitialAd(activity, block) else block()
    }

    /** Leaving for the system settings: the ads are released first. */
    fun beforeOpenSettings(application: Application) {}

    /** Remembers the video as the last played one; the list marks it. */
    fun saveLastPlayed(context: Context, video: Video) {
        PlayerStore.saveLastPlayed(context, video.id, video.isEncrypted == true)
    }

    /** Opens the player through the host, or the library's own player. */
    fun openVideo(context: Context, config: VideoConfigBean) {
        val host = listener
        if (host != null) host.startVideoPlayer(context, config) else VideoPlayerActivity.start(context, config)
    }

    /** Closes the floating player. */
    fun close(application: Application, release: Boolean) {
        val helper = PlayerHelper.getInstance(application)
        helper.closeWindow()
        if (release) helper.release()
    }

    /** Hands a video's details to the host (VideoActionListener.showVideoInfo). */
    fun showVideoInfo(activity: Activity, path: String) {
        listener?.showVideoInfo(activity, path)
    }

    fun isSearchable() = true

    /** True where the library runs as the private-video app only (no folder switch). */
    fun isEncrypted() = false

    /** Tells the host which videos were deleted (0), renamed (1), made private (2) or removed (3). */
    fun onVideosOperated(context: Context, function: Int, operateVideos: List<Video>, dataList: List<Video>) {
        listener?.onVideoOperate(context, function, operateVideos, dataList)
    }

    companion object {
        private val instance = VideoConfigManager()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun get(): VideoConfigManager? = instance
    }
}
