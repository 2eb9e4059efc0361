/*
 * Connects the video module to the music player. Banners and interstitials go through
 * BannerAdManager. playInBackground turns a VideoConfigBean into Music items and queues them for
 * playback, and onVideoOperate keeps that playlist in step with deleted or edited videos. The
 * EffectSettings playlist, the current track and PlaylistRepository are the shared state these
 * methods change, and each change is announced by package-scoped broadcasts. Callbacks with
 * nothing app-specific are empty, return fixed values, or defer to the interface defaults.
 */
package app.musicvideo.bridge

import ads.banner.BannerAdManager
import ads.banner.EffectSettings
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import com.fenvaro.videoconfig.VideoActionListener
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videoplayer.bean.VideoConfigBean
import com.fenvaro.videostore.po.Video
import musicplayer.online.R
import oh.PlaylistRepository
import promotion.AppPromoter

/**
 * 视频模块回调实现：广告展示、视频转为音频列表播放，以及视频删除/修改后的播放列表同步。
 */
class VideoModuleImpl : VideoActionListener {
    override fun onApplicationCreate(application: Application) {}

    override fun interceptIntent(context: Context, intent: Intent): Boolean =
        super.interceptIntent(context, intent)

    /**
     * Any exception while creating the banner is printed and swallowed, so the caller's screen
     * carries on without an ad.
     */
    override fun showBannerAd(activity: Activity, viewGroup: ViewGroup) {
        try {
            if (viewGroup.context != null) {
                BannerAdManager.getInstance().createAlternatingBanner(activity, viewGroup)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showNativeAd(activity: Activity, viewGroup: ViewGroup) {}

    override fun getConfigType(): Int = 1

    /**
     * Parcelables other than VideoConfigBean are ignored. The play mode is set and a toast shown
     * before playAt starts the converted list at the config's index. Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one. The seek is posted 500
     * ms later rather than done at once.
     */
    override fun playInBackground(context: Context, p: Parcelable) {
        if (p is VideoConfigBean) {
            val videoConfig = toMusicList(p.getVideoList())
            EffectSettings.setPlayMode(1, null, 1)
            ToastUtil.show(
                AppContext.getContext(),
                AppContext.getString(R.string.nomalMode)
            )
            EffectSettings.playAt(p.getIndex(), videoConfig)
            Handler().postDelayed({ refreshAndSeek(p) }, 500)
        }
    }

    override fun handleBackPressed(activity: Activity, rootView: ViewGroup, adContainer: View, backAction: () -> Unit) {
        super.handleBackPressed(activity, rootView, adContainer, backAction)
    }

    override fun startVideoPlayer(context: Context, p: Parcelable) {
        if (p is VideoConfigBean) {
            VideoPlayerActivity.start(context, p)
        }
    }

    override fun isAdRemoved(): Boolean = false

    /**
     * Flags 0, 1 and 2 each reach the update_video_list broadcast at the end, even when nothing
     * matched or their try block threw. Any other flag returns before that broadcast.
     */
    override fun onVideoOperate(context: Context, flag: Int, operateList: List<*>, videoList: List<*>) {
        super.onVideoOperate(context, flag, operateList, videoList)
        when (flag) {
            0, 2 -> {
                try {
                    // When nothing is playing, or the current item is not media type 7, the
                    // playlist is left as it is, but the final broadcast still goes out.
                    val currentMusic: Music? = EffectSettings.getCurrentMusic()
                    if (currentMusic != null && currentMusic.getMediaType() == 7) {
                        // If that video is the only queued item and is among the operated videos,
                        // the whole list is cleared. Only
                        // the current track is deleted from the repository, then the clean,
                        // cleared and detail broadcasts go out.
                        if (EffectSettings.getPlayList() != null && EffectSettings.getPlayList().size == 1
                            && operateList.any { it is Video && it.getId() == currentMusic.getId() }
                        ) {
                            val dataBase: PlaylistRepository = PlaylistRepository.getInstance(context)
                            dataBase.deleteById(currentMusic.getId())
                            context.sendBroadcast(
                                Intent("musicplayer.online.clean_list")
                                    .setPackage(AppContext.getContext().getPackageName())
                                    .setPackage(context.packageName)
                            )
                            context.sendBroadcast(
                                Intent(AppConstants.ACTION_LIST_CLEARED)
                                    .setPackage(AppContext.getContext().getPackageName())
                            )
                            context.sendBroadcast(
                                Intent("musicplayer.online.detail_update_page")
                                    .setPackage(AppContext.getContext().getPackageName())
                            )
                        } else {
                            // getCurrentMusic is read again for each video. If playNext lands on a
                            // later video in operateList, that video also triggers playNext.
                            // Example: for operated videos 9 and 4 with 9 playing, video 9 raises
                            // the list-changed flag and skips ahead. If the player moves to 4,
                            // video 4 does the same, and both ids leave the playlist and the
                            // repository. An element that is not a Video throws during iteration,
                            // and the catch below ends the loop.
                            for (video: Video in operateList as MutableList<Video>) {
                                if ((EffectSettings.getCurrentMusic() != null && EffectSettings.getCurrentMusic().getId() == video.getId())
                                    || EffectSettings.getPlayMode() == 3
                                    || EffectSettings.getPlayMode() == 6
                                ) {
                                    EffectSettings.setListChanged(true)
                                }
                                if (EffectSettings.getCurrentMusic() != null && EffectSettings.getCurrentMusic().getId() == video.getId()) {
                                    EffectSettings.playNext()
                                }
                                // playNext has already run for the current track, so the entry is
                                // removed only after playback has moved off it.
                                EffectSettings.removeFromPlayList(video.getId())
                                val dataBase: PlaylistRepository =
                                    PlaylistRepository.getInstance(context)
                                dataBase.deleteById(video.getId())
                            }
                            context.sendBroadcast(
                                Intent("musicplayer.online.detail_update_page")
                                    .setPackage(AppContext.getContext().getPackageName())
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Flag 1 is applied only when operateList holds exactly one Video. Every playlist
            // entry with that id gets the video's title and path. The current track object is
            // updated too when its id matches.
            1 -> {
                try {
                    if (operateList.size == 1
                        && operateList[0] is Video
                    ) {
                        val musicList: List<Music> = EffectSettings.getPlayList() as List<Music>
                        for (i: Int in musicList.indices) {
                            val video: Video = operateList[0] as Video
                            val music: Music = musicList.get(i)
                            if (video.getId() == music.getId()) {
                                music.setTitle(video.getTitle())
                                music.setPath(video.getPath())
                                if (EffectSettings.getCurrentMusic().getId() == video.getId()) {
                                    EffectSettings.getCurrentMusic().setTitle(video.getTitle())
                                    EffectSettings.getCurrentMusic().setPath(video.getPath())
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> return
        }
        context.sendBroadcast(
            Intent("musicplayer.online.update_video_list")
                .setPackage(context.packageName)
        )
    }

    override fun initConfig(application: Application, enabled: Boolean): Boolean = false

    override fun showGiftAd(activity: Activity, viewGroup: ViewGroup) {}

    override fun getPlayerStyle(): Int = super.getPlayerStyle()

    override fun isShowPromotion(): Boolean = super.isShowPromotion()

    override fun loadNativeAds(activity: Activity, adMobList: List<*>, nativeAdListener: (Any?) -> Unit) {
        super.loadNativeAds(activity, adMobList, nativeAdListener)
    }

    /**
     * Teardown goes through the same BannerAdManager singleton that created the banner in
     * showBannerAd.
     */
    override fun destroyBannerAd(activity: Activity, viewGroup: ViewGroup) {
        BannerAdManager.getInstance().destroyBanner(viewGroup)
    }

    override fun isAdEnabled(): Boolean = true

    /**
     * showAd runs only from the manager's callback, so the caller's follow-up waits for
     * BannerAdManager to call back.
     */
    override fun showInterstitialAd(activity: Activity, showAd: () -> Unit) {
        BannerAdManager.getInstance()
            .showInterstitialAd(activity) { showAd.invoke() }
    }

    /**
     * The intent carries only an action and extras, with no component. It is handed to
     * AppPromoter.launchOrPromote together with a package id, a label and the icon, title and
     * description resources.
     */
    override fun openVideoEditor(activity: Activity, path: String) {
        val intent = Intent()
        intent.action = "com.fenvaro.videoeditor.action.MOVIE_EDIT"
        intent.putExtra("videoPath", path)
        intent.putExtra("isNeedTransCode", true)
        AppPromoter.launchOrPromote(
            activity, intent, "videoeditor.effect.videomaker",
            "Music13", R.drawable.ic_video_editor_ad, R.string.fenvaro_video_maker, R.string.fenvaro_video_editor_v2_desc
        )
    }

    override fun showExitAd(activity: Activity, adView: ViewGroup) {
        super.showExitAd(activity, adView)
    }

    override fun onPlayerFinish(activity: Activity) {
        super.onPlayerFinish(activity)
    }

    override fun onPlayStateChanged(playing: Boolean) {
        super.onPlayStateChanged(playing)
    }

    override fun startFloatingPlayer(context: Context, config: Parcelable) {
        super.startFloatingPlayer(context, config)
    }

    /**
     * Builds one Music per video in the same order, so the index in VideoConfigBean still points
     * at the same item. The artist is blank and the date comes from the date taken. Each item gets
     * media type 7, the type that onVideoOperate checks. The resolution of every video is also
     * stored through MusicUiUtils.saveVideoInfo.
     */
    private fun toMusicList(videoList: List<Video>): List<Music> {
        val list: MutableList<Music> = ArrayList()
        for (i in videoList.indices) {
            val music = Music()
            music.setId(videoList.get(i).getId())
            music.setTitle(videoList.get(i).getTitle())
            music.setArtist("")
            music.setPath(videoList.get(i).getPath())
            music.setDuration(videoList.get(i).getDuration())
            music.setDateAdded(videoList.get(i).getDateTaken())
            var data: String = ""
            // A null URI is replaced before parsing because Uri.parse rejects null.
            if (videoList.get(i).getUri() != null) {
                data = videoList.get(i).getUri()
            }
            music.setUri(Uri.parse(data).toString())
            val context = AppContext.getContext()
            MusicUiUtils.saveVideoInfo(
                context,
                videoList.get(i).getId(),
                0,
                videoList.get(i).getResolution()
            )
            music.setMediaType(7)
            list.add(music)
        }
        return list
    }

    /**
     * Runs from the delayed post in playInBackground. It tells the music pages to refresh and then
     * seeks. Example: a progress of 83500 gives seekToSec(83), since integer division drops the
     * remainder.
     */
    private fun refreshAndSeek(videoConfig: VideoConfigBean) {
        AppContext.getContext().sendBroadcast(
            Intent("musicplayer.online.update_page")
                .setPackage(AppContext.getContext().packageName)
        )
        // 进度以毫秒保存，跳转时换算为秒
        EffectSettings.seekToSec((videoConfig.getProgress() / 1000).toInt())
    }
}
