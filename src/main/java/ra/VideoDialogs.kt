package ra

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.videostore.po.Video
import dialog.OnResultListener
import videolibrary.R

/** The video list's input dialogs. */
object VideoDialogs {

    /** Asks for a video's new title; a changed, non-empty title goes to [callback]. */
    fun showRenameInputDialog(fm: FragmentManager, video: Video, callback: OnResultListener<Any>) {
        RenameInputDialog().apply {
            this.callback = callback
            arguments = Bundle().apply { putString("title", video.title) }
        }.show(fm, "RenameInputDialog")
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
