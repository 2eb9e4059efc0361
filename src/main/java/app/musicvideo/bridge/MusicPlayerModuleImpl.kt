/*
 * Answers the music module's callbacks for the host app. Exiting broadcasts a close action and
 * finishes the activity, a deleted file triggers a media-deleted broadcast, returning to the
 * player restarts MainActivity, and banner loading goes to BannerAdManager. The remaining
 * callbacks are empty or return fixed values.
 */
package app.musicvideo.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import ads.banner.BannerAdManager
import fenvaro.music.player.activity.MainActivity
import editor.AdController
import util.SystemBarHelper

/**
 * 音乐模块回调实现：退出、文件删除通知、返回播放页及 Banner 广告加载。
 */
class MusicPlayerModuleImpl : AdController {
    override fun onExit(activity: Activity) {
        // The action is the package name followed by ACTION_SUFFIX_CLOSE, so it is different for
        // each installed package.
        activity.sendBroadcast(Intent(activity.packageName + AppConstants.ACTION_SUFFIX_CLOSE))
        activity.finish()
    }

    override fun showBannerAd(activity: Activity, viewGroup: ViewGroup) {}

    override fun onFileDeleted(context: Context?, id: Long, path: String) {
        // With a null context nothing is sent. The id and path are not put in the intent, so
        // receivers only learn that something was deleted.
        context?.sendBroadcast(Intent(AppConstants.ACTION_MEDIA_DELETED))
    }

    override fun onFileRenamed(context: Context?, id: Long, newName: String, newPath: String) {}

    override fun showNativeAd(viewGroup: ViewGroup) {}

    override fun isAdEnabled(): Boolean = true

    override fun openMusicPlayer(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it, and
        // the calling activity is then finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    override fun onBackPressed(activity: Activity) {}

    override fun loadBannerAd(any: Any, activity: Activity, viewGroup: ViewGroup) {
        BannerAdManager.getInstance().createAlternatingBanner(activity, viewGroup)
    }

    override fun isAdAvailable(): Boolean = true

    override fun loadNativeAd(any: Any, activity: Activity, viewGroup: ViewGroup) {}

    override fun isPurchased(): Boolean = super.isPurchased()

    override fun getCropFileDir(): String = SystemBarHelper.CROP_FILEDIR
}
