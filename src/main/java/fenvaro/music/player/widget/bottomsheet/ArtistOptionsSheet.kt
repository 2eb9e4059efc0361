/*
 * Offers play, artwork and delete actions for one artist in a bottom sheet and reports the results
 * to a MediaEventListener. A caller builds the sheet with a list position, then calls bindArtist,
 * which loads the artist's songs and fills the header, and setModifyCallback. bindArtist has to
 * run before any option is chosen, since the artist and song list are lateinit. onOptionSelected
 * turns the tapped index into an action: play hands the songs to EffectSettings, artwork opens a
 * three-button dialog, and delete goes through MusicUiUtils.
 */
package fenvaro.music.player.widget.bottomsheet

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import listener.MediaEventListener
import com.fenvaro.music.base.data.entity.Artist
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.kit.MusicDeleteHelper
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import app.musicvideo.bridge.AppContext
import yi.ConfirmDeleteDialog
import musicplayer.online.R
import ads.banner.EffectSettings
import app.bottomsheet.BottomOption
import app.bottomsheet.OptionBottomSheet

class ArtistOptionsSheet(
    private val activity: Activity,
    private val position: Int
) : OptionBottomSheet(activity) {

    private var artistPosition: Int = 0
    private lateinit var artist: Artist
    /**
     * Optional; when unset, every artwork and delete result is dropped through the safe calls.
     */
    private var modifyCallback: MediaEventListener? = null
    /**
     * Snapshot taken in bindArtist and not reloaded here, so tracks deleted later stay in it until
     * bindArtist runs again.
     */
    private lateinit var songList: List<Music>

    /**
     * The index field is not read by the dispatch; onOptionSelected uses declaration order, so
     * reordering these constants changes which option triggers which action.
     */
    enum class ArtistAction(val index: Int) {
        PLAY(0),
        ARTWORK(1),
        DELETE(2);
    }

    override fun onOptionSelected(bottomOption: BottomOption, index: Int) {
        super.onOptionSelected(bottomOption, index)
        // getOrNull turns an index past the last constant, for example 3, into a no-op rather than
        // an exception.
        ArtistAction.values().getOrNull(index)?.let {
            when (it) {
                ArtistAction.ARTWORK -> {
                    onArtworkSelected()
                }
                ArtistAction.DELETE -> showDeleteDialog()
                ArtistAction.PLAY -> playSongs()
            }
        }
    }

    /**
     * Starts playback at the first song with autoplay on; with an empty list nothing plays and the
     * sheet stays open.
     */
    private fun playSongs() {
        if (songList.size > 0) {
            EffectSettings.setAutoPlay(true)
            EffectSettings.playList(0, songList)
            dismiss()
        }
    }

    private fun onArtworkSelected() {
        showArtworkDialog()
        dismiss()
    }

    /**
     * The sheet is dismissed at the end on both branches, while the confirmation dialog, when
     * shown, runs its own callbacks afterwards.
     */
    private fun showDeleteDialog() {
        // From Android 11 on the tracks are deleted without the in-app confirmation dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteArtistTracks()
        } else {
            val bgColor = AppContext.getColor(R.color.color_bbb)
            val textColor = AppContext.getColor(R.color.white)
            val dialog = ConfirmDeleteDialog(
                context = activity,
                negativeBtnText = "",
                neutralBtnText = activity.resources.getString(R.string.cancel),
                positiveBtnText = activity.resources.getString(R.string.ok),
                titleText = activity.resources.getString(R.string.delete_song_tips),
                contentText = activity.resources.getString(R.string.music_eq_confirm_delete_artist),
                btnTextColor = ResourcesCompat.getColor(
                    activity.resources,
                    R.color.colorAccent,
                    null
                ),
                contentTextColor = bgColor,
                titleTextColor = AppContext.getColor(R.color.popup_bg_color),
                showNegativeBtn = false,
                showNeutralBtn = true,
                dialogBackgroundColor = ResourcesCompat.getColor(
                    activity.resources,
                    R.color.bottom_sheet_bg_color,
                    null
                )
            )
            // The dialog is attached through the support fragment manager, so the host activity
            // has to be an AppCompatActivity.
            dialog.show((activity as AppCompatActivity).supportFragmentManager, "request")
            dialog.setOnActionListener(object : ConfirmDeleteDialog.OnActionListener {
                override fun onNegative() {
                    dialog.dismiss()
                }

                // Only OK leads to deletion; cancel and the hidden negative button just close the
                // dialog.
                override fun onPositive() {
                    dialog.dismiss()
                    deleteArtistTracks()
                }

                override fun onNeutral() {
                    dialog.dismiss()
                }

            })
        }
        dismiss()
    }

    /**
     * Deletes every song of the bound artist by id; each removed track id goes to onMusicDeleted
     * as progress is reported, success then sends one onMusicUpdated with null, and a failure
     * reports nothing.
     */
    private fun deleteArtistTracks() {
        MusicUiUtils.deleteArtistSongs(
            activity,
            artist.id,
            object : MusicDeleteHelper.DeleteMusicListener {
                override fun onSuccess(musicList: List<Long>) {
                    modifyCallback?.onMusicUpdated(null)
                }

                override fun onProgress(index: Int, size: Int, id: Long) {
                    modifyCallback?.onMusicDeleted(id)
                }

                override fun onFailed() {
                }
            })
    }

    /**
     * Any exception while building or showing the dialog, such as the activity cast failing, is
     * printed and the action ends without a callback.
     */
    private fun showArtworkDialog() {
        try {
            val dialog = ConfirmDeleteDialog(
                context = activity,
                negativeBtnText = activity.resources.getString(R.string.button1),
                neutralBtnText = activity.resources.getString(R.string.button2),
                positiveBtnText = activity.resources.getString(R.string.button3),
                titleText  = activity.resources.getString(R.string.artist_work),
                contentText  = activity.resources.getString(R.string.artist_work_tip),
                btnTextColor = ResourcesCompat.getColor(
                    activity.resources,
                    R.color.colorAccent,
                    null
                ),
                contentTextColor  = AppContext.getColor(R.color.white),
                titleTextColor = AppContext.getColor(R.color.popup_bg_color),
                showNegativeBtn = true,
                showNeutralBtn = true,
                dialogBackgroundColor = ResourcesCompat.getColor(
                    activity.resources,
                    R.color.bottom_sheet_bg_color,
                    null
                )
            )

            dialog.show((activity as AppCompatActivity).supportFragmentManager, "artwork")
            dialog.setOnActionListener(object : ConfirmDeleteDialog.OnActionListener {
                // The button labelled by button1 reports a change with both positions and the
                // title; button3 reports removal with only the id and artist position, and button2
                // reports a reset with the same arguments as a change.
                override fun onNegative() {
                    modifyCallback?.onArtworkChanged(
                        position,
                        artist.id,
                        artistPosition,
                        artist.title
                    )
                    dialog.dismiss()
                }

                override fun onPositive() {
                    modifyCallback?.onArtworkRemoved(artist.id, artistPosition)
                    dialog.dismiss()
                }

                override fun onNeutral() {
                    modifyCallback?.onArtworkReset(
                        position,
                        artist.id,
                        artistPosition,
                        artist.title
                    )
                    dialog.dismiss()
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun getPosition(): Int {
        return position
    }


    /**
     * Reads the songs on the calling thread, then fills the header; for example 3 albums give a
     * subtitle of "3 " followed by the album string.
     */
    fun bindArtist(artistPosition: Int, artist: Artist) {
        this.artistPosition = artistPosition
        this.artist = artist
        songList = MusicUiUtils.getArtistSongs(
            AppContext.getContext(),
            artist.id
        )
        optionTitle.text = artist.title
        optionSubTitle.text = artist.albumCount.toString() + " " + activity.resources.getString(R.string.album)
    }

    fun setModifyCallback(trackModifyCallBack: MediaEventListener) {
        this.modifyCallback = trackModifyCallBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // window is null until the dialog has one, and then styling is skipped; the
        // system-bar-backgrounds flag must be set and translucent navigation cleared for
        // navigationBarColor to take effect.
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
