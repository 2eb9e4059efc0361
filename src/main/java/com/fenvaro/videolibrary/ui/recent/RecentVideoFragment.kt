/*
 * Shows videos in a RecyclerView and picks the data source from the fragment arguments. With an
 * empty key it observes the store view model's full video list; with a non-empty key and function
 * 4 it loads up to 50 recent videos. Arguments are read in onCreate, and the adapter is built in
 * setupRecyclerView before observeViewModels runs in onViewCreated, because every observer submits
 * into videoAdapter. When showAd is true, lists go through SelectionFilter.buildItems before
 * display and are mapped back with SelectionFilter.filter when a row is tapped.
 */
package com.fenvaro.videolibrary.ui.recent

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.videoconfig.VideoConfigManager
import com.fenvaro.videolibrary.ui.SelectionFilter
import com.fenvaro.videolibrary.ui.toggle.ToggleSearchActivity
import animator.SpringItemAnimator
import com.fenvaro.videolibrary.viewmodel.VideoViewModel
import com.fenvaro.videolibrary.viewmodel.VideoViewModelFactory
import com.fenvaro.videolibrary.widget.view.TopBarView
import com.fenvaro.videoplayer.bean.VideoConfigBean
import com.fenvaro.videostore.po.PlayList
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.viewmodel.VideoStoreViewModel
import com.fenvaro.videostore.viewmodel.VideoStoreViewModelFactory
import databinding.FragmentRecentVideoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecentVideoFragment : Fragment() {

    companion object {
        private val TAG = RecentVideoFragment::class.java.simpleName

        /**
         * Packs each parameter into the arguments bundle under the keys that onCreate reads back.
         * The defaults give an empty key, which leads observeViewModels to the full video list
         * rather than the recent-videos branch.
         */
        fun newInstance(key: String = "",
                        function: Int = 0,
                        selectVideoIds: ArrayList<Video> = ArrayList(),
                        showAd: Boolean = true,
                        playlist: PlayList? = null) : RecentVideoFragment {
            val fragment = RecentVideoFragment()
            val bundle = Bundle()
            bundle.putString("key", key)
            bundle.putInt("function", function)
            bundle.putParcelableArrayList("playlist_list_key", selectVideoIds)
            bundle.putBoolean("show_ad", showAd)
            bundle.putParcelable("playlist", playlist)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Assigned in setupRecyclerView, so getDisplayMode and every observer depend on onViewCreated
     * having run first; an earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var videoAdapter: RecentVideoAdapter
    private lateinit var binding: FragmentRecentVideoBinding
    private lateinit var videoViewModel: VideoStoreViewModel
    private lateinit var videoLibraryViewModel: VideoViewModel
    /**
     * May be null; each use goes through a safe call, so taps and search silently do nothing
     * without a configuration.
     */
    private var videoConfig = VideoConfigManager.get()
    private var encryptedVideo : Video?= null
    private var renameVideo : Video?= null
    private var dialog : AlertDialog?= null
    private var topBarView: TopBarView? = null
    private var function =  0
    private var playlist: PlayList? = null
    private val deleteList: ArrayList<Video> = ArrayList()
    private val encryptedList: ArrayList<Video> = ArrayList()
    private val decryptList: ArrayList<Video> = ArrayList()
    private var renameTitle: String = ""
    private var key: String = ""
    private var isFirstLoad = true
    /**
     * Filled from the "playlist_list_key" argument in onCreate.
     */
    private val playlistIds : ArrayList<Video> = arrayListOf()
    private var showAd = true
    private val mFileBeans = ArrayList<Parcelable>()
    private fun getDisplayMode(): Int {
        return videoAdapter.viewMode
    }

    private val itemListener = object : RecentVideoAdapter.OnVideoActionListener {
        override fun onMoreVideoClick() {}

        // Only marks the video as selected in the store view model; any menu or action comes from
        // whoever observes that selection.
        override fun onItemMoreClick(v: View, video: Video, pos: Int) {
            videoViewModel.selectVideo(video)
        }

        override fun onItemClick(video: Video, position: Int) {
            val playerHelper = PlayerHelper.getInstance(requireContext().applicationContext)
            // If the player is windowed or playing audio and already holds the tapped video
            // (matched by id), the tap only resumes a paused playback and returns without
            // reopening the player; a tap on a video that is already playing does nothing.
            if (playerHelper.isWindows() || playerHelper.isAudioPlay()) {
                val mVideo = playerHelper.video
                if (mVideo != null && mVideo.id == video.id) {
                    if (!playerHelper.isPlaying()) {
                        if (playerHelper.isAudioPlay()) {
                            // In audio mode the resume goes out as a broadcast rather than a
                            // direct call to the helper.
                            requireContext().sendBroadcast(Intent("com.fenvaro.videoconfig.CLICK_NOTIFICATION_START_OR_RESUME"))
                        } else {
                            playerHelper.resume()
                        }
                    }
                    return
                }
            }
            // Otherwise the playback time and last-played entry are recorded before the player
            // opens.
            videoConfig?.let { config ->
                playerHelper.updateLastPlaybackTime(video, System.currentTimeMillis())
                config.saveLastPlayed(
                    requireContext(),
                    video
                )
                // With ads shown, ad items are stripped from the list and the position is mapped accordingly
                config.openVideo(
                    requireContext(), VideoConfigBean.Builder()
                        .setVideoList(if (showAd) SelectionFilter.filter(videoAdapter.currentList, true) else videoAdapter.currentList)
                        .setPosition(if (showAd) SelectionFilter.getRealPosition(position, true) else position)
                        .build()
                )
            }
        }


    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides in from the right, fades on exit and uses a custom shared-element transition.
        val transitionInflater = androidx.transition.TransitionInflater.from(requireContext())
        enterTransition = transitionInflater.inflateTransition(res.R.transition.slide_right)
        exitTransition = transitionInflater.inflateTransition(res.R.transition.fade)
        sharedElementEnterTransition = transition.VideoTransition()
        // Missing keys fall back to the same defaults as newInstance. playlistIds is cleared
        // first, so a repeated onCreate does not duplicate entries.
        arguments?.let {
            key = it.getString("key", "")
            function = it.getInt("function", 0)
            playlistIds.apply {
                clear()
                addAll(it.getParcelableArrayList("playlist_list_key") ?: ArrayList())
            }
            showAd = it.getBoolean("show_ad", true)
            playlist = it.getParcelable("playlist")
        }
    }


    /**
     * Re-fetches the view models and registers the observers again on viewLifecycleOwner, so it
     * must only be called while the fragment has a view.
     */
    fun reloadData() {
        observeViewModels()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRecentVideoBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps an open dialog from outliving the view it was shown over.
        dialog?.dismiss()
        dialog = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both the platform home id and the resource home id lead to navigateBack.
            android.R.id.home, res.R.id.home -> {
                navigateBack()
                return true
            }

            res.R.id.action_search -> {
                onSearchClicked()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * The lists and renameTitle are written only when non-empty, so a restore has to treat an
     * absent key as empty; mFileBeans is written even when empty.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (deleteList.isNotEmpty()) {
            outState.putParcelableArrayList("delete_list", deleteList)
        }
        if (encryptedList.isNotEmpty()) {
            outState.putParcelableArrayList("encrypted_list", encryptedList)
        }
        if (decryptList.isNotEmpty()) {
            outState.putParcelableArrayList("decrypt_list", decryptList)
        }
        if (TextUtils.isEmpty(renameTitle).not()) {
            outState.putString("rename_title", renameTitle)
        }
        renameVideo?.let { outState.putParcelable("rename_video", it) }
        encryptedVideo?.let { outState.putParcelable("encrypted_video", it) }
        outState.putParcelableArrayList("mFileBeans",mFileBeans)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModels()
        // Looked up in the host activity's layout, so it stays null if that layout has no top_bar
        // view.
        topBarView = requireActivity().findViewById(res.R.id.top_bar)
    }


    fun onSearchClicked() {
        // The search screen starts only if beforeSearch invokes the callback.
        videoConfig?.beforeSearch(requireActivity()) { ToggleSearchActivity.start(requireContext()) }
    }


    fun refreshVideos() {
        videoViewModel.refresh()
    }

    /** Back from the player, the list is read again, so a replayed row resumes at its saved watch time. */
    override fun onResume() {
        super.onResume()
        refreshVideos()
    }


    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            itemAnimator = SpringItemAnimator(OvershootInterpolator(1f))
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter is created and attached before the listener is set, so taps reach
            // itemListener from the first bind.
            videoAdapter = RecentVideoAdapter(requireActivity()).also { adapter = it }
            videoAdapter.setListener(itemListener)
        }
    }

    /**
     * With a key, the fragment leaves through the back stack; without one, it closes the whole
     * activity.
     */
    private fun navigateBack() {
        if (!TextUtils.isEmpty(key)) {
            requireActivity().onBackPressed()
        } else {
            requireActivity().finish()
        }
    }

    private fun observeViewModels() {
        // The key also serves as the ViewModelProvider key, so fragments in one activity that
        // share a key share one VideoStoreViewModel, and different keys get separate instances.
        videoViewModel = ViewModelProvider(requireActivity(), VideoStoreViewModelFactory(requireActivity().application)).get(key, VideoStoreViewModel::class.java)
        // Fetched under the default key, so every fragment in the activity shares it. Lists from
        // functionState go straight to the adapter without SelectionFilter.
        videoLibraryViewModel = ViewModelProvider(requireActivity(), VideoViewModelFactory(requireActivity().application))[VideoViewModel::class.java].apply {
            setLoaded(true)
            functionState.observe(viewLifecycleOwner) { videos ->submitVideoList(videos)  }
        }
        if (!TextUtils.isEmpty(key)) {
            when (function) {
                4 -> {
                    // Starts the load of up to 50 recent videos and then observes recentVideos.
                    // The empty view is driven by the raw list, not by the items built for
                    // display.
                    CoroutineScope(Dispatchers.Main).launch {
                        videoViewModel.loadRecentVideos(50)
                        videoViewModel.recentVideos.observe(viewLifecycleOwner) { videos ->
                            binding.layoutEmpty.root.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
                            videoAdapter.submitList(if (showAd) SelectionFilter.buildItems(videos, true) else videos) { emptyActionThree()
                            }
                        }
                    }
                }
                else -> {}
            }
        }else{
            // The observer registered when the key is empty.
            videoViewModel.videoList.observe(viewLifecycleOwner) { videos ->
                onVideoListUpdated(videos)
            }
        }

        // Each view type emitted is compared with the adapter's current mode before anything
        // changes.
        videoLibraryViewModel.viewTypeFlow.observe(viewLifecycleOwner) { viewType ->
            onDisplayModeChanged(viewType)
        }

    }

    /**
     * Function 3 and every other value differ only in the commit callback passed to submitList.
     * Emptiness is judged on the raw list, so an empty list shows the empty layout whatever
     * SelectionFilter adds.
     */
    private fun onVideoListUpdated(videos: List<Video>) {
        binding.layoutEmpty.root.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        when(function){
            3 -> videoAdapter.submitList(if (showAd) SelectionFilter.buildItems(videos, true) else videos) { emptyActionOne() }
            else -> videoAdapter.submitList(if (showAd) SelectionFilter.buildItems(videos, true) else videos) { emptyActionTwo() }
        }
    }

    /**
     * Acts only on a change: if the adapter is already in mode 1 and 1 is emitted again, nothing
     * happens. Otherwise a fresh vertical LinearLayoutManager is installed before the new mode is
     * stored on the adapter.
     */
    private fun onDisplayModeChanged(viewType: Int) {
        if (viewType != getDisplayMode()) {
            binding.recyclerView.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            videoAdapter.viewMode = viewType
        }
    }

    /**
     * Submits the list as given, with no ad items inserted.
     */
    private fun submitVideoList(videos: List<Video>) {
        videoAdapter.submitList(videos)
    }

    private fun emptyActionOne() {

    }

    private fun emptyActionTwo() {

    }
    private fun emptyActionThree() {

    }


}
