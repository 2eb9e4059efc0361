/*
 * Shows a bottom sheet of actions for one album and turns the picked row into a play, artwork or
 * delete action. bindAlbum must run before any option is picked, because it fills the lateinit
 * album and songList that every action reads. The listener given to setTrackModifyCallBack is told
 * about artwork choices and delete progress. Rows map to AlbumOption entries by position. Artwork
 * and delete open a ConfirmDeleteDialog and then close this sheet; play closes it only when the
 * album has songs.
 */
package fenvaro.music.player.widget.bottomsheet

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import listener.MediaEventListener
import com.fenvaro.music.base.data.entity.Album
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.kit.MusicDeleteHelper
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import app.musicvideo.bridge.AppContext
import yi.ConfirmDeleteDialog
import musicplayer.online.R
import ads.banner.EffectSettings
import app.bottomsheet.BottomOption
import app.bottomsheet.OptionBottomSheet

/**
 * index2 is never changed here; it is passed as given to onArtworkChanged and onArtworkReset.
 */
class AlbumOptionDialog(private val activity: Activity, val index2:Int) :
    OptionBottomSheet(activity) {
    /**
     * Set by bindAlbum; because it is lateinit, reading it earlier throws.
     */
    private lateinit var album: Album
    /**
     * Songs of the bound album, loaded once in bindAlbum; playAlbum starts from its first entry.
     */
    private lateinit var songList: List<Music>
    /**
     * Caller-supplied position, stored by bindAlbum and handed back unchanged in the artwork
     * callbacks.
     */
    private var albumPosition: Int = 0
    /**
     * Null until setTrackModifyCallBack runs; every use is a safe call, so without it all events
     * are dropped.
     */
    private var trackModifyCallBack: MediaEventListener? = null

    /**
     * The artwork dialog is shown through the activity's fragment manager, not this sheet, and the
     * sheet is dismissed after it.
     */
    private fun onArtworkClick() {
        showArtworkDialog()
        dismiss()
    }

    /**
     * On API level R and above, deleteAlbum starts at once with no in-app confirmation. Below R it
     * runs only from the confirm dialog's positive button. In both cases this sheet is dismissed
     * right away, before the user answers.
     */
    private fun onDeleteClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteAlbum()
        } else {
            val positiveColor = AppContext.getColor(R.color.white)
            val negativeColor = AppContext.getColor(R.color.white)

            val deleteDialog = ConfirmDeleteDialog(
                activity,
                "",
                activity.resources.getString(R.string.cancel),
                activity.resources.getString(R.string.ok),
                activity.resources.getString(R.string.delete_song_tips),
                activity.resources.getString(R.string.music_eq_confirm_delete_album),
                ResourcesCompat.getColor(activity.resources, R.color.colorAccent, null),
                positiveColor,
                AppContext.getColor(R.color.popup_bg_color),
                false,
                true,
                ResourcesCompat.getColor(activity.resources, R.color.bottom_sheet_bg_color, null)
            )
            // The cast requires the host to be an AppCompatActivity; any other Activity throws
            // ClassCastException here.
            deleteDialog.show((activity as AppCompatActivity).supportFragmentManager, "request")
            // Every button closes the confirm dialog, and only the positive one goes on to delete
            // the album.
            deleteDialog.setOnActionListener(object : ConfirmDeleteDialog.OnActionListener {
                override fun onNegative() {
                    deleteDialog.dismiss()
                }

                override fun onPositive() {
                    deleteDialog.dismiss()
                    deleteAlbum()
                }

                override fun onNeutral() {
                    deleteDialog.dismiss()
                }
            })
        }
        dismiss()
    }

    /**
     * Asks MusicUiUtils to delete all songs of album.id. Failures are ignored. Success reports
     * onMusicUpdated(null). Each progress step forwards sizeOfList, not currentIndex, to
     * onMusicDeleted.
     */
    private fun deleteAlbum() {
        MusicUiUtils.deleteAlbumSongs(activity, album.id,
            object : MusicDeleteHelper.DeleteMusicListener {
                override fun onFailed() {}

                override fun onSuccess(requestedURIs: List<Long>) {
                    trackModifyCallBack?.onMusicUpdated(null)
                }

                override fun onProgress(size: Int, currentIndex: Int, sizeOfList: Long) {
                    trackModifyCallBack?.onMusicDeleted(sizeOfList)
                }
            })
    }

    /**
     * With an empty album nothing plays and the sheet stays open. Otherwise list mode is switched
     * on before playback starts at index 0.
     */
    private fun playAlbum() {
        if (songList.isNotEmpty()) {
            EffectSettings.setPlayFromList(true)
            EffectSettings.playSongs(0, songList)
            dismiss()
        }
    }

    /**
     * Button mapping: negative calls onArtworkChanged, positive calls onArtworkRemoved and neutral
     * calls onArtworkReset, and each then closes the dialog. Any exception while building or
     * showing is printed and swallowed, so no dialog appears.
     */
    private fun showArtworkDialog() {
        try {
            val artworkDialog = ConfirmDeleteDialog(
                activity,
                activity.resources.getString(R.string.button1),
                activity.resources.getString(R.string.button2),
                activity.resources.getString(R.string.button3),
                activity.resources.getString(R.string.artist_work),
                activity.resources.getString(R.string.artist_work_tip),
                ResourcesCompat.getColor(activity.resources, R.color.colorAccent, null),
                AppContext.getColor(R.color.white),
                AppContext.getColor(R.color.popup_bg_color),
                false,
                true,
                ResourcesCompat.getColor(activity.resources, R.color.bottom_sheet_bg_color, null)
            )
            artworkDialog.show((activity as AppCompatActivity).supportFragmentManager, "artwork")
            artworkDialog.setOnActionListener(object : ConfirmDeleteDialog.OnActionListener {
                override fun onNegative() {
                    trackModifyCallBack?.onArtworkChanged(index2, album.id, albumPosition, album.title)

                    artworkDialog.dismiss()
                }

                override fun onPositive() {
                    trackModifyCallBack?.onArtworkRemoved(album.id, albumPosition)

                    artworkDialog.dismiss()
                }

                override fun onNeutral() {
                    trackModifyCallBack?.onArtworkReset(index2, album.id, albumPosition, album.title)
                    artworkDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row position alone picks the action, by AlbumOption entries order: 0 is PLAY, 1 is
     * ARTWORK, 2 is DELETE. Any other position, such as 3, gives null from getOrNull and does
     * nothing.
     */
    override fun onOptionSelected(bottomOption: BottomOption, position: Int) {
        super.onOptionSelected(bottomOption, position)
        val option = AlbumOption.entries.getOrNull(position)
        when (option) {
            AlbumOption.PLAY -> playAlbum()
            AlbumOption.ARTWORK -> onArtworkClick()
            AlbumOption.DELETE -> onDeleteClick()
            null -> {}
        }
    }




    /**
     * Loads the album's songs here, so songList reflects the library at bind time and not at click
     * time. optionTitle and optionSubTitle are asserted non-null, so this throws if they are not
     * set up yet.
     */
    fun bindAlbum(albumPosition: Int, album: Album) {
        this.albumPosition = albumPosition
        this.album = album
        val context = AppContext.context()
        songList = MusicUiUtils.getAlbumSongs(context, album.id)
        optionTitle!!.text = album.title
        optionSubTitle!!.text = album.artist
    }

    fun setTrackModifyCallBack(trackModifyCallBack: MediaEventListener) {
        this.trackModifyCallBack = trackModifyCallBack
    }

    /**
     * Tints the navigation bar with the sheet background colour and stops it being translucent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.navigationBarColor = ResourcesCompat.getColor(activity.resources, R.color.bottom_sheet_bg_color, null)
    }

    /**
     * onOptionSelected maps by entries position, not by index, so the two must stay in the same
     * order.
     */
    enum class AlbumOption(val index: Int) {
        PLAY(0), ARTWORK(1), DELETE(2);
    }
}
