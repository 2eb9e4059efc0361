/*
 * Shows a bottom sheet with one play action for a folder. bindFolder loads the folder's songs by
 * path and writes the folder title and path into the header; it must run before the play option is
 * tapped, because songList is lateinit. onOptionSelected maps index 0 to playback and ignores any
 * other index. onCreate colors the navigation bar like the sheet background.
 */
package fenvaro.music.player.widget.bottomsheet

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import listener.MediaEventListener
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.entity.Folder
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import app.musicvideo.bridge.AppContext
import musicplayer.online.R
import ads.banner.EffectSettings
import app.bottomsheet.BottomOption
import app.bottomsheet.OptionBottomSheet

class FolderOptionsSheet(
    private val activity: Activity
) : OptionBottomSheet(activity) {

    private var position: Int = 0
    private var folder: Folder? = null
    private var modifyCallback: MediaEventListener? = null
    /**
     * Loaded once in bindFolder; an empty result makes the play option leave the sheet open
     * without playing.
     */
    private lateinit var songList: List<Music>

    enum class FolderAction(val index: Int) {
        PLAY(0);
    }

    override fun onOptionSelected(bottomOption: BottomOption, index: Int) {
        super.onOptionSelected(bottomOption, index)
        FolderAction.values().getOrNull(index)?.let {
            when (it) {
                FolderAction.PLAY -> playSongs()
            }
        }
    }

    private fun playSongs() {
        if (songList.size > 0) {
            EffectSettings.setAutoPlay(true)
            EffectSettings.playList(0, songList)
            dismiss()
        }
    }

    /**
     * The songs are read on the calling thread before the header is set, so the list matches the
     * folder shown.
     */
    fun bindFolder(position: Int, folder: Folder) {
        this.position = position
        this.folder = folder
        songList = MusicUiUtils.getFolderSongs(
            AppContext.getContext(),
            folder.path
        )
        optionTitle.text = folder.title
        optionSubTitle.text = folder.path
    }

    fun setModifyCallback(trackModifyCallBack: MediaEventListener) {
        this.modifyCallback = trackModifyCallBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both flags are needed for navigationBarColor to apply; if the window is absent nothing
        // is styled.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            navigationBarColor = ResourcesCompat.getColor(
                activity.resources,
                R.color.bottom_sheet_bg_color,
                null
            )
        }
    }
}
