/*
 * Shows a bottom sheet of options headed by the folder name and video count taken from a Video,
 * and passes the chosen option to an OptionsListener. newInstance stores the video in the
 * arguments and onCreate reads it. onCreateView styles the window and inflates the layout, onStart
 * sizes and dims it, and onViewCreated fills the header and attaches the row listeners. Most rows
 * call the listener and then dismiss, but delete leaves the sheet open.
 */
package videodialog

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.fenvaro.videostore.R
import com.fenvaro.videostore.po.Video
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.VideoDialogBinding

class VideoOptionsDialog : BottomSheetDialogFragment() {

    private lateinit var mBinding: VideoDialogBinding
    /**
     * If no video was given, onViewCreated neither fills the header nor attaches any click
     * listener, so the rows do nothing.
     */
    private var video: Video? = null

    companion object {
        private val TAG: String = VideoOptionsDialog::class.java.simpleName

        fun newInstance(video: Video): VideoOptionsDialog {

            val dialog = VideoOptionsDialog()
            val args = Bundle()
            args.putParcelable("video", video)
            dialog.arguments = args
            return dialog
        }
        fun getTag(): String {
            return TAG
        }
    }
    interface OptionsListener {
        fun onShare()
        fun onRename()
        fun onHide()
        fun onDelete()
        fun onInfo()

    }


    /**
     * Null until setListener is called; clicks use a safe call, so with no listener they only
     * dismiss.
     */
    private var listener: OptionsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            video = bundle.getParcelable("video")
        }
        setStyle(STYLE_NO_FRAME, R.style.VideoTheme_Dialog_Normal)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.run {
            setCanceledOnTouchOutside(true)
            window?.run {
                // Only the layout flags are set here, and no bar colours are set, unlike the
                // actions sheet.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // layoutInDisplayCutoutMode exists only from API 28; short-edges mode lets the
                // window reach into a notch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attributes = attributes.apply {
                        layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
            }
        }
        mBinding = VideoDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    fun setListener(listener: OptionsListener) {
        this.listener = listener
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                // Screen-sized, bottom-anchored and transparent, so only the layout shows over a
                // 0.6 dim; writing lp back applies the dim.
                val lp = attributes
                lp.dimAmount = 0.6f
                val dm: DisplayMetrics = resources.displayMetrics
                setGravity(Gravity.BOTTOM)
                setLayout(dm.widthPixels, dm.heightPixels)
                attributes = lp
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        video?.run {
            mBinding.tvVideoTitle.text= getFolderName()
            // The first count picks the plural form and the second fills the number in, so 1
            // selects the singular form and 5 the plural one.
            mBinding.tvVideoCount.text = requireContext().resources.getQuantityString(R.plurals.count_video, getVideoCount(), getVideoCount())

            // These listeners are attached inside video?.run, so they exist only when a video was
            // given.
            mBinding.tvShare.setOnClickListener {
                listener?.onShare()
                dismiss()
            }
            mBinding.tvRename.run {
                // Renaming is not offered on Android 11 and above
                val n = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 0
                else 1
                visibility= if (n == 0) View.GONE else View.VISIBLE
                setOnClickListener {
                    listener?.onRename()
                    dismiss()
                }
            }
            mBinding.tvHide.setOnClickListener {
                listener?.onHide()
                dismiss()
            }
            // Delete does not call dismiss, so the sheet stays open after onDelete returns.
            mBinding.tvDelete.setOnClickListener {
                listener?.onDelete()
            }
            mBinding.tvInfo.setOnClickListener {
                listener?.onInfo()
                dismiss()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any configuration change delivered here closes the sheet instead of laying it out again.
        dismiss()
    }
}
