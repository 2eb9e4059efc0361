/*
 * Shows a bottom sheet of actions for one video and passes the chosen action to an ActionListener
 * set by the caller. newInstance packs the video into the fragment arguments and onCreate unpacks
 * them. onCreateView styles the dialog window and inflates the layout, onStart sizes and dims the
 * window, and onViewCreated fills in the header and wires the rows. Each wired row calls its
 * listener method or methods and then closes the sheet, and the listener is cleared when the view
 * is destroyed.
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
import androidx.core.content.ContextCompat
import com.fenvaro.videoplayer.R
import com.fenvaro.videostore.po.Video
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.VideoActionsBinding

class VideoActionsDialog : BottomSheetDialogFragment() {

    private lateinit var mBinding: VideoActionsBinding
    /**
     * Read from the arguments in onCreate and null if none were given; in that case the header is
     * left untouched and the hide row calls onHideVideo.
     */
    private var video: Video? = null
    private var function: Int = 0

    companion object {
        private val TAG: String = VideoActionsDialog::class.java.simpleName

        /**
         * The values go into the arguments bundle so the system can rebuild the fragment with
         * them; these keys must match the ones read in onCreate.
         */
        fun newInstance(video: Video, function: Int): VideoActionsDialog {

            val dialog = VideoActionsDialog()
            val args = Bundle()
            args.putParcelable("video", video)
            args.putInt("function", function)
            dialog.arguments = args
            return dialog
        }

        fun getTag(): String {
            return TAG
        }
    }

    /**
     * One callback per action; the detail row fires both onInfo and onShowVideoInfo, and the hide
     * row picks onCancelEncrypt or onHideVideo.
     */
    interface ActionListener {
        fun onAddPlay()
        fun onDelete()
        fun onRename()
        fun onHideVideo()
        fun onCancelEncrypt()
        fun onShare()
        fun onAddAlbum()
        fun onFavourite()
        fun onEdit()
        fun onHide()
        fun onCast()
        fun onPlay()
        fun onInfo()
        fun onShowVideoInfo()
    }


    /**
     * Null until setListener is called; every click goes through a safe call, so with no listener
     * a click only closes the sheet.
     */
    private var listener: ActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            video = bundle.getParcelable("video")
            function = bundle.getInt("function", 0)

        }
        // STYLE_NO_FRAME removes the default dialog frame, so the theme and the layout set the
        // look.
        setStyle(STYLE_NO_FRAME, R.style.VideoTheme_Dialog_Normal)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists when the view is created, so its window is styled here before
        // the layout is inflated; both bars get the dialog background colour.
        dialog?.run {
            setCanceledOnTouchOutside(true)
            window?.run {
                statusBarColor = ContextCompat.getColor(requireContext(), com.fenvaro.videostore.R.color.video_dialog_bg_color)
                navigationBarColor = ContextCompat.getColor(requireContext(), com.fenvaro.videostore.R.color.video_dialog_bg_color)
                // These flags let the content lay out behind the status and navigation bars, and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the bar colours set above take effect.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // layoutInDisplayCutoutMode exists only from API 28, hence the check; short-edges
                // mode lets the window reach into a notch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attributes = attributes.apply {
                        layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
            }
        }
        mBinding = VideoActionsBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, clicks reach no listener until setListener is called again.
        listener = null
    }

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                // The window becomes screen-sized, anchored to the bottom, with a transparent
                // background, so only the inflated layout shows over a 0.6 dim; writing lp back
                // applies the dim.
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
            // thumbnail(0.1f) shows a tenth-size load first, and the placeholder cover is used
            // while loading and again if loading fails.
            com.bumptech.glide.Glide.with(requireContext()).load(getPath()).thumbnail(0.1f)
                .error(R.drawable.video_drawable_placeholder_cover)
                .placeholder(R.drawable.video_drawable_placeholder_cover).into(mBinding.ivCover)
            mBinding.tvVideoTitle.text = getTitle()
            // Editing options are only shown for videos that are not private
            mBinding.tvEdit.visibility = if (isPrivateVideo() != true) View.VISIBLE else View.GONE
            mBinding.tvCast.visibility = if (isPrivateVideo() != true) View.VISIBLE else View.GONE
            mBinding.tvShare.visibility = if (isPrivateVideo() != true) View.VISIBLE else View.GONE
            mBinding.tvRename.visibility = if (isPrivateVideo() != true) View.VISIBLE else View.GONE
            // A private video's hide row moves it back out
            if (isPrivateVideo() == true) mBinding.tvHideVideo.setText(R.string.decrypt)
        }
        mBinding.layoutDetail.setOnClickListener {
            listener?.onInfo()
            listener?.onShowVideoInfo()
            // dismissAllowingStateLoss closes the sheet even after the host has saved its state,
            // where dismiss would throw.
            dismissAllowingStateLoss()
        }

        mBinding.ivHide.setOnClickListener {
            listener?.onHide()
            dismissAllowingStateLoss()
        }

        mBinding.tvEdit.setOnClickListener {
            listener?.onEdit()
            dismissAllowingStateLoss()
        }

        mBinding.tvFavourite.setOnClickListener {
            listener?.onFavourite()
            dismissAllowingStateLoss()
        }

        mBinding.tvCast.setOnClickListener {
            listener?.onCast()
            dismissAllowingStateLoss()
        }

        mBinding.tvAddPlay.setOnClickListener {
            listener?.onAddPlay()
            dismissAllowingStateLoss()
        }

        mBinding.tvAddAlbum.setOnClickListener {
            listener?.onAddAlbum()
            dismissAllowingStateLoss()
        }


        mBinding.tvRename.setOnClickListener {
            listener?.onRename()
            dismissAllowingStateLoss()
        }

        mBinding.tvShare.setOnClickListener {
            listener?.onShare()
            dismissAllowingStateLoss()
        }

        mBinding.tvHideVideo.setOnClickListener {
            // The private check runs again at click time and matches the label chosen in
            // onViewCreated, so the decrypt label goes with onCancelEncrypt.
            if (video?.isPrivateVideo() == true) listener?.onCancelEncrypt() else listener?.onHideVideo()
            dismissAllowingStateLoss()
        }

        mBinding.tvDelete.setOnClickListener {
            listener?.onDelete()
            dismissAllowingStateLoss()
        }


    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This dialog is also closed when the configuration changes, but through dismiss() rather than
        // the dismissAllowingStateLoss() its actions use.
        dismiss()
    }

}
