/*
 * Gives Java and Compose callers one static entry point to the lyric feature. Most methods pass
 * straight through to the service manager, the cache manager, the lyric library or the lyric
 * activities, and add no logic of their own. The Compose builders make a bottom menu with search,
 * open-list, edit and reset items. The reset item first opens a confirmation dialog, and only its
 * confirm button clears the song's lyric. The only state kept here is one lazily created shared
 * flow.
 */
package app.drawables

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.fenvaro.baselyric.ui.activity.AllLyricActivity
import com.fenvaro.baselyric.ui.activity.LyricEditorActivity
import com.fenvaro.baselyric.ui.compose.LyricMoreDialog
import com.fenvaro.baselyric.ui.compose.buildBottomTipState
import com.fenvaro.baselyric.utils.LyricCacheManager
import com.fenvaro.baselyric.utils.LyricFileHelper
import com.fenvaro.baselyric.utils.LyricLoadResult
import com.fenvaro.lyriclibrary.utils.LyricLibrary
import com.fenvaro.lyriclibrary.utils.LyricServiceManager
import com.yhy.lib_compose.utils.ComposeDialogState
import com.yhy.lib_compose.utils.showComposeDialog
import kotlinx.coroutines.flow.MutableStateFlow
import app.lyric.LyricMenuItem
import app.lyric.LyricsColors
import service.LyricService

object LyricApi {

    // 延迟创建的状态流，初始值为 null
    @get:JvmName("lazyDefaultFlow")
    private val defaultFlow: MutableStateFlow<Unit?> by lazy {
        // The flow is created on the first call to getDefaultFlow and starts at null. Every later
        // call returns that same instance, so all callers read and write one shared value.
        MutableStateFlow(null)
    }

    /**
     * 连接歌词服务
     */
    @JvmStatic
    fun bindLyricService(service: LyricService) {
        LyricServiceManager.getInstance().bindService(service)
    }

    /**
     * 歌词库初始化
     */
    @JvmStatic
    fun initLyricLibrary(application: Application, listener: LyricServiceManager.ServiceListener) {
        LyricServiceManager.initialize(application, listener)
    }

    /**
     * 在网络浏览器中打开歌词搜索
     */
    @JvmStatic
    fun openMelneLioInBrowser(context: Context, musicName: String) {
        try {
            // Uri.encode escapes the song name, so spaces or ampersands in it cannot break the
            // query. The ".lrc" suffix is added after encoding and stays literal.
            val uri = Uri.parse("http://www.google.cn/search?q=${Uri.encode(musicName)}.lrc")
            val launchBrowser = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is needed because the context may be a non-activity context, such as the
            // application.
            launchBrowser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The immutable flag is required when creating PendingIntents on recent Android
            // targets. Request code 0 with FLAG_UPDATE_CURRENT reuses and updates the same pending
            // intent on every call.
            val pending = PendingIntent.getActivity(
                context, 0, launchBrowser,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            try {
                pending.send()
            } catch (e: PendingIntent.CanceledException) {
                e.printStackTrace()
                // If the pending intent was cancelled, the browser is started directly with the
                // same intent.
                context.startActivity(launchBrowser)
            }
        } catch (e: Exception) {
            // Any other failure, such as no activity being able to handle the intent, is only
            // logged. The caller gets no signal.
            e.printStackTrace()
        }
    }

    /**
     * 歌词编辑
     */
    @JvmStatic
    fun openLyricEditor(context: Context, songId: Long, colors: LyricsColors) {
        LyricEditorActivity.start(context, songId, colors)
    }

    /** The lyric page's form (song title and artist beside the id); the editor opens the song's lyric by its id. */
    @JvmStatic
    fun openLyricEditor(context: Context, songId: Long, title: String?, artist: String?, colors: LyricsColors) =
        openLyricEditor(context, songId, colors)

    /**
     * 歌词搜索
     */
    @JvmStatic
    fun openAllLyrics(context: Context, songId: Long) {
        // Title and artist are blank and the last argument is 0. openAllLyricsForSong passes real
        // values and 1 instead.
        AllLyricActivity.start(context, songId, "", "", 0)
    }

    /**
     * 通过歌曲信息打开全部歌词
     */
    @JvmStatic
    fun openAllLyricsForSong(
        context: Context,
        songId: Long,
        musicName: String,
        artistName: String
    ) {
        AllLyricActivity.start(context, songId, musicName, artistName, 1)
    }

    /**
     * 断开歌词服务
     */
    @JvmStatic
    fun disconnectLyricService() {
        LyricServiceManager.getInstance().disconnect()
    }

    /**
     * 调用歌词，显示悬浮框
     *
     * @param context    上下文
     */
    @JvmStatic
    fun showLyricPanel(
        context: Context,
        songId: Long,
        title: String,
        artist: String,
        showEdit: Boolean,
        showFont: Boolean,
        playClick: ((LyricLoadResult) -> Unit)?,
        duration: Long
    ) {
        // All arguments are forwarded unchanged to the cache manager. playClick may be null.
        LyricCacheManager.getInstance().load(
            context,
            songId,
            title,
            artist,
            showEdit,
            showFont,
            playClick,
            duration
        )
    }

    /**
     * 设置悬浮歌词面板的显示状态
     *
     * @param context    上下文
     */
    @JvmStatic
    fun setLyricPanelVisible(context: Context, showEdit: Boolean) {
        LyricServiceManager.getInstance().setPanelVisible(context, showEdit)
    }

    /**
     * 系统歌词展示
     */
    @JvmStatic
    fun showLyricList(context: Context) {
        // Only calls the cache manager's clear with this context.
        LyricCacheManager.getInstance().clear(context)
    }

    /**
     * 系统编辑状态
     */
    @JvmStatic
    fun showLyricEditorForSong(context: Context, songId: Long) {
        // Colors are built from the context's resources, then the three-argument editor overload
        // is used.
        openLyricEditor(context, songId, LyricsColors.createFromResources(context))
    }

    /**
     * 获取歌词列表
     */
    @JvmStatic
    val lyricList: List<*>
        get() = LyricLibrary.getLyrics()

    /**
     * 释放歌词库核心服务
     *
     */
    @JvmStatic
    fun release() {
        LyricServiceManager.getInstance().release()
    }

    /**
     * 获取共享的状态流
     */
    fun getDefaultFlow(): MutableStateFlow<Unit?> {
        // Returns the shared lazy flow, which callers may also modify.
        return defaultFlow
    }

    /**
     * 重置系统歌词
     *
     */
    @JvmStatic
    fun resetLyrics(context: Context, songId: Long) {
        // Saves an empty lyric text for this song first. The refresh that follows then reloads the
        // song after the write has been made.
        LyricFileHelper.saveLyric(context, songId, "")
        LyricLibrary.getInstance().refreshLyric(context, songId)
    }

    /**
     * 构建歌词更多点击面板
     */
    @Composable
    fun buildLyricMoreState(
        songId: Long,
        songName: String,
        artistName: String,
        lyricColors: LyricsColors = LyricsColors.colors()
    ): ComposeDialogState {
        // The context is read during composition and captured by the item click lambdas below,
        // which run later on tap.
        val context = LocalContext.current
        // The reset confirmation state is built before the menu items, so the reset item can call
        // its show().
        val resetLyrics = buildResetLyricState(songId, lyricColors)
        //1.搜索歌词、2.打开歌词列表、3.歌词编辑、4.重置歌词
        val searchLyric = LyricMenuItem.createSearch {
            openAllLyricsForSong(context, songId, songName, artistName)
        }
        val openLyric = LyricMenuItem.createAdd { openAllLyrics(context, songId) }
        val editLyric = LyricMenuItem.createEdit {
            openLyricEditor(
                context,
                songId,
                lyricColors
            )
        }
        // Tapping reset does not clear anything. It only opens the confirmation dialog, whose
        // confirm action calls resetLyrics.
        val resetLyric = LyricMenuItem.createReset { resetLyrics.show() }
        // The order of this list is the order in which the menu shows the items.
        val lyricMores = buildLyricMoreList(
            listOf(
                searchLyric,
                openLyric,
                editLyric,
                resetLyric
            ),
            lyricColors
        )
        return lyricMores
    }

    /**
     * 显示歌词更多弹窗
     */
    @JvmStatic
    fun showLyricMoreDialog(
        activity: ComponentActivity, songId: Long, songName: String, artistName: String, colors: LyricsColors
    ) {
        // The lambda runs inside composition, and its last expression is the dialog state that
        // gets shown.
        showComposeDialog(activity) {
            val buildLyricMoreState = buildLyricMoreState(
                songId,
                songName,
                artistName,
                colors
            )
            buildLyricMoreState
        }
    }

    /**
     * 构建歌词更多底部 弹出对话列表
     */
    @Composable
    fun buildLyricMoreList(
        lyricMores: List<LyricMenuItem>,
        lyricColors: LyricsColors = LyricsColors.colors()
    ): ComposeDialogState {
        // it 为弹窗的关闭回调
        val lyricMoreContent = ComposeDialogState.create {
            // The dialog receives the close callback, so a selected item can dismiss it.
            LyricMoreDialog(lyricMores, lyricColors, it)
        }
        return lyricMoreContent
    }

    /**
     * 构建重置歌词底部 弹出对话框
     */
    @Composable
    fun buildResetLyricState(
        songId: Long,
        lyricColors: LyricsColors = LyricsColors.colors()
    ): ComposeDialogState {
        val context = LocalContext.current
        // All three strings are resolved from resources during composition, in the current locale.
        val resetTitle = stringResource(StringIds.lyrics_reset_title)
        val resetMessage = stringResource(StringIds.lyrics_reset_message)
        val resetText = stringResource(StringIds.fenvaro_reset)
        // The confirm action captures context and songId and resets that song's lyric.
        val addState = buildBottomTipState(
            resetTitle,
            resetMessage,
            confirmText = resetText,
            colors = lyricColors
        ) { resetLyrics(context, songId) }
        return addState
    }
}
