/*
 * Shows the library's videos as a grid or list, in one of four modes picked by the "function"
 * argument: all videos (0), one folder (BE_INDIVIDUAL), search results (TYPE_SEARCH) or encrypted
 * videos (BE_ENCRYPTED). Video lists arrive from VideoStoreViewModel LiveData and reach
 * VideoAdapter through SelectionFilter.buildItems. A SelectionTracker opens a support ActionMode
 * for multi-select and delete. Delete, rename, encrypt and decrypt go through FileOperateUtils and
 * SAFUtils. On Android 11 and later they may return a PendingIntent, which is launched with a
 * registered launcher, and the launcher's result finishes the work. The lists stored on
 * VideoViewModel (selectedList, privateList, privatePaths, current video and position) carry that
 * work across the system dialog.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animator.SpringItemAnimator
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.video.videoplayercore.player.dataStore
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.video.videoutils.SAFUtils
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.listener.OnBufferedListener
import com.fenvaro.video.videoutils.listener.OnOperateListener
import com.fenvaro.videoconfig.VideoConfigManager
import com.fenvaro.videolibrary.ui.OnFolderItemClickListener
import com.fenvaro.videolibrary.ui.OnUpdateUIListener
import com.fenvaro.videolibrary.utils.VideoListManager
import com.fenvaro.videolibrary.utils.tintMenuIcons
import com.fenvaro.videolibrary.utils.updateSelectAllItem
import com.fenvaro.videolibrary.utils.updateViewModeTitles
import com.fenvaro.videolibrary.utils.PrivacyPreferences
import com.fenvaro.videolibrary.ui.SelectionFilter
import com.fenvaro.videolibrary.ui.video.CancelDecryptCallback
import com.fenvaro.videolibrary.utils.VideoLibraryConfig
import com.fenvaro.videolibrary.viewmodel.VideoViewModelFactory
import com.fenvaro.videolibrary.viewmodel.VideoViewModel
import com.fenvaro.videoplayer.bean.VideoConfigBean
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.viewmodel.VideoStoreViewModel
import com.fenvaro.videostore.viewmodel.VideoStoreViewModelFactory
import com.google.android.material.transition.MaterialFadeThrough
import databinding.FragmentVideoListBinding
import decoration.SpacingItemDecoration
import dialog.DialogUtils
import dialog.OnResultListener
import dialog.ProgressDialog
import dispatcher.VideoListPermissionsDispatcher
import helper.ActivityResultLauncherHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionUtils
import videodialog.VideoActionsDialog
import videolibrary.R

/**
 * The host must be an AppCompatActivity, because the selection observer casts the activity to
 * start the action mode. Arguments must come from newInstance, since onCreate reads them under the
 * same keys.
 */
class VideoListFragment : Fragment() {
    /**
     * Both view models are set in initViewModels from activity-scoped providers and are null until
     * then. Every use unwraps them with !!, so nothing that touches them may run before
     * onViewCreated.
     */
    internal var videoStoreViewModel: VideoStoreViewModel? = null
    internal var videoLibraryViewModel: VideoViewModel? = null
    /**
     * Created in setupRecyclerView; the viewType getter reads it, so viewType throws if read
     * before the view exists.
     */
    internal var videoAdapter: VideoAdapter? = null
    private var binding: FragmentVideoListBinding? = null
    /**
     * Selection keys are the Video objects themselves, so videoTracker.selection can be copied
     * straight into selectedList for deletion.
     */
    private var videoTracker: SelectionTracker<Video>? = null
    /**
     * Non-null exactly while the contextual bar is shown: set in onSelectionChanged, cleared first
     * thing in onDestroyActionMode. The adapter listener uses null to choose between playing a
     * video and adding it to the selection.
     */
    private var actionMode: ActionMode? = null
    /**
     * Taken from the "key" argument. An empty value means no query or folder, which picks the
     * allVideos branch in initViewModels and onSortChanged. For BE_INDIVIDUAL its last path
     * segment becomes the title.
     */
    private var searchKey: String = ""
    /**
     * 0 unless the "function" argument sets BE_INDIVIDUAL, TYPE_SEARCH or BE_ENCRYPTED; nearly
     * every branch in this class reads it.
     */
    private var function = 0
    /**
     * True when the host action bar already had both home-as-up and show-home set. The fragment
     * then never changes those flags, neither in setupActionBar nor when hidden.
     */
    private var actionBarHandled = false
    /**
     * Set while the action mode is prepared and cleared when it ends; onScrolled folds it in so a
     * scroll during selection never reports onModeChanged(true) to the activity.
     */
    private var updatingUi = false
    private var videoConfig: VideoConfigBean? = null
    /**
     * A main-looper handler created in onCreate and nulled in onDestroyView; every post goes
     * through ?., so scroll requests after the view is destroyed are dropped.
     */
    private var handler: Handler? = null

    /**
     * May be null; playback, the search check and the encrypted-mode check each fall back (no-op,
     * true and false).
     */
    internal var videoConfigManager: VideoConfigManager? = VideoConfigManager.get()

    /**
     * Holds the column and flag of the current sort, starting at DATE_MODIFIED with false.
     * onSortChanged replaces it, and it is passed to every search call and used to pre-fill the
     * sort dialog.
     */
    private var sortState = Pair(MediaStore.Video.VideoColumns.DATE_MODIFIED, false)

    /**
     * Written to the saved state as an ArrayList and restored in onCreate; the cast in
     * onSaveInstanceState relies on it always being an ArrayList.
     */
    internal var fileBeans: MutableList<Parcelable> = ArrayList()

    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                // Acts as a toggle. If SelectionFilter.count reports 8 and 8 are selected, the tap
                // clears the selection; with 5 of 8 selected it selects the whole filtered list.
                R.id.action_select_all -> {
                    val currentCount = videoTracker!!.selection.size()
                    // Every SelectionFilter call in the class passes function != TYPE_SEARCH. The
                    // titles, select-all, playback list and submitted items all use the same
                    // filtering, so their counts and positions agree.
                    val totalCount = SelectionFilter.count(videoAdapter!!.itemCount, function != TYPE_SEARCH)

                    if (currentCount == totalCount) {
                        videoTracker!!.clearSelection()
                    } else {
                        videoTracker!!.setItemsSelected(
                            SelectionFilter.filter(videoAdapter!!.currentList, function != TYPE_SEARCH),
                            true
                        )
                    }
                }

                R.id.action_delete -> {
                    if (videoTracker!!.selection.isEmpty) {
                        return true
                    }
                    // The selection is copied before anything else because the delete result
                    // handlers read selectedList later, after finishing the action mode has
                    // cleared the tracker.
                    videoLibraryViewModel!!.selectedList.clear()
                    videoLibraryViewModel!!.selectedList.addAll(videoTracker!!.selection)
                    // deleteVideos runs only from inside the callback passed to operate, so the
                    // manager decides whether and when the deletion starts; a null manager means
                    // nothing happens.
                    videoConfigManager?.operate(requireActivity(), videoLibraryViewModel!!.selectedList) {
                        deleteVideos(videoLibraryViewModel!!.selectedList)
                    }
                }
            }
            // Consumes every click, including ids not handled above.
            return true
        }

        // The first title shows selected over selectable, e.g. "1/12" when a long press selected
        // one of twelve items.
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            mode?.menuInflater?.inflate(R.menu.video_menu_action_mode, menu)
            val number = videoTracker!!.selection.size()
            val totalCount = SelectionFilter.count(videoAdapter!!.itemCount, function != TYPE_SEARCH)
            val title = "$number/$totalCount"
            setActionModeTitle(title, mode)
            return true
        }

        // Each listener, the activity and the parent fragment, is told separately, so if both
        // implement OnUpdateUIListener or OnFolderItemClickListener both are notified.
        // onDestroyActionMode sends the opposite values.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            if (activity != null && requireActivity() is OnUpdateUIListener) {
                updatingUi = true
                (requireActivity() as OnUpdateUIListener).onModeChanged(false)
            }
            if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
                updatingUi = true
                (requireParentFragment() as OnUpdateUIListener).onModeChanged(false)
            }
            if (requireActivity() is OnFolderItemClickListener) {
                (requireActivity() as OnFolderItemClickListener).onFolderItemClick(true)
            }
            if (parentFragment != null && requireParentFragment() is OnFolderItemClickListener) {
                (requireParentFragment() as OnFolderItemClickListener).onFolderItemClick(true)
            }

            // Icons are tinted after the menu was inflated in onCreateActionMode, so every
            // action-mode icon gets the same tint.
            menu.tintMenuIcons(requireContext())
            return true
        }

        // actionMode is nulled before clearSelection. The observer fired by clearSelection then
        // takes its no-action-mode branch instead of updating the title of a mode being torn down.
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            videoTracker!!.clearSelection()
            // Set here regardless of what the observer did, so the adapter always leaves selection
            // looking unselected.
            videoAdapter!!.selectMode = "no_select_mode"
            if (activity != null && requireActivity() is OnUpdateUIListener) {
                updatingUi = false
                (requireActivity() as OnUpdateUIListener).onModeChanged(true)
            }
            if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
                updatingUi = false
                (requireParentFragment() as OnUpdateUIListener).onModeChanged(true)
            }
            if (requireActivity() is OnFolderItemClickListener) {
                (requireActivity() as OnFolderItemClickListener).onFolderItemClick(false)
            }
            if (parentFragment != null && requireParentFragment() is OnFolderItemClickListener) {
                (requireParentFragment() as OnFolderItemClickListener).onFolderItemClick(false)
            }
        }
    }

    /**
     * Adapter callbacks: a long press opens the per-video actions dialog, and a tap plays the
     * video or adds it to the selection.
     */
    private val adapterListener = object : VideoAdapter.Listener {

        override fun onItemLongClick(view: View, video: Video, position: Int) {
            // A true or null isEncrypted is replaced by whether this fragment is in encrypted
            // mode, while false stays false. For example, null in mode 0 becomes false, and true
            // in BE_ENCRYPTED stays true.
            if (video.isEncrypted != false) {
                video.isEncrypted = function == BE_ENCRYPTED
            }
            // The dialog gets the mode, and the listener gets the fragment, video and adapter
            // position so the chosen action can work on that row.
            val dialog = VideoActionsDialog.newInstance(video, function)
            dialog.setListener(VideoItemActionListener(this@VideoListFragment, video, position))
            dialog.show(parentFragmentManager, VideoActionsDialog.getTag())
        }

        override fun onItemClick(video: Video, position: Int) {
            if (video.isEncrypted != false) {
                video.isEncrypted = function == BE_ENCRYPTED
            }
            // outside of the selection mode a click plays the video
            if (actionMode == null) {
                // With no config manager, a tap outside selection does nothing.
                videoConfigManager?.let { manager ->
                    manager.saveLastPlayed(
                        requireContext().applicationContext,
                        video
                    )

                    // The last-played time and encrypted flag are stored before the player opens;
                    // setLastPlayedId highlights the row at once instead of waiting for the
                    // DataStore observer.
                    val playerHelper = PlayerHelper.getInstance(requireActivity().applicationContext)
                    playerHelper.updateLastPlaybackTime(video, System.currentTimeMillis())
                    playerHelper.updateIsEncrypted(video)
                    videoAdapter!!.setLastPlayedId(video.id)
                    val builder = VideoConfigBean.Builder()
                    // Menu items and sort type are copied only when the argument bean was given;
                    // otherwise the builder keeps its own values.
                    videoConfig?.let {
                        builder.setMenuItems(it.menuItems)
                        builder.setSortType(it.sortType)
                    }
                    // The player gets the filtered list, and the adapter position is mapped with
                    // getRealPosition so it indexes that list rather than the adapter's list.
                    builder.setVideoList(SelectionFilter.filter(videoAdapter!!.currentList, function != TYPE_SEARCH))
                    builder.setPosition(SelectionFilter.getRealPosition(position, function != TYPE_SEARCH))
                    manager.openVideo(requireContext(), builder.build())
                }
            } else {
                // During selection a tap only ever selects; items are deselected through the
                // tracker's own gestures.
                videoTracker!!.setItemsSelected(mutableListOf(video), true)
            }
        }
    }

    /**
     * Launchers are registered as property initializers, so registration happens while the
     * fragment is constructed, as the Activity Result API requires.
     */
    private val encryptLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onEncryptActivityResult(result)
        }

    /**
     * Internal so code outside this class can start the write-access request; its result re-runs
     * renameVideo through onRenameActivityResult.
     */
    internal val renameLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            onRenameActivityResult(result)
        }

    internal var encryptHelper = ActivityResultLauncherHelper.create(this)

    /**
     * Receives the system delete-confirmation result started from onDeleteResult.
     */
    private val deleteLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            onDeleteActivityResult(result)
        }

    /**
     * Receives the result of the move confirmation started from onMoveResult.
     */
    private val moveLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            onMoveActivityResult(result)
        }

    /**
     * A single shared instance, so removeCallbacks can cancel a pending scroll before a new one is
     * posted; a burst of list updates then scrolls only once.
     */
    private val scrollToTopRunnable = Runnable { scrollToTopIfLoaded() }

    /**
     * Scrolls only after the view model reports the data loaded, and posts to the RecyclerView so
     * the scroll runs after the pending layout pass.
     */
    private fun scrollToTopIfLoaded() {
        if (videoLibraryViewModel!!.isLoaded()) {
            try {
                binding!!.rvVideo.post { this.scrollToTop() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun scrollToTop() {
        binding!!.rvVideo.scrollToPosition(0)
    }

    /**
     * Search is allowed when no config manager exists.
     */
    private fun canSearch(): Boolean {
        return videoConfigManager?.isSearchable() ?: true
    }

    /**
     * The colour span covers the whole title, from 0 to its length.
     */
    private fun setActionModeTitle(title: String, mode: ActionMode?) {
        val spannable = SpannableString(title)
        spannable.setSpan(
            ForegroundColorSpan(
                resources.getColor(
                    R.color.action_mode_title_color
                )
            ), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mode?.title = spannable
    }

    /**
     * Copies operateList and the filtered adapter list into fresh lists and hands both to
     * VideoListManager.processVideoOperation with a type code. Callers here pass 0 after delete, 1
     * after rename, 2 after a private move and 3 for onVideoRemoved, and each ignores the returned
     * list.
     */
    internal fun buildFileBeans(
        type: Int,
        operateList: List<Video>,
        fileBeans: List<FileBean> = ArrayList()
    ): List<Video> {
        val beans: MutableList<Video> = ArrayList<Video>()
        beans.addAll(operateList)
        val videos: MutableList<Video> = ArrayList<Video>()
        videos.addAll(SelectionFilter.filter(videoAdapter!!.currentList, function != TYPE_SEARCH))
        return VideoListManager.processVideoOperation(requireContext(), type, beans, videos, fileBeans)
    }

    /**
     * Must run before initViewModels, because the observers attached there submit lists to
     * videoAdapter.
     */
    private fun setupRecyclerView() {
        val recyclerView = binding!!.rvVideo

        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                requireContext(),
                R.dimen.video_recycler_view_default_spacing
            )
        )

        // Tension 1f gives the spring animator a mild overshoot.
        val overshootInterpolator = OvershootInterpolator(1f)
        recyclerView.itemAnimator = SpringItemAnimator(overshootInterpolator)
        videoAdapter = VideoAdapter(requireContext())

        // Two columns. The span lookup below lets rows of view types 2 and 3 fill both, so after a
        // type-2 row at position 0 the next two videos share one row.
        val gridLayoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // view types 2 and 3 take the whole row
                if (videoAdapter!!.getItemViewType(position) == 2 || videoAdapter!!.getItemViewType(
                        position
                    ) == 3
                ) {
                    return 2
                }
                return 1
            }
        }
        recyclerView.adapter = videoAdapter

        // Any scroll state change sets editing to false. The editingLive observer then hides the
        // toolbar, and sort or view-type changes show it again by setting editing to true.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                videoLibraryViewModel!!.setEditing(false)
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reports true only when the list is at its top (it cannot scroll up) and no
                // selection UI is active. Scrolling down one row, or any scroll during selection,
                // reports false.
                if (activity != null && requireActivity() is OnUpdateUIListener) {
                    (requireActivity() as OnUpdateUIListener).onModeChanged(
                        !updatingUi && !recyclerView.canScrollVertically(-1)
                    )
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        recyclerView.layoutManager = gridLayoutManager

        // The tracker id is TAG, with keys from the adapter and item details from the views.
        // Parcelable storage matches the Video keys, and the predicate allows every item and
        // multiple selection.
        videoTracker = SelectionTracker.Builder(
            TAG,
            binding!!.rvVideo,
            VideoAdapter.ListenerAdapter(videoAdapter!!),
            VideoAdapter.ViewCallback(binding!!.rvVideo),
            StorageStrategy.createParcelableStorage(Video::class.java)
        ).withSelectionPredicate(VideoSelectionPredicate()).build()

        // Keeps the adapter's select mode in step with the selection. The mode goes from
        // "no_select_mode" to "select_mode" on the first pick. It becomes "un_select_mode" when
        // the selection empties while the bar stays open, and "no_select_mode" once the bar is
        // gone. For example, picking 1 of 5 opens the bar titled "1/5", and deselecting it shows
        // "0/5" with the bar still open.
        videoTracker!!.addObserver(object : SelectionTracker.SelectionObserver<Video>() {

            override fun onSelectionChanged() {
                super.onSelectionChanged()
                val totalCount = SelectionFilter.count(videoAdapter!!.itemCount, function != TYPE_SEARCH)
                val currentCount = videoTracker!!.selection.size()
                // any selected item starts the action mode
                if (!videoTracker!!.selection.isEmpty) {
                    // The cast throws unless the host is an AppCompatActivity; the mode is started
                    // once and reused while it stays open.
                    if (actionMode == null) {
                        actionMode =
                            (requireActivity() as AppCompatActivity).startSupportActionMode(
                                actionModeCallback
                            )
                    }
                    actionMode?.menu?.let {
                        // The select-all icon reflects whether every selectable item is selected,
                        // which is the same test the toggle uses.
                        it.updateSelectAllItem(requireContext(), currentCount == totalCount)
                    }
                    setActionModeTitle("$currentCount/$totalCount", actionMode)
                    if (videoAdapter!!.selectMode == "no_select_mode" || videoAdapter!!.selectMode == "un_select_mode") {
                        videoAdapter!!.selectMode = "select_mode"
                    }
                } else {
                    if (actionMode == null) {
                        if (videoAdapter!!.selectMode == "select_mode") {
                            videoAdapter!!.selectMode = "no_select_mode"
                        }
                    } else {
                        actionMode?.menu?.let {
                            it.updateSelectAllItem(requireContext(), currentCount == totalCount)
                        }
                        setActionModeTitle("$currentCount/$totalCount", actionMode)
                        if (videoAdapter!!.selectMode == "select_mode") {
                            videoAdapter!!.selectMode = "un_select_mode"
                        }
                    }
                }
            }
        })

        // The adapter gets the tracker only after build(), since the tracker needs the adapter to
        // exist first.
        videoAdapter!!.setTracker(videoTracker!!)
        videoAdapter!!.setListener(adapterListener)
    }

    private fun initViewModels() {
        // Keyed by searchKey in activity scope, so fragments with the same key share one
        // VideoStoreViewModel, and every empty-key fragment shares one instance.
        videoStoreViewModel = ViewModelProvider(
            requireActivity(),
            VideoStoreViewModelFactory(requireActivity().application)
        )[
            searchKey,
            VideoStoreViewModel::class.java,
        ]

        // One VideoViewModel per activity, so the selected, private and rename state stored on it
        // is shared with other fragments using the default key.
        videoLibraryViewModel = ViewModelProvider(
            requireActivity(),
            VideoViewModelFactory(requireActivity().application)
        )[VideoViewModel::class.java]

        // Starts in editing state so the toolbar is visible when the list first appears.
        videoLibraryViewModel!!.setEditing(true)

        // Watches the DataStore id of the last played video, using the encrypted key in
        // BE_ENCRYPTED. A missing key becomes -1, and search mode ignores it.
        requireContext().dataStore.data.asLiveData()
            .observe(viewLifecycleOwner) { preferences: Preferences ->
                val videoId = preferences[longPreferencesKey(
                    if (function != BE_ENCRYPTED) "last_play_video_id" else "last_play_encrypted_video_id"
                )]
                val id = videoId ?: -1L
                if (function != TYPE_SEARCH) {
                    videoAdapter!!.setLastPlayedId(id)
                }
            }

        // With a key, TYPE_SEARCH runs searchByKey, and its observer always hides the empty state.
        // BE_ENCRYPTED only observes allVideos, leaving the load to onSortChanged. Every other
        // mode runs search and observes folderVideos.
        if (!TextUtils.isEmpty(searchKey)) {
            when (function) {
                TYPE_SEARCH -> {
                    videoStoreViewModel!!.searchByKey(searchKey, sortState, function == BE_ENCRYPTED)
                    videoStoreViewModel!!.searchResult.observe(viewLifecycleOwner) { videos ->
                        updateEmptyStateWithList(videos)
                    }
                }

                BE_ENCRYPTED -> {
                    videoStoreViewModel!!.allVideos.observe(viewLifecycleOwner) { videos ->
                        updateSearchEmptyState(videos)
                    }
                }

                else -> {
                    videoStoreViewModel!!.search(searchKey, sortState, function == BE_ENCRYPTED)
                    videoStoreViewModel!!.folderVideos.observe(viewLifecycleOwner) { videos ->
                        updateListAndScroll(videos)
                    }
                }
            }

        } else {
            // With no key, every mode, search included, observes allVideos; the load itself is
            // started by onSortChanged calling loadAllVideos.
            videoStoreViewModel!!.allVideos.observe(viewLifecycleOwner) { videos ->
                updateListAndScroll(videos)
            }
        }

        videoStoreViewModel!!.deleteResult.observe(viewLifecycleOwner) { result: Any? ->
            onDeleteResult(result)
        }
        // Each sortFlow emission removes the old videoSortFlow observer before adding one bound to
        // the new flag. Without the removal, observers would stack up and onSortChanged would run
        // once per past emission.
        videoLibraryViewModel!!.sortFlow.observe(viewLifecycleOwner) { flag: Boolean ->
            videoLibraryViewModel!!.videoSortFlow.removeObservers(viewLifecycleOwner)
            videoLibraryViewModel!!.videoSortFlow.observe(viewLifecycleOwner) { sort ->
                onSortChanged(flag, sort)
            }
        }
        videoLibraryViewModel!!.viewTypeFlow.observe(viewLifecycleOwner) { integer: Int? ->
            onViewTypeChanged(integer)
        }
        videoLibraryViewModel!!.editingLive.observe(viewLifecycleOwner) { editing: Boolean ->
            updateToolbarVisibility(editing)
        }
        binding!!.toolbarContainer.ivBack.setOnClickListener { onBackClick() }
        // Sets the last-played id from PlayerHelper once, on the main thread. Unlike the DataStore
        // observer, this also applies in search mode.
        lifecycleScope.launch(Dispatchers.Main) {
            val videoId = PlayerHelper.getInstance(requireActivity().applicationContext).getLastPlayVideoId()
            videoAdapter!!.setLastPlayedId(videoId)
        }
        // deleteAll results are handled as move results, with the same PendingIntent handling as
        // deletes.
        videoStoreViewModel!!.deleteAll.observe(viewLifecycleOwner) { result: Any? ->
            onMoveResult(result)
        }
        // The event's second element must be a Video, or the cast in onVideoRemoved throws
        // ClassCastException.
        videoLibraryViewModel!!.selectedVideoEventLiveData.observe(viewLifecycleOwner) { result ->
            onVideoRemoved(result)
        }
    }

    /**
     * Hides the empty state even for an empty result, and sets the search key after submitting.
     */
    private fun updateEmptyStateWithList(videos: List<Video>) {
        binding!!.emptyState.root.visibility = View.GONE
        videoAdapter!!.submitList(SelectionFilter.buildItems(videos, function != TYPE_SEARCH))
        videoAdapter!!.setSearchKey(searchKey)
    }

    /**
     * The scroll to top is posted from the submitList commit callback, so it runs only after the
     * new items are in place, and only when there are items.
     */
    private fun updateSearchEmptyState(videos: List<Video>) {
        binding!!.emptyState.root.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        videoAdapter!!.submitList(SelectionFilter.buildItems(videos, function != TYPE_SEARCH)) {
            if (videos.isNotEmpty()) {
                handler?.removeCallbacks(scrollToTopRunnable)
                handler?.post(scrollToTopRunnable)
            }
        }
    }

    /**
     * The same body as updateSearchEmptyState, used for the folder and all-videos lists.
     */
    private fun updateListAndScroll(videos: List<Video>) {
        binding!!.emptyState.root.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        videoAdapter!!.submitList(SelectionFilter.buildItems(videos, function != TYPE_SEARCH)) {
            if (videos.isNotEmpty()) {
                handler?.removeCallbacks(scrollToTopRunnable)
                handler?.post(scrollToTopRunnable)
            }
        }
    }

    /**
     * A null result means the delete finished, so success is shown. On Android 11 and later a
     * PendingIntent is launched for system confirmation, and any other non-null value does
     * nothing. Below 11 a non-null value shows the failure toast.
     */
    private fun onDeleteResult(result: Any?) {
        if (result != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (result is PendingIntent) {
                    try {
                        deleteLauncher.launch(IntentSenderRequest.Builder(result.intentSender).build())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Toast.makeText(requireContext(), R.string.fenvaro_video_delete_failed, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(requireContext(), R.string.fenvaro_video_delete_successfully, Toast.LENGTH_SHORT).show()
            onVideosUpdated(videoLibraryViewModel!!.selectedList)
        }
    }

    /**
     * Follows onDeleteResult: null means the move finished, and a PendingIntent on Android 11 and
     * later is launched through moveLauncher. Below 11 a non-null value shows the delete failure
     * text.
     */
    private fun onMoveResult(result: Any?) {
        if (result != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (result is PendingIntent) {
                    try {
                        moveLauncher.launch(IntentSenderRequest.Builder(result.intentSender).build())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Toast.makeText(requireContext(), R.string.fenvaro_video_delete_failed, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(requireContext(), R.string.video_move_private_successfully, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The new sort is stored even when flag is false, so later searches use it; only a true flag
     * reloads. With a key the mode picks searchByKey, loadAllVideos or search. With no key, search
     * mode shows a blank list and other modes load all videos.
     */
    private fun onSortChanged(flag: Boolean, sort: Pair<String, Boolean>) {
        sortState = sort
        if (!flag) {
            return
        }
        if (!TextUtils.isEmpty(searchKey)) {
            when (function) {
                TYPE_SEARCH -> videoStoreViewModel!!.searchByKey(searchKey, sort, function == BE_ENCRYPTED)
                BE_ENCRYPTED -> videoStoreViewModel!!.loadAllVideos(sort, function == BE_ENCRYPTED)
                else -> videoStoreViewModel!!.search(searchKey, sort, function == BE_ENCRYPTED)
            }
        } else if (function == TYPE_SEARCH) {
            // An empty search shows neither the empty state nor results.
            binding!!.emptyState.root.visibility = View.GONE
            videoAdapter!!.submitList(ArrayList())
        } else {
            videoStoreViewModel!!.loadAllVideos(sort, function == BE_ENCRYPTED)
        }
    }

    /**
     * An unchanged value returns at once. 1 switches to the two-column grid and 0 to a vertical
     * list, while any other value keeps the layout manager but is still stored.
     */
    private fun onViewTypeChanged(integer: Int?) {
        if (integer == viewType) {
            return
        }
        when (integer) {
            1 -> {
                // A new grid needs its own span lookup, built with the same full-width rule for
                // view types 2 and 3 as in setupRecyclerView.
                val gridLayoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (videoAdapter!!.getItemViewType(position) == 2 || videoAdapter!!.getItemViewType(
                                position
                            ) == 3
                        ) {
                            return 2
                        }
                        return 1
                    }
                }
                binding!!.rvVideo.layoutManager = gridLayoutManager
            }

            0 -> binding!!.rvVideo.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // The flow must not emit null: null never equals viewType, so it would reach this !! and
        // throw. Storing the value here makes the next identical emission return early.
        videoAdapter!!.viewType = integer!!
    }

    /**
     * Driven by editingLive: hidden while scrolling, shown after sort or view-type changes.
     */
    private fun updateToolbarVisibility(editing: Boolean) {
        binding!!.toolbarContainer.root.visibility = if (editing) View.VISIBLE else View.GONE
    }

    /**
     * Called for each selected-video event; the removed video also leaves the player and goes
     * through buildFileBeans with type 3.
     */
    private fun onVideoRemoved(result: Pair<*, *>) {
        val video = result.second as Video
        removeVideosFromPlayer(mutableListOf(video))
        onVideosUpdated(arrayListOf(video))
        buildFileBeans(3, mutableListOf(video))
    }

    /**
     * Splits the list by whether each folder is on the SD card. If any is, SAF permission for
     * SAFUtils.mSdPath is requested and the whole list goes to deleteVideosWithSaf. For example,
     * with three videos and one on the card, sdFileList gets one folderPath/fileName path and all
     * three are deleted after permission.
     */
    internal fun deleteVideos(deleteList: List<Video>) {
        var containsSd = false
        val sdFileList = mutableListOf<String>()
        val deleteVideo: MutableList<Video> = ArrayList()

        for (video in deleteList) {
            if (SAFUtils.isSdCardByPath(video.folderPath)) {
                val sdPath = File(video.folderPath, video.fileName).path
                sdFileList.add(sdPath)
                containsSd = true
            } else {
                deleteVideo.add(video)
            }
        }

        if (containsSd) {
            SAFUtils.checkAndRequestSafPermission(
                this,
                SAFUtils.mSdPath
            ) {
                deleteVideosWithSaf(deleteList, sdFileList)
            }
        } else {
            // On Android 11 and later, outside encrypted mode, the store deletes directly and
            // follow-up comes through deleteResult and onDeleteActivityResult. Otherwise a confirm
            // dialog runs first, and only a result of -1 deletes and cleans up here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && function != BE_ENCRYPTED) {
                videoStoreViewModel!!.delete(deleteList)
                actionMode?.finish()
            } else {
                DialogUtils.showDeleteDialog(parentFragmentManager, object : OnResultListener<Int> {
                    override fun onResult(result: Int) {
                        if (result == -1) {
                            videoStoreViewModel!!.delete(deleteList)
                            removeVideosFromPlayer(deleteList.toMutableList())
                            onVideosUpdated(deleteList.toMutableList())
                            buildFileBeans(0, deleteList.toMutableList())
                            actionMode?.finish()
                        }
                    }
                })
            }
        }
    }

    /**
     * Takes the same two paths as the non-SD case in deleteVideos, once SAF permission has been
     * granted.
     */
    private fun deleteVideosWithSaf(deleteList: List<Video>, sdFileList: List<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && function != BE_ENCRYPTED) {
            videoStoreViewModel!!.delete(deleteList)
            actionMode?.finish()
        } else {
            DialogUtils.showDeleteDialog(parentFragmentManager, object : OnResultListener<Int> {
                override fun onResult(result: Int) {
                    if (result == -1) {
                        videoStoreViewModel!!.delete(deleteList)
                        removeVideosFromPlayer(deleteList.toMutableList())
                        onVideosUpdated(deleteList.toMutableList())
                        buildFileBeans(0, deleteList.toMutableList())
                        actionMode?.finish()
                    }
                }
            })
        }
    }

    /**
     * operateFinished stays false until a success or error callback runs, and cancelling the
     * progress dialog calls FileOperateUtils.cancelEncrypted. Progress percentages are truncated,
     * so 42.7 is stored as 42.
     */
    internal fun encryptVideo(video: Video) {
        videoLibraryViewModel!!.operateFinished = false
        val progressDialog =
            ProgressDialog.newInstance(getString(R.string.fenvaro_video_private_videos))
                .setCancelListener { FileOperateUtils.cancelEncrypted() }
        progressDialog.show(parentFragmentManager, ProgressDialog.TAG)

        FileOperateUtils.encrypted(
            requireActivity().application,
            OperateModeEnum.VIDEO,
            video.uriString,
            video.path,
            video.size,
            object : OnBufferedListener {
                override fun buffered(percent: Double) {
                    videoLibraryViewModel!!.progress = percent.toInt()
                }
            },
            object : OnOperateListener {
                override fun onOperateError(
                    mode: OperateEnum,
                    e: Exception,
                    pendingIntent: PendingIntent?,
                    fileBeans: MutableList<FileBean>?
                ) {
                    videoLibraryViewModel!!.operateFinished = true
                    videoLibraryViewModel!!.flag = false
                }

                override fun onOperateSuccess(
                    mode: OperateEnum,
                    fileBeans: MutableList<FileBean>
                ) {
                    // privateList and privatePaths are reset to this one video and its output
                    // paths. moveVideos is called once per returned bean, so two beans mean two
                    // move calls for the same video.
                    videoLibraryViewModel!!.operateFinished = true
                    videoLibraryViewModel!!.flag = true
                    videoLibraryViewModel!!.privateList.clear()
                    videoLibraryViewModel!!.privatePaths.clear()
                    videoLibraryViewModel!!.privateList.add(video)
                    for (bean in fileBeans) {
                        videoLibraryViewModel!!.addPrivatePath(bean.path)
                        videoStoreViewModel!!.moveVideos(mutableListOf(video), bean.path)
                    }

                    // Below Android 11 the cleanup happens here. On later versions it is left to
                    // onMoveActivityResult, which reads privateList and privatePaths, so they must
                    // stay untouched until that result arrives.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        removeVideosFromPlayer(mutableListOf(video))
                        onVideosUpdated(videoLibraryViewModel!!.privateList)
                        buildFileBeans(2, mutableListOf(video))
                    }
                }

                // Both error overloads record a finished, failed operation in the same way.
                override fun onOperateError(
                    mode: OperateEnum,
                    fileBeans: MutableList<FileBean>
                ) {
                    videoLibraryViewModel!!.operateFinished = true
                    videoLibraryViewModel!!.flag = false
                }
            })
    }

    /** Moves a private video back out (to Movies), the way encryptVideo moves one in. */
    internal fun decryptVideo(video: Video) {
        // Cancelling the dialog calls CancelDecryptCallback.onResult with the platform's cancel
        // string id; progress is truncated the same way as for encryption.
        videoLibraryViewModel!!.operateFinished = false
        ProgressDialog.newInstance(getString(R.string.decrypt))
            .setCancelListener { CancelDecryptCallback().onResult(android.R.string.cancel) }
            .show(parentFragmentManager, ProgressDialog.TAG)
        // The private file at video.path is the source, and the target is displayName inside the
        // video's folderPath.
        FileOperateUtils.decrypt(
            requireActivity().application, OperateModeEnum.VIDEO, video.title, video.displayName, video.size,
            video.width, video.height, video.path, File(video.folderPath, video.displayName).path,
            object : OnBufferedListener {
                override fun buffered(percent: Double) {
                    videoLibraryViewModel!!.progress = percent.toInt()
                }
            },
            object : OnOperateListener {
                // The four-argument error delegates to the two-argument one with an empty list, so
                // both failures set the same flags.
                override fun onOperateError(
                    mode: OperateEnum,
                    e: Exception,
                    pendingIntent: PendingIntent?,
                    fileBeans: MutableList<FileBean>?
                ) = onOperateError(mode, mutableListOf())

                override fun onOperateSuccess(mode: OperateEnum, fileBeans: MutableList<FileBean>) {
                    videoLibraryViewModel!!.operateFinished = true
                    videoLibraryViewModel!!.flag = true
                    // The private copy and its row go; the scan lists the public copy again.
                    removeVideosFromPlayer(mutableListOf(video))
                    // File.delete reports failure by returning false, which is ignored, so the row
                    // is removed even if the private file stays.
                    File(video.path).delete()
                    videoStoreViewModel!!.removeVideos(mutableListOf(video))
                    // An empty observer is attached only so the scan LiveData has an active
                    // observer; each successful decrypt attaches one more for the view's lifetime.
                    videoStoreViewModel!!.getScanLiveData().observe(viewLifecycleOwner) { }
                }

                override fun onOperateError(mode: OperateEnum, fileBeans: MutableList<FileBean>) {
                    videoLibraryViewModel!!.operateFinished = true
                    videoLibraryViewModel!!.flag = false
                }
            })
    }

    private fun initEmptyView() {
        binding!!.emptyState.ivEmpty.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.video_ic_no_video)
        binding!!.emptyState.tvEmpty.text = getString(R.string.video_no_video)
    }

    /**
     * Counts as not encrypted when no config manager exists.
     */
    private fun isEncryptedMode(): Boolean {
        return videoConfigManager?.isEncrypted() ?: false
    }

    /**
     * -1 is Activity.RESULT_OK. Cleanup uses selectedList as stored when delete was tapped; any
     * other result leaves everything as it was.
     */
    private fun onDeleteActivityResult(result: ActivityResult) {
        if (result.resultCode == -1) {
            removeVideosFromPlayer(videoLibraryViewModel!!.selectedList)
            videoStoreViewModel!!.removeVideos(videoLibraryViewModel!!.selectedList)
            onVideosUpdated(videoLibraryViewModel!!.selectedList)
            buildFileBeans(0, videoLibraryViewModel!!.selectedList)
            Toast.makeText(requireContext(), R.string.fenvaro_video_delete_successfully, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * On RESULT_OK the store records the private videos with their new paths. On RESULT_CANCELED
     * (0) the files at privatePaths, collected by encryptVideo's success callback, are deleted on
     * an IO thread. Other codes do nothing.
     */
    private fun onMoveActivityResult(result: ActivityResult) {
        if (result.resultCode == -1) {
            Toast.makeText(requireContext(), R.string.video_move_private_successfully, Toast.LENGTH_SHORT).show()
            removeVideosFromPlayer(videoLibraryViewModel!!.privateList)
            videoStoreViewModel!!.updatePrivateVideos(
                videoLibraryViewModel!!.privateList,
                videoLibraryViewModel!!.privatePaths
            )
            onVideosUpdated(videoLibraryViewModel!!.privateList)
            buildFileBeans(2, videoLibraryViewModel!!.privateList)
        } else if (result.resultCode == 0) {
            MainScope().launch(Dispatchers.IO) {
                for (path in videoLibraryViewModel!!.privatePaths) {
                    File(path).delete()
                }
            }
        }
    }

    private fun onEncryptActivityResult(result: ActivityResult) {
        // result code 1116 carries the video to encrypt
        if (result.resultCode == 1116) {
            // A missing or null ARG_VIDEO extra silently skips encryption.
            val video = result.data?.getParcelableExtra<Video>("ARG_VIDEO")
            if (video != null) {
                encryptVideo(video)
            }
        }
    }

    /**
     * After write access is granted, the rename is retried with the video, name and position that
     * renameVideo stored before the request was launched.
     */
    private fun onRenameActivityResult(result: ActivityResult) {
        if (result.resultCode == -1) {
            renameVideo(
                videoLibraryViewModel!!.getCurrentVideo(),
                videoLibraryViewModel!!.getSearchQuery(),
                videoLibraryViewModel!!.position
            )
        }
    }

    /**
     * The same steps as a tap outside selection, except that the player gets no menu items or sort
     * type from the argument bean; with no config manager it returns at once.
     */
    internal fun playVideo(video: Video, position: Int) {
        val manager = videoConfigManager ?: return
        manager.saveLastPlayed(requireContext(), video)
        val playerHelper = PlayerHelper.getInstance(requireContext().applicationContext)
        playerHelper.updateLastPlaybackTime(video, System.currentTimeMillis())
        playerHelper.updateIsEncrypted(video)
        videoAdapter!!.setLastPlayedId(video.id)
        manager.openVideo(
            requireContext(),
            VideoConfigBean.Builder()
                .setVideoList(SelectionFilter.filter(videoAdapter!!.currentList, function != TYPE_SEARCH))
                .setPosition(SelectionFilter.getRealPosition(position, function != TYPE_SEARCH))
                .build()
        )
    }

    /**
     * Saves 1 through the view model; the menu titles this item with the folder string.
     */
    private fun onFunctionClick() {
        videoLibraryViewModel!!.saveShowFunction(1)
    }

    /**
     * With no key, and the library not embedded, the activity is finished. Otherwise onBackPressed
     * goes through the dispatcher, where the callback from setupBackHandler handles folder and
     * search modes.
     */
    private fun onBackClick() {
        if (TextUtils.isEmpty(searchKey) && !VideoLibraryConfig.isEmbedded()) {
            requireActivity().finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

    /**
     * The callback is enabled only in BE_INDIVIDUAL and TYPE_SEARCH and is bound to the view
     * lifecycle. It resets the host listeners and titles, then pops every back-stack entry,
     * because popBackStack(null, POP_BACK_STACK_INCLUSIVE) empties the stack.
     */
    private fun setupBackHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(
                (function == BE_INDIVIDUAL || function == TYPE_SEARCH)
            ) {
                override fun handleOnBackPressed() {
                    if (requireActivity() is OnFolderItemClickListener) {
                        (requireActivity() as OnFolderItemClickListener).onFolderItemClick(false)
                    }
                    if (parentFragment != null && requireParentFragment() is OnFolderItemClickListener) {
                        (requireParentFragment() as OnFolderItemClickListener).onFolderItemClick(false)
                    }
                    if (activity != null && requireActivity() is OnUpdateUIListener) {
                        (requireActivity() as OnUpdateUIListener).setTitle(getString(R.string.fenvaro_mime_type_video))
                    }
                    if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
                        (requireParentFragment() as OnUpdateUIListener).setTitle(getString(R.string.fenvaro_mime_type_video))
                    }
                    parentFragmentManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
            })
    }

    private fun onVideosUpdated(videos: List<Video>) {}

    /**
     * Position, video and new name are stored before the null check, so onRenameActivityResult can
     * repeat the call later. A null video stops here after storing them.
     */
    internal fun renameVideo(renameVideo: Video?, result: String, position: Int) {
        videoLibraryViewModel!!.position = position
        videoLibraryViewModel!!.setCurrentVideo(renameVideo)
        videoLibraryViewModel!!.setSearchQuery(result)
        if (renameVideo == null) {
            return
        }
        // SD-card files are renamed through SAF on the calling thread. The new name is the entered
        // text plus the extension, so "clip" with extension "mp4" becomes "clip.mp4".
        if (SAFUtils.isSdCardByPath(renameVideo.path)) {
            val file = File(renameVideo.folderPath, renameVideo.fileName)
            val rename = "$result.${renameVideo.extension}"
            if (SAFUtils.rename(requireContext(), file.path, rename)) {
                videoStoreViewModel!!.updateTitle(renameVideo, result)
                videoAdapter!!.notifyItemChanged(position)
                PlayerHelper.getInstance(requireActivity().applicationContext).reVideoTitle(
                    renameVideo,
                    result
                )
                buildFileBeans(1, mutableListOf(renameVideo))
                Toast.makeText(
                    requireContext(),
                    R.string.video_rename_succeeded,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    requireContext(),
                    R.string.fenvaro_video_rename_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Other files are renamed by FileOperateUtils in a coroutine started on the IO
            // dispatcher. The store, the adapter row, the player's title and buildFileBeans with
            // type 1 are updated only on success.
            MainScope().launch(Dispatchers.IO) {
                FileOperateUtils.rename(
                    requireContext(), OperateModeEnum.VIDEO,
                    renameVideo.id, renameVideo.folderPath, result,
                    renameVideo.title, renameVideo.extension,
                    object : OnOperateListener {
                        override fun onOperateSuccess(
                            mode: OperateEnum,
                            fileBeans: MutableList<FileBean>
                        ) {
                            videoStoreViewModel!!.updateTitle(renameVideo, result)
                            // The row's video was renamed in place, so the list's diff sees no change: redraw it.
                            videoAdapter!!.notifyItemChanged(position)
                            PlayerHelper.getInstance(requireActivity().applicationContext).reVideoTitle(
                                renameVideo,
                                result
                            )
                            buildFileBeans(1, mutableListOf(renameVideo))
                            Toast.makeText(
                                requireContext(),
                                R.string.video_rename_succeeded,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        override fun onOperateError(
                            mode: OperateEnum,
                            e: Exception,
                            pendingIntent: PendingIntent?,
                            fileBeans: MutableList<FileBean>?
                        ) {
                            // on Android 11+ the system asks the user for write access first
                            if (pendingIntent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                renameLauncher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    R.string.fenvaro_video_rename_failed,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // This error variant never retries and only reports failure.
                        override fun onOperateError(
                            mode: OperateEnum,
                            fileBeans: MutableList<FileBean>
                        ) {
                            Toast.makeText(
                                requireContext(),
                                R.string.fenvaro_video_rename_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
            }
        }
    }

    /**
     * If the host already shows both home-as-up and show-home, nothing changes. Otherwise the up
     * arrow is shown only in folder and search modes, and onHiddenChanged takes it back out.
     */
    private fun setupActionBar() {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar ?: return
        val displayOptions = actionBar.displayOptions
        actionBarHandled = (displayOptions and ActionBar.DISPLAY_HOME_AS_UP) != 0 &&
                (displayOptions and ActionBar.DISPLAY_SHOW_HOME) != 0
        if (!actionBarHandled) {
            val isBack = function == BE_INDIVIDUAL || function == TYPE_SEARCH
            actionBar.setDisplayHomeAsUpEnabled(isBack)
            actionBar.setDisplayShowHomeEnabled(isBack)
        }
    }

    /**
     * Sends the same title to the activity and to the parent fragment, whichever implements the
     * listener. In BE_INDIVIDUAL the title is the key's last path segment without extension, so
     * "/sdcard/DCIM/Camera" shows "Camera". An empty search key shows the generic search title.
     */
    private fun updateToolbarTitle() {
        if (requireActivity() is OnUpdateUIListener) {
            val listener = requireActivity() as OnUpdateUIListener
            when (function) {
                BE_INDIVIDUAL -> listener.setTitle(File(searchKey).nameWithoutExtension)

                TYPE_SEARCH -> {
                    val fenvaroVideoSearch =
                        if (TextUtils.isEmpty(searchKey)) getString(R.string.fenvaro_video_search) else searchKey
                    listener.setTitle(fenvaroVideoSearch)
                }

                BE_ENCRYPTED -> listener.setTitle(getString(R.string.video_encrypted_video))

                else -> listener.setTitle(getString(R.string.fenvaro_mime_type_video))
            }
        }
        if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
            val listener = requireParentFragment() as OnUpdateUIListener
            when (function) {
                BE_INDIVIDUAL -> listener.setTitle(File(searchKey).nameWithoutExtension)

                TYPE_SEARCH -> {
                    val fenvaroVideoSearch =
                        if (TextUtils.isEmpty(searchKey)) getString(R.string.fenvaro_video_search) else searchKey
                    listener.setTitle(fenvaroVideoSearch)
                }

                BE_ENCRYPTED -> listener.setTitle(getString(R.string.video_encrypted_video))

                else -> listener.setTitle(getString(R.string.fenvaro_mime_type_video))
            }
        }
    }

    /**
     * During audio playback, the videos are only dropped from the player's list, and an exit
     * broadcast is sent if nothing is left to play. In window playback, emptying the list closes
     * and releases the player. Otherwise the latest video is fetched on IO, and if it is one of
     * those removed the player saves its info.
     */
    private fun removeVideosFromPlayer(deleteList: List<Video>) {
        val playerHelper = PlayerHelper.getInstance(requireActivity().applicationContext)
        val audioPlayService = AudioPlayService.getInstance()

        if (audioPlayService != null && audioPlayService.isAudioPlay) {
            playerHelper.deleteVideoList(deleteList.toMutableList())
            if (playerHelper.video == null) {
                requireContext().sendBroadcast(Intent("com.fenvaro.videoconfig.MSG_EXIT_AUDIO_PLAY"))
            }
            return
        }
        if (playerHelper.isWindows) {
            playerHelper.deleteVideoList(deleteList.toMutableList())
            if (playerHelper.video == null) {
                playerHelper.savePlayingVideoIdAndPath(false)
                playerHelper.isWindows = false
                videoConfigManager?.close(requireActivity().application, true)
                playerHelper.closeWindow()
                playerHelper.release()
            }
        } else {
            MainScope().launch(Dispatchers.IO) {
                val video = videoStoreViewModel!!.getLatest(false)
                if (video != null) {
                    for (bean in deleteList) {
                        if (video.id == bean.id) {
                            playerHelper.saveVideoInfo()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The handler is created here and nulled in onDestroyView; every post to it uses a null
        // check.
        handler = Handler(Looper.getMainLooper())
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()
        reenterTransition = MaterialFadeThrough()

        // Missing arguments leave the defaults: an empty key, mode 0 and no config bean.
        arguments?.let {
            searchKey = it.getString("key", "")
            function = it.getInt("function", 0)
            videoConfig = it.getParcelable("video_config_bean")
        }

        // fileBeans is restored in a coroutine on the IO dispatcher, so the assignment happens
        // after onCreate returns.
        lifecycleScope.launch(Dispatchers.IO) {
            savedInstanceState?.getParcelableArrayList<Parcelable>("mFileBeans")?.let { fileBeans = it }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is assigned here and read with !! by every view method, which is why those
        // methods only run once the view exists.
        binding = FragmentVideoListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any queued scroll to top, since it would touch the RecyclerView of a destroyed
        // view.
        handler?.removeCallbacks(scrollToTopRunnable)
        handler = null
    }

    /**
     * When shown, the generic video title is restored whatever the mode. When hidden, the up arrow
     * is removed only if this fragment added it, that is in folder or search mode while
     * actionBarHandled is false.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (activity != null && requireActivity() is OnUpdateUIListener) {
                (requireActivity() as OnUpdateUIListener).setTitle(getString(R.string.fenvaro_mime_type_video))
            }
            if (parentFragment != null && requireParentFragment() is OnUpdateUIListener) {
                (requireParentFragment() as OnUpdateUIListener).setTitle(getString(R.string.fenvaro_mime_type_video))
            }
        } else {
            val actionBar = (activity as? AppCompatActivity)?.supportActionBar
            if (actionBar != null) {
                val isBack = function == BE_INDIVIDUAL || function == TYPE_SEARCH
                if (!actionBarHandled && isBack) {
                    actionBar.setDisplayHomeAsUpEnabled(false)
                    actionBar.setDisplayShowHomeEnabled(false)
                }
            }
        }
    }

    /**
     * Handled items return true; unknown ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            android.R.id.home -> onBackClick()
            R.id.action_search -> onSearchClick()
            R.id.action_select_all -> onSelectAll()
            R.id.action_function -> onFunctionClick()
            R.id.action_encrypted -> onEncryptClick()
            R.id.action_sort -> onSortClick()
            R.id.action_view_list -> onListViewClick()
            R.id.action_view_grid -> onGridViewClick()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.updateViewModeTitles(requireContext(), viewType)

        // Search is offered only in mode 0 when searching is allowed. The function item, titled
        // with the folder string, shows only in mode 0 when not in encrypted mode. The encrypted
        // entry is hidden only in BE_ENCRYPTED.
        menu.findItem(R.id.action_search)?.isVisible = function == 0 && canSearch()
        menu.findItem(R.id.action_function)?.title =
            getString(R.string.fenvaro_mime_type_folder)
        menu.findItem(R.id.action_function)?.isVisible =
            function == 0 && !isEncryptedMode() && function != BE_ENCRYPTED
        menu.findItem(R.id.action_encrypted)?.isVisible =
            function != BE_ENCRYPTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to the generated dispatcher, which runs the storage-gated encrypt
        // request once permission is granted.
        VideoListPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Replaces the key, so titles, sorting and onBackClick treat this fragment as searching for it
     * from now on.
     */
    fun onSearchIconClicked(key: String) {
        searchKey = key
        videoStoreViewModel!!.searchByKey(searchKey, sortState, function == BE_ENCRYPTED)
        videoStoreViewModel!!.searchResult.observe(viewLifecycleOwner) { videos ->
            onSearchResult(videos)
        }
    }

    /**
     * An empty key clears the list. Otherwise the inline tvSearchEmpty message, not the generic
     * empty state, reports zero matches.
     */
    private fun onSearchResult(videos: List<Video>) {
        binding!!.emptyState.root.visibility = View.GONE
        if (searchKey.isEmpty()) {
            videoAdapter!!.submitList(ArrayList())
        } else {
            binding!!.tvSearchEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
            videoAdapter!!.submitList(SelectionFilter.buildItems(videos, function != TYPE_SEARCH))
            videoAdapter!!.setSearchKey(searchKey)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The cast holds because fileBeans is created as an ArrayList and restored from
        // getParcelableArrayList.
        outState.putParcelableArrayList("mFileBeans", fileBeans as ArrayList<out Parcelable>)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Lets the host end selection; onDestroyActionMode then clears the tracker and notifies the
     * listeners.
     */
    fun finishActionMode() {
        if (actionMode != null) {
            actionMode!!.finish()
        }
    }

    /**
     * Only saves the new type. The layout switch happens in onViewTypeChanged when viewTypeFlow
     * emits the saved value, and showing the toolbar keeps the menu in reach.
     */
    fun setViewType(integer: Int) {
        if (viewType != integer) {
            videoLibraryViewModel!!.setEditing(true)
            videoLibraryViewModel!!.saveViewType(integer)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The order matters: setupRecyclerView creates the adapter and tracker, and initViewModels
     * then attaches observers that use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        SAFUtils.initSd(requireContext())
        updateToolbarTitle()
        setupActionBar()
        setupBackHandler()
        initEmptyView()
        setupRecyclerView()
        initViewModels()
    }

    /**
     * Reads the adapter's current type, 0 for list and 1 for grid, and throws before
     * setupRecyclerView has run.
     */
    val viewType: Int
        get() = videoAdapter!!.viewType

    /**
     * Without storage permission, the dispatcher requests it. With permission, the first lock type
     * and password values are read on IO and the private videos screen opens on the main thread.
     */
    fun onEncryptClick() {
        if (!PermissionUtils.hasStoragePermission(requireContext())) {
            VideoListPermissionsDispatcher.requestStorageForEncrypt(this)
        } else {
            MainScope().launch(Dispatchers.IO) {
                val lockType = PrivacyPreferences.getLockType(requireContext()).first()
                val password = PrivacyPreferences.getPassword(requireContext()).first()
                withContext(Dispatchers.Main) {
                    encryptHelper.openPrivateVideos(password, lockType)
                }
            }
        }
    }

    /**
     * Opens the search screen only with storage permission; any exception is printed and
     * swallowed.
     */
    fun onSearchClick() {
        try {
            val fragmentActivity = activity
            if (fragmentActivity != null && PermissionUtils.hasStoragePermission(fragmentActivity)) {
                ToggleSearchActivity.start(fragmentActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the action-mode item, this always selects the filtered list and never clears; it does
     * nothing without an activity or storage permission.
     */
    fun onSelectAll() {
        try {
            val fragmentActivity = activity ?: return

            if (!PermissionUtils.hasStoragePermission(fragmentActivity)) {
                return
            }
            videoTracker!!.setItemsSelected(
                SelectionFilter.filter(
                    videoAdapter!!.currentList,
                    function != TYPE_SEARCH
                ),
                true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog starts from the current sortState. The choice is only saved, and the reload
     * happens in onSortChanged when videoSortFlow emits.
     */
    fun onSortClick() {
        DialogUtils.showSortDialog(
            parentFragmentManager,
            0,
            sortState.first,
            sortState.second,
            object : OnResultListener<Pair<String, Boolean>> {
                override fun onResult(result: Pair<String, Boolean>) {
                    videoLibraryViewModel!!.setEditing(true)
                    videoLibraryViewModel!!.saveSortOrder(
                        result.first, result.second,
                        false, function == BE_ENCRYPTED
                    )
                }
            }
        )
    }

    /**
     * 1 and 0 are the grid and list values that onViewTypeChanged switches on.
     */
    fun onGridViewClick() {
        setViewType(1)
    }

    fun onListViewClick() {
        setViewType(0)
    }

    /**
     * Only request code 12110 is passed on to SAFUtils; every other result is left to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 12110) {
            SAFUtils.onSafActivityResult(this, requestCode, data)
        }
    }

    /**
     * Places no limits: every key and position can change state and multiple selection is allowed.
     */
    private class VideoSelectionPredicate : SelectionTracker.SelectionPredicate<Video>() {
        override fun canSetStateForKey(key: Video, nextState: Boolean): Boolean = true

        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = true

        override fun canSelectMultiple(): Boolean = true
    }

    companion object {
        /**
         * Also the id of the SelectionTracker built in setupRecyclerView.
         */
        private val TAG = VideoListFragment::class.java.simpleName

        // values of the "function" argument
        private const val BE_INDIVIDUAL = 1
        private const val TYPE_SEARCH = 2
        private const val BE_ENCRYPTED = 3

        /**
         * Stores the key, mode and optional config bean under the names onCreate reads. The
         * defaults, an empty key and mode 0, give the all-videos list.
         */
        fun newInstance(
            key: String = "",
            function: Int = 0,
            bean: VideoConfigBean? = null
        ): VideoListFragment {
            return VideoListFragment().apply {
                arguments = Bundle().apply {
                    putString("key", key)
                    putInt("function", function)
                    putParcelable("video_config_bean", bean)
                }
            }
        }
    }
}
