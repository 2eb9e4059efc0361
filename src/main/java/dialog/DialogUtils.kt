/*
 * Shows two dialog fragments and delivers the user's choice through an OnResultListener. The
 * listener is passed as a plain field, not through the arguments, so only the instance created by
 * these helpers has one. A dialog recreated by the fragment manager finds it null and closes
 * itself. The sort settings do travel in the arguments, so they survive recreation.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import musicplayer.online.R

/** The confirm-delete and sort dialogs of the video lists. */
object DialogUtils {
    /** Asks before deleting; the listener gets -1 (DialogInterface.BUTTON_POSITIVE) on confirm. */
    @JvmStatic
    fun showDeleteDialog(fm: FragmentManager, listener: OnResultListener<Int>) {
        DeleteDialog().also { it.listener = listener }.show(fm, DeleteDialog.TAG)
    }

    /**
     * Picks the sort column of the videos (index 0) or folders (index 1) and the direction; the
     * listener gets (column, ascending).
     */
    @JvmStatic
    fun showSortDialog(fm: FragmentManager, index: Int, sort: String, asc: Boolean, listener: OnResultListener<Pair<String, Boolean>>) {
        SortDialog().also {
            it.arguments = Bundle().apply {
                putInt("index", index)
                putString("sort", sort)
                putBoolean("asc", asc)
            }
            it.listener = listener
        }.show(fm, SortDialog.TAG)
    }

    class DeleteDialog : DialogFragment() {
        var listener: OnResultListener<Int>? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A dialog must still be returned after asking to dismiss; with no listener its
            // buttons report nothing. Cancel sends -2 (BUTTON_NEGATIVE).
            if (listener == null) dismissAllowingStateLoss()
            return AlertDialog.Builder(requireContext())
                .setMessage(R.string.video_delete_message)
                .setPositiveButton(R.string.video_delete) { _, which -> listener?.onResult(which) }
                .setNegativeButton(android.R.string.cancel) { _, which -> listener?.onResult(which) }
                .create()
        }

        companion object {
            const val TAG = "DeleteDialog"
        }
    }

    class SortDialog : DialogFragment() {
        var listener: OnResultListener<Pair<String, Boolean>>? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            if (listener == null) dismissAllowingStateLoss()
            val args = requireArguments()
            // Any index other than 1 selects the video columns.
            val columns = if (args.getInt("index") == 1) FOLDER_COLUMNS else VIDEO_COLUMNS
            // The label rows must follow the column order and must not outnumber the columns,
            // because a tapped row indexes the column array directly.
            val labels = resources.getStringArray(
                if (args.getInt("index") == 1) R.array.video_sort_folder_names else R.array.video_sort_video_names
            )
            // An unknown or null sort gives -1 from indexOf, which is raised to 0. For example,
            // folder index 1 with sort video_count checks row 2, and sort xyz checks row 0. The
            // click lambdas capture checked, so the buttons read the last row tapped.
            var checked = columns.indexOf(args.getString("sort")).coerceAtLeast(0)
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_sort)
                .setSingleChoiceItems(labels, checked) { _, which -> checked = which }
                .setPositiveButton(R.string.video_sort_asc) { _, _ -> listener?.onResult(Pair(columns[checked], true)) }
                .setNegativeButton(R.string.video_sort_desc) { _, _ -> listener?.onResult(Pair(columns[checked], false)) }
                .create()
        }

        companion object {
            const val TAG = "SortDialog"
            val VIDEO_COLUMNS = arrayOf("display_name", "date_modified", "size", "duration")
            val FOLDER_COLUMNS = arrayOf("folder_name", "date_modified", "video_count")
        }
    }
}
