/*
 * Shows a two-page pager, a video list page and a folder page, under a top bar, and keeps the
 * bar's layout, sort and mode icons in step with values read from an activity-scoped view model.
 * tabIndex records the selected page and decides which menu items and top bar actions apply. Every
 * page switch first calls stopChildFragments so neither page stays in selection mode.
 * onViewCreated starts the permission dialog flow, whose grant callback picks the page, refreshes
 * the icons and builds the recent-videos strip. onResume re-reads view type, show function and
 * sort order on IO coroutines and applies them on the main thread.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.videoconfig.VideoConfigManager
import com.fenvaro.videolibrary.ui.ActivityDialog
import com.fenvaro.videolibrary.ui.SearchListener
import com.fenvaro.videolibrary.ui.recent.RecentDetailActivity
import com.fenvaro.videolibrary.ui.recent.RecentVideoAdapter
import com.fenvaro.videolibrary.utils.CollectionUtils
import com.fenvaro.videolibrary.utils.createDialog
import com.fenvaro.videolibrary.viewmodel.VideoViewModel
import com.fenvaro.videolibrary.viewmodel.VideoViewModelFactory
import com.fenvaro.videolibrary.widget.view.TopBarView
import com.fenvaro.videoplayer.bean.VideoConfigBean
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.viewmodel.VideoStoreViewModel
import com.fenvaro.videostore.viewmodel.VideoStoreViewModelFactory
import databinding.VideoToggleBinding
import dialog.DialogUtils
import dialog.OnResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionUtils
import res.R
import unnamed.PermissionDialog

/**
 * Besides being the pager host, it receives SearchListener query and mode callbacks and is the
 * swipe refresh listener; the refresh layout stays disabled until onModeChanged enables it.
 */
class VideoToggleFragment : Fragment(), SearchListener, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        val TAG: String = VideoToggleFragment::class.java.simpleName

        /**
         * Takes no arguments; all state is set up in the lifecycle callbacks.
         */
        fun createFragment(): VideoToggleFragment {
            return VideoToggleFragment()
        }
    }

    private lateinit var binding: VideoToggleBinding
    /**
     * Set once in init; kept nullable, so every use goes through ?. and does nothing when it is
     * null.
     */
    private var configManager: VideoConfigManager? = null

    /**
     * Built on first access, which must come after attach because createVideoStoreViewModel calls
     * requireActivity(); it is fetched under storeKey, which is read only at that moment.
     */
    private val videoStoreViewModel: VideoStoreViewModel by lazy(LazyThreadSafetyMode.NONE) {
        createVideoStoreViewModel()
    }
    /**
     * Activity-scoped under the class's default key, so any fragment of this activity that asks
     * the provider the same way gets this same instance.
     */
    private val toggleViewModel: VideoViewModel by lazy(LazyThreadSafetyMode.NONE) {
        createToggleViewModel()
    }
    /**
     * Assigned only in setupRecyclerView; updateVideoList uses it and runs only from the observer
     * registered right after the assignment.
     */
    private lateinit var recentAdapter: RecentVideoAdapter
    /**
     * Null until onViewCreated, so the getFragment calls made through ?. do nothing before then.
     */
    private var pagerAdapter: TogglePagerAdapter? = null
    private val triggerData = MutableLiveData<Pair<String, Boolean>>()
    private val triggerResult = triggerData.switchMap { MutableLiveData(it) }
    /**
     * Column and ascending flag of the video sort, overwritten by videoSortFlow; it seeds the sort
     * dialog when sort index 0 is used.
     */
    private var firstSortOption = Pair("date_modified", false)
    /**
     * Same pair for the folder sort, filled from folderSortFlow and used when sort index 1 is
     * used.
     */
    private var secondSortOption = Pair("date_modified", false)
    private var storeKey = ""
    /**
     * When non-empty while tabIndex is 1, sort lookups fall back to index 0, the video sort.
     */
    private var searchQuery = ""

    private val selectedVideos = mutableListOf<Video>()
    /**
     * Selected page: 0 for videos, 1 for folders; also passed as the index to the sort-order view
     * model calls.
     */
    private var tabIndex = 0

    /**
     * Runs at construction, before attach, so configManager is available to every later callback.
     */
    init {
        configManager = VideoConfigManager.get()
    }

    private fun createVideoStoreViewModel(): VideoStoreViewModel {
        return ViewModelProvider(
            requireActivity(),
            VideoStoreViewModelFactory(requireActivity().application)
        )[storeKey, VideoStoreViewModel::class.java]
    }

    private fun createToggleViewModel(): VideoViewModel {
        return ViewModelProvider(
            requireActivity(),
            VideoViewModelFactory(requireActivity().application)
        )[VideoViewModel::class.java]
    }

    /**
     * setHasOptionsMenu makes the framework call the three menu overrides below; the binding is
     * inflated without attaching to the container, as the fragment framework requires.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        binding = VideoToggleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the top bar release what it holds once the view goes away; binding itself stays
        // assigned.
        binding.topBarView.release()
    }

    fun onSearchCancelAction() {
    }

    /**
     * Feeds updatePermissionView, where true shows the permission layout and false hides it.
     */
    fun hasMediaPermission(): Boolean {
        // A detached fragment has no context, so it answers false and the permission layout is
        // hidden.
        val context = context ?: return false
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 33 && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED)) {
            return false
        }
        if (sdkInt >= 34 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        return false
    }

    /**
     * Registers the view model observers, then shows the dialog built by createDialog; nothing
     * below runs until the dialog's grant callback fires.
     */
    private fun requestStoragePermission() {
        observeLiveData()
        requireActivity().createDialog(object : ActivityDialog.Listener {
            override fun onGranted(index: Int, functionTitle: String) {
                // Ends any selection mode on either page before the page changes under it.
                stopChildFragments()
                tabIndex = index
                // Index 0 shows page 0 and any other index shows page 1, while tabIndex keeps the
                // raw value; for example, index 2 shows the folder page with tabIndex 2.
                if (tabIndex == 0) {
                    binding.viewPager.currentItem = 0
                } else {
                    binding.viewPager.currentItem = 1
                }
                // Order: top bar icons from stored view type and show function, then the sort icon
                // for the new tabIndex, then the recent-videos strip with a fresh adapter.
                refreshContent()
                applyLayoutMode()
                setupRecyclerView()
            }
        }).show()
    }

    /** The tab's menu (search, private videos, sort, view); its list pages hide what they don't offer. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.video_menu_main, menu)
    }

    /** The folder page offers no select all, folder switch or view; a folder's list open on it has its own menu. */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isFolderPage()) intArrayOf(R.id.action_select_all, R.id.action_function, R.id.action_view).forEach { menu.findItem(it)?.isVisible = false }
    }

    /**
     * Items not handled here return super's result, which lets the framework pass the selection on
     * to other fragments' menu handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home || id == R.id.home) {
            navigateBack()
            true
        } else if (id == R.id.action_search) {
            openSearch()
            true
        } else if (id == R.id.action_function && tabIndex == 0) {
            topBarListener.showFolderTab()
            binding.topBarView.setVideoMode(false)
            true
        } else if (id == R.id.action_encrypted && isFolderPage()) {
            (pagerAdapter?.getFragment(0) as? VideoListFragment)?.onEncryptClick()
            true
        } else if (id == R.id.action_sort && isFolderPage()) {
            showSortDialog()
            true
        } else super.onOptionsItemSelected(item)
    }

    /** The folder page with no folder's list open (the videos page is then not the pager's current page, so not asked). */
    private fun isFolderPage() = tabIndex == 1 && openedFolder() == null

    /** The folder's list open on the folder page, if any. */
    private fun openedFolder() = (pagerAdapter?.getFragment(1) as? FolderListFragment)?.openedFolder()

    private fun navigateBack() {
        requireActivity().onBackPressed()
    }

    fun openSearch() {
        // The search screen opens only if the config manager runs the callback; with no config
        // manager nothing happens.
        configManager?.beforeSearch(requireActivity()) {
            ToggleSearchActivity.start(requireContext())
        }
    }

    fun clearSelectionState() {
        resetSortState()
    }

    private fun resetSortState() {
    }

    private fun showSortDialog() {
        // Example: tabIndex 1 with a query typed gives sortIndex 0, so the dialog opens on
        // firstSortOption's column and direction.
        var sortIndex = tabIndex
        if (searchQuery.isNotEmpty() && tabIndex == 1) {
            sortIndex = 0
        }
        DialogUtils.showSortDialog(parentFragmentManager, sortIndex, if (sortIndex == 0) firstSortOption.first else secondSortOption.first, if (sortIndex == 0) firstSortOption.second else secondSortOption.second, object : OnResultListener<Pair<String, Boolean>> {
            override fun onResult(result: Pair<String, Boolean>) {
                toggleViewModel.setLoaded(true)
                // The two flags tell the view model which stored order to write, sortIndex 1 or
                // sortIndex 3; the icon is updated at once instead of waiting for the sort flow.
                toggleViewModel.saveSortOrder(result.first, result.second, sortIndex == 1, sortIndex == 3)
                applySortIcon(result.first, result.second)
            }
        })
    }

    /**
     * Wired to btnPermission in onViewCreated.
     */
    private fun onPermissionButtonClick(view: View) {
        onPermissionRequest()
    }

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * fragment is created, as the Activity Result API requires.
     */
    private val permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result -> onPermissionsResult(result) }
    /**
     * The per-permission results are not read; the permission layout is re-evaluated and the
     * dialog flow runs again whatever the user chose.
     */
    private fun onPermissionsResult(map: Map<String, Boolean>) {
        updatePermissionView()
        requestStoragePermission()
    }

    // Returns from the system app settings screen
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onSettingsResult(result) }
    private fun onSettingsResult(result: ActivityResult) {
        // Only RESULT_CANCELED is acted on: without media permission the view model flag is
        // cleared, with it the dialog flow runs again.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            activity?.let {
                if (!PermissionUtils.hasMediaPermission(it)) {
                    toggleViewModel.setFlag(false)
                } else {
                    requestStoragePermission()
                }
            }
        }
    }

    /**
     * Three paths: already granted goes straight to the dialog flow; no rationale to show gets
     * this app's own dialog offering the system request or the settings screen; otherwise the
     * system request is launched directly.
     */
    fun onPermissionRequest() {
        activity?.let {
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission()
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.READ_MEDIA_VIDEO)) {
                val permissionDialog = PermissionDialog(it)
                permissionDialog.setListener(object : PermissionDialog.Listener {
                    override fun onConfirm() {
                        permissionsLauncher.launch(PermissionUtils.mediaPermissions())
                    }

                    override fun onCancel() {
                    }

                    override fun onSettings() {
                        openAppSettings()
                    }
                })
                permissionDialog.show()
            } else {
                permissionsLauncher.launch(PermissionUtils.mediaPermissions())
            }
        }
    }

    private fun openAppSettings() {
        // The config manager's hook runs before leaving the app.
        activity?.application?.let { configManager?.beforeOpenSettings(it) }
        // The app details settings screen, opened for this package through the package: URI below;
        // the return lands in onSettingsResult.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        permissionLauncher.launch(intent)
    }

    private fun showClearHistoryDialog(view: View) {
        // Ends any selection mode before the confirmation dialog appears.
        stopChildFragments()
        AlertDialog.Builder(requireContext()).setMessage(R.string.remove_all_history).setPositiveButton(android.R.string.ok) { dialogInterface, i -> onClearConfirmed(dialogInterface) }.setNegativeButton(android.R.string.cancel) { dialogInterface, i -> onDialogCancel(dialogInterface) }.create().show()
    }

    private fun onClearConfirmed(dialogInterface: DialogInterface) {
        // Only the OK button clears the list; the result reaches the strip through the
        // functionState observer.
        toggleViewModel.clearVideos()
        dialogInterface.dismiss()
    }

    private fun onDialogCancel(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    private fun updateVideoList(list: List<Video>) {
        // Header, clear button and list all appear together only when there is at least one video.
        binding.recentHeader.visibility = if (list.size > 0) View.VISIBLE else View.GONE
        binding.btnClearHistory.visibility = if (list.size > 0) View.VISIBLE else View.GONE
        binding.rvRecent.visibility = if (list.size > 0) View.VISIBLE else View.GONE
        // Only the last item is flagged once the list is long enough
        if (list.size >= 5) {
            val iterator = list.dropLast(1).iterator()
            while (iterator.hasNext()) {
                iterator.next().isLastItem = false
            }
            val video = list.lastOrNull()
            video?.isLastItem = true
        } else {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                iterator.next().isLastItem = false
            }
        }
        for (video in list) {
            val msg = "last_item:" + video.title
            println(msg)
        }
        recentAdapter.submitList(list)
    }

    /**
     * All observers are bound to viewLifecycleOwner, so this needs the view to exist and they end
     * when the view is destroyed.
     */
    fun observeLiveData() {
        // Observed with an empty body, which keeps the scan data active while the view lives.
        videoStoreViewModel.getScanLiveData().observe(viewLifecycleOwner) { }
        // Each show function emission registers the sort flow observers that fill firstSortOption
        // and secondSortOption.
        toggleViewModel.currentShowFunctionLiveData.observe(viewLifecycleOwner) { observeViewModel(viewLifecycleOwner) }
        toggleViewModel.getSelectMode().observe(viewLifecycleOwner) { result -> updateToolbarTitle(result) }
    }

    private fun observeViewModel(owner: LifecycleOwner) {
        toggleViewModel.videoSortFlow.observe(owner) { result -> onSortFlow(result) }
        toggleViewModel.folderSortFlow.observe(owner) { result -> onSortFolderFlow(result) }
    }

    private fun onSortFlow(result: Pair<String, Boolean>) {
        firstSortOption = result
    }

    private fun onSortFolderFlow(result: Pair<String, Boolean>) {
        secondSortOption = result
    }

    private fun updateToolbarTitle(result: Pair<Boolean, String>) {
        // first is whether selection mode is on, second is the title shown while it is.
        if (result.first) {
            binding.topBarView.enterSelectMode()
            binding.topBarView.setTitle(result.second)
        } else {
            binding.topBarView.exitSelectMode()
        }
    }

    private fun updatePermissionView() {
        val visible = hasMediaPermission()
        binding.layoutPermission.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun refreshContent() {
        // Both values are read off the main thread, and the view work is switched back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val viewType = fetchViewType()
            val function = fetchShowFunction()
            withContext(Dispatchers.Main) {
                // View type 0 shows the list icon and 1 shows the grid icon; function 0 turns
                // video mode on and 1 turns it off; any other value leaves the bar as it is.
                if (viewType == 0) {
                    binding.topBarView.setLayoutImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_list))
                } else if (viewType == 1) {
                    binding.topBarView.setLayoutImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_grid))
                }
                if (function == 0) {
                    binding.topBarView.setVideoMode(true)
                } else if (function == 1) {
                    binding.topBarView.setVideoMode(false)
                }
            }
        }
    }

    private suspend fun fetchShowFunction(): Int {
        return toggleViewModel.observeShowFunction()
    }

    private suspend fun fetchViewType(): Int {
        return toggleViewModel.observeViewType()
    }

    private fun refreshFromStore() {
        // Called on every resume, so the folder data is reloaded each time the fragment comes
        // back.
        toggleViewModel.loadFolders()
    }

    private fun applyLayoutMode() {
        var function = tabIndex
        // Same fallback as showSortDialog: a search on the folder page uses the video sort order.
        if (searchQuery.isNotEmpty() && tabIndex == 1) {
            function = 0
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val sortOrder = toggleViewModel.observeSortOrder(function == 1, function == 3)
            withContext(Dispatchers.Main) {
                // Stored as "<column>-<ascending>"
                val parts = TextUtils.split(sortOrder, "-")
                // Example: "size-true" splits into two parts and gives the ascending size icon; a
                // value that does not split into exactly two parts shows the descending date icon.
                if (parts.size == 2) {
                    applySortIcon(parts[0], parts[1].toBoolean())
                } else {
                    applySortIcon("date_modified", false)
                }
            }
        }
    }

    private fun applySortIcon(sort: String, asc: Boolean) {
        // folder_name and display_name share the title icons; an unknown column returns without
        // changing the current icon.
        val resId = when (sort) {
            "duration" -> if (asc) R.drawable.ic_sort_duration_asc else R.drawable.ic_sort_duration_desc
            "date_modified" -> if (asc) R.drawable.ic_sort_date_asc else R.drawable.ic_sort_date_desc
            "size" -> if (asc) R.drawable.ic_sort_size_asc else R.drawable.ic_sort_size_desc
            "folder_name", "display_name" -> if (asc) R.drawable.ic_sort_title_asc else R.drawable.ic_sort_title_desc
            "video_count" -> if (asc) R.drawable.ic_sort_number_asc else R.drawable.ic_sort_number_desc
            else -> return
        }
        binding.topBarView.setSortImageDrawable(ContextCompat.getDrawable(requireContext(), resId))
    }

    private fun setupRecyclerView() {
        // Horizontal strip; a new adapter is made on each call, and the functionState observer
        // below is added again with it.
        binding.rvRecent.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recentAdapter = RecentVideoAdapter(requireActivity())
        recentAdapter.setHasStableIds(false)
        binding.rvRecent.adapter = recentAdapter
        recentAdapter.setListener(object : RecentVideoAdapter.OnVideoActionListener {
            override fun onItemMoreClick(v: View, video: Video, pos: Int) {
            }

            override fun onItemClick(video: Video, pos: Int) {
                stopChildFragments()
                val instance = PlayerHelper.getInstance(requireContext().applicationContext)
                // If the player is windowed or in audio mode and already holds this video, the
                // video is not reopened: a paused player is resumed, by broadcast in audio mode or
                // resume() otherwise, and the method returns.
                if (instance.isWindows() || instance.isAudioPlay()) {
                    val currentVideo = instance.video
                    if (currentVideo != null && currentVideo.id == video.id) {
                        if (!instance.isPlaying()) {
                            if (instance.isAudioPlay()) requireContext().sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME")) else instance.resume()
                        }
                        return
                    }
                }
                // With no config manager the click only ends selection mode and opens nothing.
                configManager?.let { configManager ->
                    if (tabIndex == 2) {
                        instance.isAudioPlay(false)
                        requireActivity().sendBroadcast(Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY"))
                    }
                    instance.updateLastPlaybackTime(video, System.currentTimeMillis())
                    configManager.saveLastPlayed(requireContext(), video)
                    val builder = VideoConfigBean.Builder()
                    // Opens the whole list currently shown in the strip, starting at the tapped
                    // position.
                    configManager.openVideo(requireContext(), builder.setVideoList(recentAdapter.currentList).setPosition(pos).build())
                }
            }

            override fun onMoreVideoClick() {
                stopChildFragments()
                RecentDetailActivity.start(requireContext())
            }
        })
        // Each emission of functionState refreshes the strip through updateVideoList.
        toggleViewModel.functionState.observe(viewLifecycleOwner) { videos ->
            updateVideoList(videos)
        }
        binding.btnClearHistory.setOnClickListener { view -> showClearHistoryDialog(view) }
    }

    private fun loadVideos() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Flips the stored layout: 0 is saved as 1 with the grid icon, 1 is saved as 0 with
            // the list icon, matching how refreshContent maps those values; any other value is
            // left unchanged.
            val viewType = fetchViewType()
            // Toggles between list and grid layout
            if (viewType == 0) {
                toggleViewModel.setLoaded(true)
                toggleViewModel.saveViewType(1)
                withContext(Dispatchers.Main) {
                    binding.topBarView.setLayoutImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_grid))
                }
            } else if (viewType == 1) {
                toggleViewModel.setLoaded(true)
                toggleViewModel.saveViewType(0)
                withContext(Dispatchers.Main) {
                    binding.topBarView.setLayoutImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_list))
                }
            }
        }
    }

    /**
     * Built at construction; onViewCreated hands it to the top bar, and onOptionsItemSelected also
     * calls it directly.
     */
    private val topBarListener: TopBarView.OnTopBarListener = object : TopBarView.OnTopBarListener {
        override fun onSearchCancel() {
            onSearchCancelAction()
        }

        override fun shareSelected() {
            shareSelectedVideos()
        }

        override fun onTopBarAction() {
            this@VideoToggleFragment.onTopBarAction()
        }

        // Same order as onVideoTab: end selection, clear state, set and persist the page, move the
        // pager, refresh the sort icon for that page, then invalidate the menu so
        // onPrepareOptionsMenu re-hides items.
        override fun showFolderTab() {
            stopChildFragments()
            clearSelectionState()
            tabIndex = 1
            toggleViewModel.saveShowFunction(tabIndex)
            binding.viewPager.currentItem = 1
            applyLayoutMode()
            requireActivity().invalidateOptionsMenu()
        }

        override fun onLoadClick() {
            stopChildFragments()
            loadVideos()
        }

        override fun onSortClick() {
            stopChildFragments()
            // An open folder's list sorts its videos, as the menu's Sort does there.
            val opened = openedFolder()
            if (tabIndex == 1 && opened != null) opened.onSortClick() else showSortDialog()
        }

        override fun onCancel() {
            clearSelectionState()
        }

        override fun onVideoTab() {
            stopChildFragments()
            clearSelectionState()
            tabIndex = 0
            toggleViewModel.saveShowFunction(tabIndex)
            binding.viewPager.currentItem = 0
            applyLayoutMode()
            requireActivity().invalidateOptionsMenu()
        }

        override fun onDone() {
            clearSelectionState()
        }
    }

    fun shareSelectedVideos() {
        // Copies the view model's selection into a list of nullable Video for
        // CollectionUtils.shareVideos; with nothing selected nothing is shared.
        if (!toggleViewModel.selectedList.isEmpty()) {
            val toList = ArrayList<Video?>()
            toList.addAll(toggleViewModel.selectedList)
            CollectionUtils.shareVideos(requireContext(), toList)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume: icons from view type and show function, the sort icon, the folder
        // reload, then the permission layout.
        refreshContent()
        applyLayoutMode()
        refreshFromStore()
        updatePermissionView()
    }

    /**
     * Each cast is as?, so a page that is missing or not of the expected type is skipped.
     */
    fun stopChildFragments() {
        (pagerAdapter?.getFragment(0) as? VideoListFragment)?.finishActionMode()
        (pagerAdapter?.getFragment(1) as? FolderListFragment)?.exitSelectMode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts before pagerAdapter is set; the grant callback arrives later, from the dialog.
        requestStoragePermission()
        pagerAdapter = TogglePagerAdapter(requireActivity())
        binding.viewPager.adapter = pagerAdapter
        // Pages change only when code sets currentItem, never by swiping.
        binding.viewPager.isUserInputEnabled = false
        // Keeps both pages alive, so getFragment can find either one by tag.
        binding.viewPager.offscreenPageLimit = 2
        binding.topBarView.setOnTopBarListener(topBarListener)
        binding.swipeRefreshLayout.setColorSchemeColors(
            ResourcesCompat.getColor(
                requireContext().resources,
                R.color.video_color_accent,
                null
            )
        )
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // Pull-to-refresh stays off until onModeChanged turns it on.
        binding.swipeRefreshLayout.isEnabled = false
        toggleViewModel.setLoaded(true)
        activity?.let { configManager?.loadBanner(it, binding.layoutAds) }
        // Clearing the outline provider removes the app bar's outline, so no elevation shadow is
        // drawn.
        binding.appBarLayout.outlineProvider = null
        binding.appBarLayout.clipToOutline = false
        binding.btnPermission.setOnClickListener { view -> onPermissionButtonClick(view) }
    }

    /**
     * Pages are built once in init, video list first and folder page second; createFragment hands
     * out those instances by position.
     */
    inner class TogglePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        private val fragments: MutableList<Fragment> = ArrayList()
        init {
            fragments.clear()
            fragments.add(VideoListFragment.newInstance())
            fragments.add(FolderListFragment.newInstance())
        }

        override fun createFragment(position: Int): Fragment {
            return fragments.get(position)
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        /** The page shown at [position]: the pager adds it under the tag "f" + position, which after a state restore is not the instance built here. */
        fun getFragment(position: Int): Fragment {
            // activity here is the outer fragment's activity, because the constructor parameter is
            // not a property.
            return activity?.supportFragmentManager?.findFragmentByTag("f$position") ?: fragments.get(position)
        }
    }

    fun onTopBarAction() {
        // The page is taken from viewPager.currentItem and the call is chosen by tabIndex: select
        // all on the video page, the folder page's top bar action on the folder page; if the cast
        // fails, nothing happens.
        if (tabIndex == 0) {
            val fragment = pagerAdapter?.getFragment(binding.viewPager.currentItem) as? VideoListFragment
            fragment?.onSelectAll()
        } else if (tabIndex == 1) {
            val fragment = pagerAdapter?.getFragment(binding.viewPager.currentItem) as? FolderListFragment
            fragment?.performTopBarAction()
        }
    }

    override fun onRefresh() {
    }

    override fun onQueryChanged(query: String) {
        super.onQueryChanged(query)
    }

    override fun onModeChanged(isEnabled: Boolean) {
        super.onModeChanged(isEnabled)
        // The search mode state decides whether pull-to-refresh is allowed.
        binding.swipeRefreshLayout.isEnabled = isEnabled
    }
}
