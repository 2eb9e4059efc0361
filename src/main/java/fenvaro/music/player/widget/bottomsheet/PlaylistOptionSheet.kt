/*
 * A bottom sheet of actions for one playlist: bindPlaylist fills the header and stores the
 * playlist, and a tapped row is dispatched by position to play, rename or delete, which work
 * through MusicUiUtils. Rename and delete announce the change with a broadcast held inside this
 * app.
 */
package fenvaro.music.player.widget.bottomsheet

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import ads.banner.EffectSettings
import app.bottomsheet.BottomOption
import app.bottomsheet.OptionBottomSheet
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.entity.Playlist
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import listener.MediaEventListener
import musicplayer.online.R

/** A playlist's options on the playlists page: play, and for the user's own lists rename and delete. */
class PlaylistOptionSheet(private val activity: Activity) : OptionBottomSheet(activity) {
    private var position = 0
    /**
     * Set by bindPlaylist, which must run before a row is tapped; reading an unset lateinit
     * throws.
     */
    private lateinit var playlist: Playlist
    private var modifyCallback: MediaEventListener? = null

    fun setContentLayout(layoutRes: Int) {
        initViews(layoutRes)
    }

    fun bindPlaylist(position: Int, playlist: Playlist) {
        this.position = position
        this.playlist = playlist
        optionTitle.text = playlist.name
        optionSubTitle.text = playlist.count.toString()
    }

    fun setTrackModifyCallback(callback: MediaEventListener) {
        modifyCallback = callback
    }

    override fun onOptionSelected(bottomOption: BottomOption, position: Int) {
        // The sheet is closed first; rename and delete then show their own dialogs.
        dismiss()
        when (position) {
            0 -> play()
            1 -> rename()
            2 -> delete()
        }
    }

    private fun play() {
        val all = MusicUiUtils.queryAllMusic(activity)
        val songs = ArrayList<Music>()
        for (id in MusicUiUtils.getPlaylistMusicIds(activity, playlist.id)) {
            // Walking the playlist's ids keeps its order; an id with no matching song in the full
            // library is skipped. Each id scans the whole list.
            all.firstOrNull { it.id == id }?.let { songs.add(it) }
        }
        // A playlist with no matching songs plays nothing.
        if (songs.isNotEmpty()) EffectSettings.playList(0, songs)
    }

    private fun rename() {
        val input = EditText(activity)
        input.id = R.id.et_playlist_name
        input.setText(playlist.name)
        AlertDialog.Builder(activity).setTitle(playlist.name).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // The text is trimmed first, so a name of only spaces leaves the playlist
                // unchanged.
                if (name.isNotEmpty()) {
                    MusicUiUtils.renamePlaylist(activity, playlist.id, name)
                    notifyChanged("musicplayer.online.play_rename_notify")
                }
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    private fun delete() {
        AlertDialog.Builder(activity).setTitle(R.string.delete).setMessage(playlist.name)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                MusicUiUtils.deletePlaylist(activity, playlist.id)
                notifyChanged("musicplayer.online.playlist_detail_remove_notify")
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    private fun notifyChanged(action: String) {
        // setPackage limits delivery to receivers in this app.
        activity.sendBroadcast(Intent(action).setPackage(activity.packageName))
    }
}
