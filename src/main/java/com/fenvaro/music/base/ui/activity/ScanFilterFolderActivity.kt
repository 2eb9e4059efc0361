/*
 * Lets the user pick which music folders count toward the library scan, then saves the unselected
 * folder paths as excluded along with the scan duration and sends a broadcast. onCreate reads the
 * scan count and duration from the launch intent, builds the views and the folder list, starts two
 * view-model loads on the IO dispatcher, fills in the summary text and only then attaches the
 * observers and click handlers. Each toggle, whether of a single folder or of select-all,
 * recomputes the total song count of the selected folders. That total drives the refresh button
 * label and the select-all check.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.music.base.data.entity.Folder
import com.fenvaro.music.base.data.utils.DisplayHelper
import com.fenvaro.music.base.ui.utils.AdUtils
import com.fenvaro.music.base.ui.utils.FilterUtils
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import com.fenvaro.music.base.ui.viewmodel.MediaViewModel

import res.Colors
import res.Drawables
import res.LayoutIds
import res.Strings
import res.ViewIds
import adapters.FolderAdapter
import callbacks.AdCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanFilterFolderActivity : AppCompatActivity() {

    private lateinit var adView: ViewGroup

    private lateinit var backButton: AppCompatImageView

    private lateinit var rlSelectAll: RelativeLayout
    private lateinit var scanAllNum: AppCompatTextView
    private lateinit var filterAllNum: AppCompatTextView
    private lateinit var refreshLibrary: AppCompatTextView
    private lateinit var selectAll: RadioButton

    private lateinit var recyclerView: RecyclerView
    /**
     * Built in initRecyclerView and used by bindListeners, so initRecyclerView must run first.
     */
    lateinit var adapter: FolderAdapter

    /**
     * Total songs from the earlier scan, passed in by start. Select-all counts as checked only
     * when the selected total equals this.
     */
    private var scanNum: Int = 0
    private var scanDuration: Int = 0

    /**
     * Created lazily through ViewModelProvider(this), so the instance is scoped to this activity
     * and outlives configuration changes.
     */
    private val viewModel: MediaViewModel by lazy { createViewModel() }

    companion object {

        /**
         * The extra keys here must match the ones readIntentExtras reads.
         */
        fun start(context: Context, scanNum: Int, scanDuration: Int) {
            val intent = Intent(context, ScanFilterFolderActivity::class.java).apply {
                putExtra("scan_num", scanNum)
                putExtra("scan_duration", scanDuration)
            }
            context.startActivity(intent)
        }

    }

    private fun loadFolders(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadAllSongs(context)
        }
    }

    private fun applyScanFilter(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadFolders(context, scanDuration)
        }
    }

    /**
     * Both values fall back to 0 when the activity is launched without these extras.
     */
    private fun readIntentExtras() {
        scanNum = intent.getIntExtra("scan_num", 0)
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }

    private fun initAdView() {
        adView = findViewById(ViewIds.ad_Layout)
        AdUtils.loadBanner(this, adView)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with whatever list the view model already holds. Later lists arrive
        // through submitFolders once bindListeners observes folders.
        adapter = FolderAdapter(viewModel.folders.value!!)
        recyclerView.adapter = adapter
        // Both loads run concurrently on IO. The observers are attached afterwards in
        // bindListeners, which still works because LiveData hands its latest value to a new
        // observer.
        applyScanFilter(this)
        loadFolders(this)
    }

    private fun initViews() {
        setContentView(LayoutIds.activity_select_folder_filter)
        selectAll = findViewById(ViewIds.selectAll)
        refreshLibrary = findViewById(ViewIds.refreshLibrary)
        scanAllNum = findViewById(ViewIds.scanAllNum)
        recyclerView = findViewById(ViewIds.recyclerView)
        filterAllNum = findViewById(ViewIds.filterAllNum)
        rlSelectAll = findViewById(ViewIds.rlSelectAll)
        backButton = findViewById(ViewIds.back)
        initAdView()
        applyInsets()
    }

    /**
     * Colours the number inside the formatted text and sets it to 24dp. The spans cover
     * textNumIndex up to but not including textNumIndex + textNumLength. For example, with index 8
     * and length 3 they cover characters 8 to 10. The start index must be 0 or more, or setSpan
     * throws.
     */
    private fun setScanNumText(
        numString: String,
        textNumLength: Int,
        textNumIndex: Int
    ) {
        val highlighted = SpannableString(numString).apply {
            setSpan(
                ForegroundColorSpan(AdUtils.getAccentColor(this@ScanFilterFolderActivity)),
                textNumIndex, textNumIndex + textNumLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(DisplayHelper.dpToPx(this@ScanFilterFolderActivity, 24)),
                textNumIndex,
                textNumIndex + textNumLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        scanAllNum.text = highlighted
    }

    private fun applyInsets() {
        // Margins are only adjusted from API 35 on. Older versions keep the margins from the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(backButton, ::applyTopInsets)
            ViewCompat.setOnApplyWindowInsetsListener(adView, ::applyBottomInsets)
        }
    }

    /**
     * Sets the top margin to the status bar height plus 16dp. It returns CONSUMED so the insets
     * are not passed on to the view's children. The cast requires the view's parent to use margin
     * layout params.
     */
    private fun applyTopInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = systemBars.top + DisplayHelper.dpToPx(this, 16)
        view.layoutParams = params
        return WindowInsetsCompat.CONSUMED
    }

    private fun applyBottomInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = systemBars.bottom
        view.layoutParams = params
        return WindowInsetsCompat.CONSUMED
    }

    private fun updateSummaryViews() {
        val scanMusicTemplate = resources.getString(Strings.scan_music_num)
        // The position is taken from the unformatted template. It is only correct if no text
        // before the placeholder changes length when formatted.
        val scanNumIndex = scanMusicTemplate.indexOf("%1\$")
        val scanNumText = resources.getString(Strings.scan_music_num, scanNum)
        setScanNumText(
            numString = scanNumText,
            textNumLength = FilterUtils.digitCount(scanNum),
            textNumIndex = scanNumIndex
        )

        val subtitleColor = ResourcesCompat.getColor(resources, Colors.filter_sub_title_color, null)
        selectAll.buttonTintList =
            FilterUtils.colorStateList(subtitleColor, AdUtils.getAccentColor(this))
        // On first display the refresh label and the select-all state use the full scanNum, so
        // select-all starts checked.
        updateRefreshText(scanNum)
        updateSelectAllState(scanNum)

        val refreshBackground =
            ResourcesCompat.getDrawable(resources, Drawables.filter_button_shape, null)?.apply {
                FilterUtils.tint(this, AdUtils.getAccentColor(this@ScanFilterFolderActivity))
            }
        refreshLibrary.background = refreshBackground
    }

    private fun bindListeners() {
        viewModel.folders.observe(this) { submitFolders(it) }
        viewModel.songs.observe(this) { updateFilteredCount(it) }
        adapter.setOnFolderToggled { folders, position -> onFolderToggled(folders, position) }
        adapter.setOnFolderItemAction(::onFolderItemAction)
        rlSelectAll.setOnClickListener(::onSelectAllClick)
        refreshLibrary.setOnClickListener(::onRefreshClick)
        backButton.setOnClickListener(::onBackClick)
    }

    /**
     * Flips the flag on the shared Folder object, then sums songCount over the selected folders.
     * For example, with selected folders of 10 and 5 songs the total is 15. If scanNum is 15,
     * select-all becomes checked.
     */
    private fun onFolderToggled(folders: List<Folder>, position: Int) {
        folders[position].isSelected = !folders[position].isSelected
        adapter.notifyItemChanged(position)

        val selectFolders = folders.filter { it.isSelected }
        val selectNum = selectFolders.sumOf { it.songCount }
        updateRefreshText(selectNum)
        updateSelectAllState(selectNum)
    }

    private fun onFolderItemAction(actionId: Int, folders: List<Folder>, position: Int) {
        when (actionId) {
            ViewIds.count -> openFolderDetail(folders[position])
            ViewIds.detailIcon -> openFolderDetail(folders[position])
        }
    }

    /**
     * The click lands on the row, not the radio button, so isChecked still holds the old state.
     * Every folder is set to the opposite of that state. updateSelectAllState then recomputes the
     * check from the new total.
     */
    private fun onSelectAllClick(view: View) {
        val folders = viewModel.folders.value ?: return
        folders.forEach { it.isSelected = !selectAll.isChecked }
        // Passes a payload so the adapter can rebind only the check state rather than the whole
        // row.
        adapter.notifyItemRangeChanged(0, folders.size, "notify_check")

        val selectFolders = folders.filter { it.isSelected }
        val selectNum = selectFolders.sumOf { it.songCount }
        updateRefreshText(selectNum)
        updateSelectAllState(selectNum)
    }

    private fun onRefreshClick(view: View) {
        // Folders left unselected are stored as excluded from the scan
        val unSelectFolders = viewModel.folders.value?.filterNot { it.isSelected } ?: return
        // The saved exclusion list and scan duration are written before the broadcast, so any
        // receiver acting on it can read the new values.
        MusicUiUtils.saveFilteredFolders(this, unSelectFolders.map { it.path }.toMutableList())
        MusicUiUtils.saveScanDuration(this, scanDuration)
        sendBroadcast(Intent("scan_filter_update_music"))
        AdUtils.showInterstitial(this)
        finish()
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun submitFolders(folders: List<Folder>) {
        adapter.submitList(folders)
    }

    /**
     * Shows how many songs the scan filtered out, clamped at zero. For example, 150 songs with
     * scanNum 120 gives 30, and 100 songs gives 0.
     */
    private fun updateFilteredCount(songs: List<*>) {
        val filterCount = if (songs.size >= scanNum) songs.size - scanNum else 0
        filterAllNum.text = resources.getString(Strings.filtered_music_num, filterCount)
    }

    /**
     * The order matters. Views must exist before initRecyclerView and updateSummaryViews touch
     * them, and the adapter must exist before bindListeners registers its callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowColors()
        readIntentExtras()
        initViews()
        initRecyclerView()
        updateSummaryViews()
        bindListeners()
    }

    private fun applyWindowColors() {
        val backgroundColor = ResourcesCompat.getColor(resources, Colors.filter_bg_color, null)
        window.statusBarColor = backgroundColor
        window.navigationBarColor = backgroundColor
    }

    /**
     * adView is assigned in initViews, which runs during onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdUtils.destroy(this, adView)
    }

    /**
     * The detail screen opens only from onAdClosed, after the ad step finishes.
     */
    private fun openFolderDetail(folder: Folder) {
        AdUtils.showAdThen(this, object : AdCallback {
            override fun onAdClosed() {
                ScanFilterFolderDetailActivity.start(
                    this@ScanFilterFolderActivity,
                    folder,
                    scanDuration
                )
            }
        })
    }

    private fun updateRefreshText(num: Int) {
        refreshLibrary.text = resources.getString(Strings.update_local_music, num)
    }

    /**
     * Checked only when the selected total equals scanNum exactly. Any other total, larger or
     * smaller, leaves it unchecked.
     */
    private fun updateSelectAllState(selectNum: Int) {
        selectAll.isChecked = selectNum == scanNum
        selectAll.text = resources.getString(Strings.select_num, selectNum)
    }

    private fun createViewModel(): MediaViewModel {
        return ViewModelProvider(this)[MediaViewModel::class.java]
    }
}
