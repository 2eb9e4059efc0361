package options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenvaro.videostore.po.Video
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import musicplayer.online.R

/** The options of one video in a list: play, rename, delete and (outside the private list) move to private. */
class VideoMoreDialog : BottomSheetDialogFragment() {
    interface OnActionListener {
        fun onPlay()
        fun onRename(name: String)
        fun onDelete()
        fun onEncrypt()
    }

    private var listener: OnActionListener? = null

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (listener == null) dismissAllowingStateLoss()
        val video = requireArguments().getParcelable<Video>(ARG_VIDEO)!!
        val root = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(requireContext()).apply { text = video.title; setPadding(48, 36, 48, 36) })
        fun item(id: Int, text: Int, action: () -> Unit) = root.addView(TextView(requireContext()).apply {
            this.id = id
            setText(text)
            setPadding(48, 36, 48, 36)
            setOnClickListener {
                dismiss()
                action()
            }
        })
        item(R.id.action_play, R.string.video_play) { listener?.onPlay() }
        item(R.id.action_rename, R.string.video_rename) { showRename(video) }
        item(R.id.action_delete, R.string.video_delete) { listener?.onDelete() }
        if (requireArguments().getInt(ARG_FUNCTION) != BE_ENCRYPTED) {
            item(R.id.action_encrypt, R.string.video_move_private) { listener?.onEncrypt() }
        }
        return root
    }

    private fun showRename(video: Video) {
        val listener = listener ?: return
        val input = EditText(requireContext()).apply { setText(video.title) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.video_rename)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                if (name.isNotEmpty() && name != video.title) listener.onRename(name)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        const val TAG = "VideoMoreDialog"
        private const val ARG_VIDEO = "video"
        private const val ARG_FUNCTION = "function"
        private const val BE_ENCRYPTED = 3

        @JvmStatic
        fun newInstance(video: Video, function: Int) = VideoMoreDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_VIDEO, video)
                putInt(ARG_FUNCTION, function)
            }
        }
    }
}
