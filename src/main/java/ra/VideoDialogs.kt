package ra

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateUtils
import android.widget.TextView
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.videostore.po.Video
import dialog.OnResultListener
import videolibrary.R

/** The video list's input and details dialogs. */
object VideoDialogs {

    /** Asks for a video's new title; a changed, non-empty title goes to [callback]. */
    fun showRenameInputDialog(fm: FragmentManager, video: Video, callback: OnResultListener<Any>) {
        RenameInputDialog().apply {
            this.callback = callback
            arguments = Bundle().apply { putString("title", video.title) }
        }.show(fm, "RenameInputDialog")
    }

    /** Shows a video's details: name, location, size, format, duration, resolution and date. */
    fun showInfoDialog(fm: FragmentManager, video: Video) {
        InfoDialog().apply { arguments = Bundle().apply { putParcelable("video", video) } }.show(fm, "InfoDialog")
    }

    class InfoDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val video = requireArguments().getParcelable<Video>("video")!!
            val view = layoutInflater.inflate(R.layout.layout_dialog_details, null)
            fun show(id: Int, text: String) = view.findViewById<TextView>(id).setText(text)
            show(R.id.tv_details_name, video.title.orEmpty())
            show(R.id.tv_details_location, video.path.orEmpty())
            show(R.id.tv_details_size, String.format(Locale.getDefault(), "%.1f MB", video.size / 1024f / 1024f))
            show(R.id.tv_details_format, video.extension.orEmpty())
            show(R.id.tv_details_duration, DateUtils.formatElapsedTime(video.duration / 1000))
            show(R.id.tv_details_resolution, video.resolution)
            show(R.id.tv_details_date_modified, DateFormat.getDateTimeInstance().format(Date(video.dateModified * 1000)))
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.action_details)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create()
        }
    }

    class RenameInputDialog : DialogFragment() {
        var callback: OnResultListener<Any>? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val title = requireArguments().getString("title")
            val input = EditText(requireContext()).apply { setText(title) }
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val name = input.text.toString().trim()
                    if (name.isNotEmpty() && name != title) callback?.onResult(name)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        }
    }
}
