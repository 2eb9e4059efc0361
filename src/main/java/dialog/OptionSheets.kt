/*
 * Builds bottom sheets whose rows are inflated from an options array every time show runs; tapping
 * a row closes the sheet and passes the row index to onOption. Subclasses set the rows with
 * setOptions and decide the title and what each index does. One subclass acts on a song from a
 * list; the other maps the index to a sort key.
 */
package dialog

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ads.banner.EffectSettings
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.toMusic
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import musicplayer.online.R

/** A bottom sheet listing option rows (icon + text) in the given layout. */
open class OptionListSheet(protected val activity: Activity) : BottomSheetDialog(activity) {
    /**
     * A replacement layout must contain option_title and option_list views, because show looks up
     * both.
     */
    private var layoutRes = R.layout.discover_bottom_sheet_option_list
    private var options: Array<String> = emptyArray()
    private var icons: Array<Int>? = null

    fun setContentLayout(layout: Int) {
        layoutRes = layout
    }

    fun setOptions(options: Array<String>, icons: Array<Int>? = null) {
        this.options = options
        this.icons = icons
    }

    protected open fun title(): String = ""

    protected open fun onOption(position: Int) {}

    override fun show() {
        // The content is rebuilt on every show, so setOptions or setContentLayout calls made
        // between shows take effect the next time.
        val root = LayoutInflater.from(activity).inflate(layoutRes, null)
        root.findViewById<TextView>(R.id.option_title).text = title()
        val list = root.findViewById<ViewGroup>(R.id.option_list)
        options.forEachIndexed { i, text ->
            val row = LayoutInflater.from(activity).inflate(R.layout.item_net_option, list, false)
            row.findViewById<TextView>(R.id.option_text).text = text
            // Icons pair with options by index; a shorter or null icons array leaves the remaining
            // rows with the row layout's own image.
            icons?.getOrNull(i)?.let { row.findViewById<ImageView>(R.id.option_icon).setImageResource(it) }
            row.setOnClickListener {
                // The sheet is dismissed before onOption runs, so whatever onOption opens appears
                // after the sheet has gone.
                dismiss()
                onOption(i)
            }
            list.addView(row)
        }
        setContentView(root)
        super.show()
    }
}

/**
 * Options of an online song: play next, add to queue, add to a playlist, share (rows in the order
 * of discover_track_item_option).
 */
class TrackOptionSheet(activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int) : OptionListSheet(activity) {
    private var songs: List<MusicItem.Detail> = emptyList()
    private var position = 0

    fun setData(position: Int, songs: List<MusicItem.Detail>) {
        this.position = position
        this.songs = songs
    }

    /**
     * Null when position lies outside songs, as with the default empty list; the title is then
     * empty and every option does nothing.
     */
    private val song get() = songs.getOrNull(position)

    override fun title() = song?.title ?: ""

    /**
     * This parameter is the tapped row and shadows the song index field, which the song getter
     * still reads. Rows past 3 are ignored.
     */
    override fun onOption(position: Int) {
        val song = song ?: return
        when (position) {
            0 -> EffectSettings.addToNext(song.toMusic())
            1 -> EffectSettings.addToQueue(song.toMusic(), false)
            2 -> {
                val playlists = MusicUiUtils.getPlaylists(activity)
                AlertDialog.Builder(activity)
                    .setItems(playlists.map { it.name }.toTypedArray()) { _, which ->
                        MusicUiUtils.addMusicToPlaylist(activity, listOf(song.toMusic()), playlists[which].id)
                    }.show()
            }
            3 -> activity.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "${song.title} - ${song.authorName} ${song.url}"), song.title
                )
            )
        }
    }
}

/** Sort choices of a song list; rows follow discover_sort_option and call back with the sort key. */
class SortOptionSheet(activity: Activity, private val onSort: (String) -> Unit) : OptionListSheet(activity) {
    override fun onOption(position: Int) {
        // Rows beyond the three keys do nothing: row 2 sorts by date_added and row 3 is ignored.
        SORT_KEYS.getOrNull(position)?.let(onSort)
    }

    companion object {
        /** Most played, most liked, newest: the keys SortHeaderAdapter labels and the server sorts by. */
        val SORT_KEYS = listOf("Hot", "Popular", "date_added")
    }
}
