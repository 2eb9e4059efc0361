/*
 * The dialog polls the activity-scoped VideoViewModel from the main thread. Each started period
 * posts one runnable that copies progress into a 0..100 bar every 100 ms and reposts itself until
 * the operation is finished. onStop removes the runnable, and the next onStart posts it again.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.videolibrary.viewmodel.VideoViewModel
import com.fenvaro.videolibrary.viewmodel.VideoViewModelFactory

/**
 * Shows the progress of an encrypt (VideoViewModel.progress) and closes itself when the operation
 * has finished (VideoViewModel.operateFinished). Cancel runs the cancel listener.
 */
class ProgressDialog : DialogFragment() {
    private var cancelListener: (() -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var progressBar: ProgressBar
    private lateinit var viewModel: VideoViewModel

    /**
     * ProgressBar clamps values outside 0..100 to the bar's range.
     */
    private val poll = object : Runnable {
        override fun run() {
            progressBar.progress = viewModel.progress
            if (viewModel.operateFinished) dismissAllowingStateLoss() else handler.postDelayed(this, 100)
        }
    }

    fun setCancelListener(listener: () -> Unit): ProgressDialog {
        cancelListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view model is scoped to the activity, so the dialog reads the state written by
        // whatever in that activity drives the operation.
        viewModel = ViewModelProvider(requireActivity(), VideoViewModelFactory(requireActivity().application))[VideoViewModel::class.java]
        progressBar = ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        // Back and outside taps don't close the dialog; only the cancel button or the finished
        // flag do.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString("title"))
            .setView(progressBar)
            .setNegativeButton(android.R.string.cancel) { _, _ -> cancelListener?.invoke() }
            .create()
    }

    override fun onStart() {
        super.onStart()
        handler.post(poll)
    }

    override fun onStop() {
        handler.removeCallbacks(poll)
        super.onStop()
    }

    companion object {
        const val TAG = "ProgressDialog"

        @JvmStatic
        fun newInstance(title: String) = ProgressDialog().apply { arguments = Bundle().apply { putString("title", title) } }
    }
}
