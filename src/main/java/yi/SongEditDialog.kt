/*
 * Shows a bottom sheet with three text fields for a song's title, album and artist, plus its path
 * when known, and hands the typed values back through Listener. The fields are created in code and
 * given fixed ids so the save handler can find them again in the same root. When editable is false
 * the fields are disabled and no save button is added, which leaves only cancel.
 */
package yi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import musicplayer.online.R

/**
 * A song's details with its title, album and artist editable (editable false shows them only).
 */
class SongEditDialog(
    private val title: String?,
    private val album: String?,
    private val artist: String?,
    private val path: String?,
    private val editable: Boolean,
    private val listener: Listener?
) : BottomSheetDialogFragment() {

    interface Listener {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onSave(dialog: BottomSheetDialogFragment, title: String, album: String, artist: String)
    }

    /**
     * The framework rebuilds fragments through a no-argument constructor; an instance made this
     * way has empty, disabled fields, no save button, and a cancel that only dismisses.
     */
    constructor() : this(null, null, null, null, false, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(48, 32, 48, 32)
        val fields = arrayOf(
            Triple(R.id.et_song_title, R.string.song_title, title),
            Triple(R.id.et_song_album, R.string.song_album, album),
            Triple(R.id.et_song_artist, R.string.song_artist, artist)
        )
        for ((id, hint, value) in fields) {
            val edit = EditText(context)
            edit.id = id
            edit.setHint(hint)
            edit.setText(value)
            edit.isEnabled = editable
            root.addView(edit)
        }
        if (path != null) root.addView(TextView(context).apply { text = path })
        val buttons = LinearLayout(context)
        val cancel = TextView(context).apply { setText(R.string.cancel); setPadding(24, 24, 24, 24) }
        val save = TextView(context).apply { setText(R.string.save); setPadding(24, 24, 24, 24) }
        // onCancel returns Unit, so dismiss runs only when no listener is set; with a listener,
        // closing the sheet is left to it.
        cancel.setOnClickListener { listener?.onCancel(this) ?: dismiss() }
        // Without a listener, saving does nothing; with one, the sheet stays open unless the
        // listener dismisses it.
        save.setOnClickListener {
            listener?.onSave(
                this,
                root.findViewById<EditText>(R.id.et_song_title).text.toString(),
                root.findViewById<EditText>(R.id.et_song_album).text.toString(),
                root.findViewById<EditText>(R.id.et_song_artist).text.toString()
            )
        }
        buttons.addView(cancel)
        if (editable) buttons.addView(save)
        root.addView(buttons)
        return root
    }
}
