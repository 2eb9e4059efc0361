/*
 * Shows the action menu for one song picked from a list and runs the action the user chooses.
 * showSong must be called first: it stores the list and position, and every action reads
 * songList[position]. onOptionSelected checks whether the song is online and maps the tapped index
 * to one of two enum menus. Most actions dismiss the sheet and hand the song to a helper or a
 * follow-up dialog. Deletes, tag edits and artwork choices are reported to the optional
 * MediaEventListener.
 */
package fenvaro.music.player.widget.bottomsheet

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.kit.MusicDeleteHelper
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.content.res.ResourcesCompat
import app.bottomsheet.BottomOption
import app.bottomsheet.OptionBottomSheet
import ads.banner.EffectSettings
import lj.MediaDeleter
import musicplayer.online.R
import app.musicvideo.bridge.AppContext
import app.musicvideo.bridge.ToastUtil
import p7.OptionListener
import r7.OnlineChecker
import yi.ConfirmDeleteDialog
import yi.SongEditDialog
import listener.MediaEventListener

/**
 * 列表中歌曲的底部浮层
 */
class SongOptionSheet(context: Activity, val sourceId: Int) : OptionBottomSheet(context), OptionListener {
    /**
     * Holds the constructor's Activity; the dialogs below cast it to AppCompatActivity to reach
     * its fragment manager, so a plain Activity makes those show calls throw, which their try
     * blocks catch.
     */
    val activity: Activity
    /**
     * songList is lateinit and is set only by showSong, so choosing an option before showSong
     * throws UninitializedPropertyAccessException.
     */
    private var position = 0
    /**
     * Optional receiver for deletes, edits and artwork changes; while it is null those results are
     * dropped without notice.
     */
    private var trackModifyCallBack: MediaEventListener? = null
    private lateinit var songList: List<Music>

    init {
        activity = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing system bar backgrounds and clearing translucent navigation are both needed for
        // navigationBarColor to take effect, so the navigation bar matches the sheet background.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            navigationBarColor = ResourcesCompat.getColor(
                activity.resources,
                R.color.bottom_sheet_bg_color, null
            )
        }
    }


    override fun onOptionSelected(bottomOption: BottomOption, index: Int) {
        super.onOptionSelected(bottomOption, index)
        // Online songs get the shorter OnlineSongOption menu, so the same index means different
        // actions: index 3 is SHARE for an online song but MUSIC_CUTTER for a local one.
        if (r7.OnlineChecker.isOnline(songList[position])) {
            // The index is matched by enum order through getOrNull, not by the index property, so
            // an index past the end (for example 7 on an online song) yields null and no action
            // runs.
            OnlineSongOption.values().getOrNull(index)?.let {
                when (it) {
                    OnlineSongOption.NEXT_PLAY -> {
                        playNext()
                    }
                    OnlineSongOption.ADD_TO_QUEUE -> {
                        addToQueue()
                    }
                    OnlineSongOption.ADD_TO_PLAYLIST -> {
                        addToPlaylist()
                    }

                    OnlineSongOption.SHARE -> {
                        share()
                    }
                }
            }
        } else {
            SongOption.values().getOrNull(index)?.let {
                when (it) {
                    SongOption.NEXT_PLAY -> {
                        playNext()
                    }
                    SongOption.ADD_TO_QUEUE -> {
                        addToQueue()
                    }
                    SongOption.ADD_TO_PLAYLIST -> {
                        addToPlaylist()
                    }
                    SongOption.MUSIC_CUTTER -> {
                        cutMusic()
                    }
                    SongOption.ARTWORK -> {
                        openArtwork()
                    }
                    SongOption.DETAIL -> {
                        showDetailDialog()
                    }
                    SongOption.SHARE -> {
                        share()
                    }
                    SongOption.DELETE -> {
                        showDeleteDialog()
                    }
                }
            }
        }

    }


    private fun addToPlaylist() {
        try {
            dismiss()
            // The sheet is dismissed first, then a separate option sheet is built for the playlist
            // choice; setupWithMusic takes a list, so the single song is wrapped in one.
            val sheet = MusicOptionSheet(activity)
            sheet.initViews(R.layout.bottom_sheet_option_list)
            val songs = ArrayList<Music>()
            songs.add(songList[position])
            sheet.setupWithMusic(songs)
            sheet.display()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun addToQueue() {
        EffectSettings.addToQueue(songList[position], true)
        dismiss()
    }

    /**
     * The artwork dialog is shown before this sheet is dismissed; its callbacks still reach
     * songList and position through this instance afterwards.
     */
    private fun openArtwork() {
        showArtworkDialog()
        dismiss()
    }

    private fun showDeleteDialog() {
        try {
            val ls = longArrayOf(songList[position].getId())
            // From API 30 (R) on, deleteFiles runs straight away without this confirmation dialog;
            // older versions ask first and delete only on the positive button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                deleteFiles(ls)
            } else {
                val white = AppContext.getColor(R.color.white)
                AppContext.getColor(R.color.white)
                val actionDialog = ConfirmDeleteDialog(
                    activity,
                    "",
                    activity.resources.getString(R.string.cancel),
                    activity.resources.getString(R.string.ok),
                    activity.resources.getString(R.string.delete),
                    activity.resources.getString(R.string.delete_song_tips),
                    ResourcesCompat.getColor(activity.resources, R.color.colorAccent, null),
                    white,
                    0,
                    false,
                    true,
                    ResourcesCompat.getColor(
                        activity.resources,
                        R.color.bottom_sheet_bg_color, null
                    )
                )
                actionDialog.show(
                    (activity as AppCompatActivity).supportFragmentManager,
                    "request"
                )
                // The listener is attached after show; the sheet is dismissed just below, but the
                // positive callback still holds ls and this instance.
                actionDialog.setOnActionListener(object : ConfirmDeleteDialog.OnActionListener {
                    override fun onNegative() {
                        actionDialog.dismiss()
                    }

                    override fun onPositive() {
                        actionDialog.dismiss()
                        deleteFiles(ls)
                    }

                    override fun onNeutral() {
                        actionDialog.dismiss()
                    }
                })

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Runs on both branches and after a caught exception, so the sheet closes even when the
        // dialog failed to show.
        dismiss()
    }

    private fun deleteFiles(ls: LongArray?) {
        MusicUiUtils.deleteFiles(activity, ls, object : MusicDeleteHelper.DeleteMusicListener {
            override fun onProgress(progress: Int, status: Int, id: Long) {
            }

            // Only the first id in list is reported, which matches the one-element array passed
            // in; the song at position is then also sent as updated.
            override fun onSuccess(list: List<Long>) {
                //删一首
                trackModifyCallBack?.onMusicDeleted((list[0] as Number).toLong())

                trackModifyCallBack?.onMusicUpdated(songList[position])
            }

            override fun onFailed() {
                ToastUtil.showToast(activity, R.string.music_eq_lbl_delete_file_failed)
            }


        })
    }

    private fun showDetailDialog() {
        dismiss()
        // The song is captured before the dialog opens, so the save callback edits this song even
        // if showSong changes position later.
        val song = songList[position]
        MediaDeleter.showDetail(
            activity,
            song,
            0,
            -1,
            -1,
            false,
            object : SongEditDialog.Listener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    title: String, album: String, artist: String
                ) {
                    // Passes this sheet as the listener, so the save result comes back through
                    // onSongEdited.
                    MusicUiUtils.saveSongInfo(
                        activity,
                        song.getId(),
                        song.getTitle(),
                        title,
                        album,
                        artist,
                        this@SongOptionSheet
                    )
                    dialog.dismiss()
                }
            })
    }

    private fun cutMusic() {
        val music = songList.get(position)
        EffectSettings.openCutter(activity, music)
        dismiss()
    }

    private fun playNext() {
        EffectSettings.addToNext(songList[position])
        // The toast uses the application context, so it does not depend on the dismissed sheet or
        // the activity.
        ToastUtil.showToast(AppContext.get(), AppContext.get().resources.getString(R.string.success_add_to_next))
        dismiss()
    }

    private fun share() {
        MusicUiUtils.shareMusic(activity, songList[position].getId())
        dismiss()
    }

    private fun showArtworkDialog() {
        try {
            // Reuses ConfirmDeleteDialog as a three-button chooser: negative reports an artwork
            // change, positive a removal and neutral a reset, each with position so the receiver
            // can refresh that row.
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
                ResourcesCompat.getColor(
                    activity.resources,
                    R.color.bottom_sheet_bg_color, null
                )
            )
            artworkDialog.show(
                (activity as AppCompatActivity).supportFragmentManager,
                "artwork"
            )
            artworkDialog.setOnActionListener(object : ConfirmDeleteDialog.OnActionListener {
                // The search text joins title and artist with a space, so "Rain" and "Blue Sky"
                // give "Rain Blue Sky"; sourceId goes to change and reset but not to removal.
                override fun onNegative() {
                    //select from system
                    trackModifyCallBack?.onArtworkChanged(
                        sourceId,
                        songList[position].getId(),
                        position,
                        songList[position].getTitle() + " " + songList[position].getArtist()
                    )

                    artworkDialog.dismiss()
                }

                override fun onPositive() {
                    //remove artwork
                    trackModifyCallBack?.onArtworkRemoved(
                        songList[position].getId(),
                        position
                    )

                    artworkDialog.dismiss()
                }

                override fun onNeutral() {
                    //reset
                    trackModifyCallBack?.onArtworkReset(
                        sourceId,
                        songList[position].getId(),
                        position,
                        songList[position].getTitle() + " " + songList[position].getArtist()
                    )

                    artworkDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSongEdited(
        edited: Boolean,
        id: Long,
        title: String?,
        album: String?,
        artist: String?
    ) {
        // Builds a new Music holding only id, title, album and artist from the edit, so it carries
        // none of the original song's other data; nothing is sent when edited is false or no
        // callback is set.
        if (edited) {
            if (trackModifyCallBack != null) {
                val music = Music()
                music.setId(id)
                music.setTitle(title)
                music.setAlbum(album)
                music.setArtist(artist)
                trackModifyCallBack?.onMusicUpdated(music)
            }
        }
    }


    /**
     * Fills the title and subtitle from songList[position], so an empty list or an out-of-range
     * position throws here.
     */
    fun showSong(position: Int, songList: List<Music>) {
        this.position = position
        this.songList = songList
        optionTitle.text = songList[position].title
        optionSubTitle.text = songList[position].artist
    }


    fun setTrackModifyCallback(trackModifyCallBack: MediaEventListener) {
        this.trackModifyCallBack = trackModifyCallBack
    }


    /**
     * Entries are in menu order and each index equals its ordinal; dispatch uses the ordinal, so
     * reordering entries changes which action an index runs.
     */
    enum class SongOption(val index: Int) {
        NEXT_PLAY(0),
        ADD_TO_QUEUE(1),
        ADD_TO_PLAYLIST(2),
        MUSIC_CUTTER(3),
        ARTWORK(4),
        DETAIL(5),
        SHARE(6),
        DELETE(7)
    }

    /**
     * Menu for online songs: it offers no cutter, artwork, detail or delete entries, and SHARE
     * moves to index 3.
     */
    enum class OnlineSongOption(val index: Int) {
        NEXT_PLAY(0),
        ADD_TO_QUEUE(1),
        ADD_TO_PLAYLIST(2),
        SHARE(3)
    }


}
