/*
 * Shows a bottom sheet that plays all songs of one genre. bindGenre stores the genre, loads its
 * songs by id and sets only the title; it must run before the play option is tapped, because
 * songList is lateinit. onOptionSelected goes by the declaration order of GenreAction, so only
 * index 0 starts playback, from the first song with autoplay on.
 */
package fenvaro.music.player.widget.bottomsheet

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import listener.MediaEventListener
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.entity.Genres
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import app.musicvideo.bridge.AppContext
import musicplayer.online.R
import ads.banner.EffectSettings
import app.bottomsheet.BottomOption
import app.bottomsheet.OptionBottomSheet

class GenreOptionsSheet(
    private val activity: Activity,
    private val genreIndex: Int
) : OptionBottomSheet(activity) {

    private var position: Int = 0
    private var genres: Genres? = null
    private var modifyCallback: MediaEventListener? = null
    /**
     * Filled by bindGenre; when it is empty, playSongs neither plays nor dismisses the sheet.
     */
    private lateinit var songList: List<Music>

    enum class GenreAction(val index: Int) {
        PLAY(0);
    }

    override fun onOptionSelected(bottomOption: BottomOption, index: Int) {
        super.onOptionSelected(bottomOption, index)
        GenreAction.values().getOrNull(index)?.let {
            when (it) {
                GenreAction.PLAY -> playSongs()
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
     * The lookup is by genre id, not by the position, which is only stored.
     */
    fun bindGenre(position: Int, genres: Genres) {
        this.position = position
        this.genres = genres
        songList = MusicUiUtils.getGenreSongs(
            AppContext.getContext(),
            genres.id
        )
        optionTitle.text = genres.title
    }

    fun setModifyCallback(trackModifyCallBack: MediaEventListener) {
        this.modifyCallback = trackModifyCallBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Same navigation bar styling as the sheet background; skipped when the window is null.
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
