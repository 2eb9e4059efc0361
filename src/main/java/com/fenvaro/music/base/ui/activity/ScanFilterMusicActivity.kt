/*
 * Runs a music scan on a screen where the user picks a minimum duration, shows live progress, then
 * hands the result count and chosen duration to the folder filter screen. onCreate wires the
 * views, the stored duration, the listeners and a broadcast receiver. Pressing start sets the view
 * model's loading flag, and the loading observer switches between the scanning and start layouts
 * and launches loadSongs. When the songs list arrives, a background loop replays it on the main
 * thread one entry every 50 ms, then ends the scan and opens the next screen behind an ad. The
 * view model's isLoading flag is the state shared by the button handlers and that loop.
 */
package com.fenvaro.music.base.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.utils.DisplayHelper
import com.fenvaro.music.base.ui.utils.AdManager
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import com.fenvaro.music.base.ui.utils.countDigits
import com.fenvaro.music.base.ui.utils.tintDrawable
import com.fenvaro.music.base.ui.viewmodel.SongsViewModel
import res.ColorIds
import res.DrawableIds
import res.LayoutIds
import res.StringIds
import res.ViewIds
import callback.AdCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import popup.DurationPopupWindow

/**
 * Scans music with a selectable duration threshold and then opens the filter result screen.
 */
class ScanFilterMusicActivity : AppCompatActivity(),
    DurationPopupWindow.OnDurationSelectedListener {

    companion object {
        /**
         * Launches this screen with no extras, so the duration always starts from
         * MusicUiUtils.getScanDuration in initDuration.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, ScanFilterMusicActivity::class.java))
        }
    }

    private var popupWindow: DurationPopupWindow? = null
    private val viewModel by lazy {
        ViewModelProvider(this)[SongsViewModel::class.java]
    }
    /**
     * Set by startScan and not cleared anywhere in this class; onScanListChanged uses it to tell
     * an empty result after a scan from an empty list delivered before any scan.
     */
    private var scanning = false
    /**
     * Minimum duration in seconds, seeded from the stored scan duration and replaced by the popup
     * choice; passed to loadSongs and to the folder screen.
     */
    private var selectedDuration = 0
    /**
     * Offset of the first format placeholder in the scan_music_num template, computed once in
     * initDuration; setScanNumText assumes the formatted number starts at this same offset.
     */
    private var numIndex = 0
    private lateinit var duration: AppCompatTextView
    private lateinit var scanView: LottieAnimationView
    private lateinit var logoView: LottieAnimationView
    private lateinit var startScan: AppCompatTextView
    private lateinit var receiver: Receivers
    private lateinit var popupBg: View
    private lateinit var backButton: AppCompatImageView
    private lateinit var scanningProgressText: AppCompatTextView
    private lateinit var bottomTip: AppCompatTextView
    private lateinit var scanningNum: AppCompatTextView
    private lateinit var scanningTip: AppCompatTextView
    private lateinit var scanTip: AppCompatTextView
    private lateinit var durationFilterTitle: AppCompatTextView
    private lateinit var durationFilterSub: AppCompatTextView
    private lateinit var adView: ViewGroup

    private fun stopAnimations() {
        scanView.cancelAnimation()
        logoView.cancelAnimation()
    }

    private fun openScanFilterFolder(songs: List<Music>) {
        // The folder screen is started only from onAdLoaded, and it receives the song count rather
        // than the list, plus the duration used for the scan.
        AdManager.runAfterAd(
            this,
            object : AdCallback {
                override fun onAdLoaded() {
                    ScanFilterFolderActivity.start(
                        this@ScanFilterMusicActivity,
                        songs.size,
                        selectedDuration
                    )
                }
            }
        )
    }

    private fun initAd() {
        adView = findViewById(ViewIds.ad_Layout)
        // The banner loaded into this container is released in onDestroy through the same view.
        AdManager.loadBanner(this, adView)
    }

    private fun initPlaceholder() {}

    /**
     * Lets another component close this screen by broadcasting scan_filter_update_music;
     * registered in onCreate and unregistered in onDestroy, so receiver is set for the whole life
     * of the activity.
     */
    private fun registerScanReceiver() {
        receiver = Receivers()
        val filter = IntentFilter()
        filter.addAction("scan_filter_update_music")
        // The overload taking an export flag exists from API 33; older versions only have the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                receiver,
                filter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * Every lateinit view field is assigned here, so this must run before any other setup;
     * applyWindowInsets comes after initAd because it needs adView.
     */
    private fun initViews() {
        setContentView(LayoutIds.activity_scan_filter_music)
        duration = findViewById(ViewIds.duration)
        scanView = findViewById(ViewIds.scanView)
        logoView = findViewById(ViewIds.logoView)
        startScan = findViewById(ViewIds.startScan)
        popupBg = findViewById(ViewIds.popupBg)
        backButton = findViewById(ViewIds.back)
        scanningProgressText = findViewById(ViewIds.scanningProgressText)
        bottomTip = findViewById(ViewIds.bottomTip)
        scanningNum = findViewById(ViewIds.scanningNum)
        scanningTip = findViewById(ViewIds.scanningTip)
        scanTip = findViewById(ViewIds.scanTip)
        durationFilterTitle = findViewById(ViewIds.durationFilterTitle)
        durationFilterSub = findViewById(ViewIds.durationFilterSub)
        initAd()
        applyWindowInsets()
    }

    // Shows how many songs have been scanned so far and the song currently being scanned.
    private fun updateScanProgress(position: Int, song: Music) {
        try {
            // Outside a scan the counter shows 0 even if the replay loop is still posting. For
            // example, position 9 while loading gives 10, a two-digit number, so two characters
            // get highlighted.
            val value = if (viewModel.isLoading) position + 1 else 0
            val str: String = resources.getString(StringIds.scan_music_num, value)
            val digitCount = countDigits(value)
            setScanNumText(str, digitCount)
            // The current song path is appended directly after the scanning label.
            scanningProgressText.text = resources.getString(StringIds.scanning) + song.path
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Drops the popup reference so a later click would build a new one, and restores the start
     * layout; called from onDestroy.
     */
    private fun resetScanUi() {
        popupWindow = null
        showStartState(false)
    }

    /**
     * Cancels both Lottie animations and puts back the static tinted background and logo image.
     */
    private fun showIdleState() {
        stopAnimations()
        applyScanTheme()
        logoView.setImageResource(DrawableIds.ic_logo_scan_music)
    }

    // Highlight only the generated number while keeping the surrounding localized text intact.
    private fun setScanNumText(numString: String, digitCount: Int) {
        // Example: if the template reads "Found %1$d songs", numIndex is 6 and formatting 25 gives
        // "Found 25 songs", so both spans cover indices 6 up to 8, exclusive.
        val spannable = SpannableString(numString)
        spannable.setSpan(
            ForegroundColorSpan(AdManager.getAccentColor(this)),
            numIndex,
            numIndex + digitCount,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The size is given in pixels, converted from 24 dp.
        spannable.setSpan(
            AbsoluteSizeSpan(
                DisplayHelper.dpToPx(this, 24)
            ),
            numIndex, numIndex + digitCount,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        scanningNum.text = spannable
    }

    private fun setScanningVisibility(loading: Boolean) {
        // The bottom tip is refreshed in both states with the current duration. INVISIBLE rather
        // than GONE keeps each hidden view's space, so the layout does not shift between the
        // states.
        bottomTip.text = resources.getString(StringIds.will_be_filter, selectedDuration)
        if (loading) {
            scanningTip.visibility = View.VISIBLE
            scanningProgressText.visibility = View.VISIBLE
            scanningNum.visibility = View.VISIBLE
            scanTip.visibility = View.INVISIBLE
            durationFilterTitle.visibility = View.INVISIBLE
            durationFilterSub.visibility = View.INVISIBLE
            duration.visibility = View.INVISIBLE
        } else {
            scanningTip.visibility = View.INVISIBLE
            scanningProgressText.visibility = View.INVISIBLE
            scanningNum.visibility = View.INVISIBLE
            scanTip.visibility = View.VISIBLE
            durationFilterTitle.visibility = View.VISIBLE
            durationFilterSub.visibility = View.VISIBLE
            duration.visibility = View.VISIBLE
        }
    }

    private fun applyWindowInsets() {
        // Insets are only handled on API 35 and above, where apps targeting that level are drawn
        // edge to edge behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Sets a view's top margin to the system bar top inset; returning CONSUMED stops these
            // insets from being dispatched to the view's children.
            fun applyTopMargin(
                v: View,
                insets: WindowInsetsCompat,
            ): WindowInsetsCompat {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = systemBars.top
                v.layoutParams = mlp
                return WindowInsetsCompat.CONSUMED
            }
            ViewCompat.setOnApplyWindowInsetsListener(
                backButton,
                OnApplyWindowInsetsListener { v, insets: WindowInsetsCompat ->
                    return@OnApplyWindowInsetsListener applyTopMargin(v, insets)
                })
            // Same approach for the banner, using the bottom inset so it sits above the navigation
            // bar.
            ViewCompat.setOnApplyWindowInsetsListener(
                adView,
                OnApplyWindowInsetsListener { v, insets: WindowInsetsCompat ->
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
                    mlp.bottomMargin = systemBars.bottom
                    v.layoutParams = mlp
                    return@OnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
                })
        }
    }

    /**
     * Needs the views from initViews. numIndex is computed before the first setScanNumText call,
     * which passes 1 because 0 has one digit.
     */
    private fun initDuration() {
        applyScanTheme()
        val numStr = resources.getString(StringIds.scan_music_num)
        numIndex = numStr.indexOf("%1\$")
        val numString: String = resources.getString(StringIds.scan_music_num, 0)
        setScanNumText(numString, 1)
        val mDuration: Int = MusicUiUtils.getScanDuration(this)
        duration.text = mDuration.toString() + "s"
        selectedDuration = mDuration
        // Reads the view model's current flag so the layout matches a scan already in progress,
        // for example after the activity is recreated with the same view model.
        val store = viewModel.isLoading
        setScanningVisibility(store)
    }

    private fun bindListeners() {
        duration.setOnClickListener {
            // The popup is created and show is called only on the first click; later clicks reuse
            // the same instance. The dim background fades in over 500 ms and fades back out on
            // dismiss.
            if (popupWindow == null) {
                popupWindow = DurationPopupWindow(this@ScanFilterMusicActivity).apply {
                    show(this@ScanFilterMusicActivity)
                }
            }
            popupBg.animate().alpha(1f).setDuration(500)
            popupWindow?.showAtLocation(duration, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            popupWindow?.setOnDismissListener {
                popupBg.animate().alpha(0f).setDuration(500)
            }
        }
        startScan.setOnClickListener { startScan() }
        backButton.setOnClickListener {
            finish()
        }
        // Both observers follow this activity's lifecycle. startScan and stopScan only write
        // viewModel.isLoading, and the loading observer swaps between the scanning and start
        // states.
        viewModel.songs.observe(this) { songs: List<Music> ->
            onScanListChanged(songs)
        }
        viewModel.loading.observe(this) { loading: Boolean ->
            onScanningChanged(loading)
        }
    }

    private fun onScanListChanged(songs: List<Music>) {
        // A non-empty list, or any list before a scan was started, is replayed entry by entry. An
        // empty list after startScan means nothing matched, so the scan ends and the folder screen
        // opens with a count of 0.
        if (!scanning || songs.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.Default) {
                for (i in songs.indices) {
                    // Once loading is cleared, for example by the stop button, the remaining
                    // entries are skipped without delay. No further updates are posted, and the
                    // final navigation does not happen.
                    if (!viewModel.isLoading) {
                        continue
                    }
                    // Each entry waits 50 ms, so 40 songs take about 2 seconds to replay; the UI
                    // work is posted to the main thread because views may only be touched there.
                    delay(50)
                    GlobalScope.launch(Dispatchers.Main) {
                        updateScanProgress(i, songs[i])
                        // The last index ends the scan and opens the next screen; with 3 songs
                        // that happens when i is 2.
                        if (i == songs.size - 1) {
                            stopScan()
                            openScanFilterFolder(songs)
                        }
                    }
                }
            }
        } else {
            stopScan()
            openScanFilterFolder(songs)
        }
    }

    private fun onScanningChanged(loading: Boolean) {
        if (loading) showScanningState(loading) else showStartState(loading)
    }

    private fun setBarColors() {
        // Both system bars use the same background color as the screen.
        window.statusBarColor =
            ResourcesCompat.getColor(resources, ColorIds.filter_bg_color, null)
        window.navigationBarColor =
            ResourcesCompat.getColor(resources, ColorIds.filter_bg_color, null)
    }

    private fun startAnimations() {
        // Loads both animations from assets and loops them until stopAnimations. KeyPath "**"
        // matches every layer of the background animation, so the callback tints all of it with
        // the accent color through SRC_ATOP, while the logo keeps its own colors.
        scanView.setAnimation("bg_scan_music.json")
        scanView.repeatCount = LottieDrawable.INFINITE
        logoView.setAnimation("logo_scan_music.json")
        logoView.repeatCount = LottieDrawable.INFINITE
        val keyPath = KeyPath("**")
        scanView.addValueCallback(
            keyPath, LottieProperty.COLOR_FILTER
        ) {
            PorterDuffColorFilter(AdManager.getAccentColor(this), PorterDuff.Mode.SRC_ATOP)
        }
        scanView.playAnimation()
        logoView.playAnimation()
    }

    private fun startScan() {
        // Only flags are set here; loading the songs starts in showScanningState once the loading
        // observer reports true.
        scanning = true
        viewModel.isLoading = true
    }

    private fun stopScan() {
        // Clearing the flag also stops the replay loop in onScanListChanged from posting further
        // entries.
        viewModel.isLoading = false
    }

    private fun showScanningState(loading: Boolean) {
        // Besides switching the layout, this starts loadSongs on a background dispatcher with the
        // current selectedDuration and rebinds the button so the next press stops the scan.
        startScan.text = resources.getString(StringIds.stop_scan)
        startAnimations()
        setScanningVisibility(loading)
        GlobalScope.launch(Dispatchers.Default) {
            viewModel.loadSongs(startScan.context, selectedDuration)
        }
        startScan.setOnClickListener { stopScan() }
    }

    private fun showStartState(loading: Boolean) {
        // Resets the counter to 0 with one highlighted digit, hides the scanning views, stops the
        // animations and rebinds the button to startScan.
        startScan.text = resources.getString(StringIds.start_scan)
        val num = resources.getString(StringIds.scan_music_num, 0)
        setScanNumText(num, 1)
        setScanningVisibility(loading)
        showIdleState()
        startScan.setOnClickListener { startScan() }
    }

    private fun applyScanTheme() {
        // Tints the background image, the duration label and the button shape with the accent
        // color; each drawable is tinted only if its resource loads.
        val bgDrawable = ResourcesCompat.getDrawable(
            resources,
            DrawableIds.ic_bg_scan_music,
            null
        )
        bgDrawable?.tintDrawable(AdManager.getAccentColor(this))
        scanView.setImageDrawable(bgDrawable)
        duration.setTextColor(AdManager.getAccentColor(this))
        val buttonDrawable = ResourcesCompat.getDrawable(
            resources,
            DrawableIds.filter_button_shape,
            null
        )
        buttonDrawable?.tintDrawable(AdManager.getAccentColor(this))
        startScan.background = buttonDrawable
    }

    /**
     * Called by the popup. The new value applies to the next scan and to the folder screen, but
     * this method does not save it through MusicUiUtils.
     */
    override fun onDurationSelected(mDuration: Int) {
        duration.text = mDuration.toString() + "s"
        bottomTip.text = resources.getString(StringIds.will_be_filter, mDuration)
        selectedDuration = mDuration
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBarColors()
        initViews()
        initDuration()
        initPlaceholder()
        bindListeners()
        registerScanReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // resetScanUi updates the views after super.onDestroy. The receiver from onCreate and the
        // banner are released here.
        resetScanUi()
        unregisterReceiver(receiver)
        AdManager.destroyBanner(this, adView)
    }

    inner class Receivers : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Finishes this activity when the scan_filter_update_music broadcast arrives; the
            // action check repeats the filter's condition.
            if (intent.action == "scan_filter_update_music") {
                this@ScanFilterMusicActivity.finish()
            }
        }
    }

}
