/*
 * Shows a scrolling list of online music sections loaded through ExploreViewModel, with a shimmer
 * loading panel and an error panel that has a retry button. On view creation the adapter is built
 * first, then a load starts and the view model's results are collected to switch panels and submit
 * section lists. Adapter callbacks open a track-option bottom sheet, open NetMusicDetailActivity,
 * or ask the view model for a section's songs. Playback state from PlaybackStateHolder is also
 * collected into the adapter so items reflect what is playing.
 */
package com.fenvaro.music.base.net.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.SectionAdapter
import playlist.PlaylistCache
import musicplayer.online.R.array as ArrayIds
import musicplayer.online.R.drawable as DrawableIds
import app.resources3.LayoutIds
import app.resources3.PlaybackStateHolder
import app.resources3.StringIds
import databinding.FragmentSectionBinding
import dialog.TrackOptionSheet
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType
import com.fenvaro.music.base.net.viewmodel.ExploreViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetSectionFragment : Fragment() {

    private lateinit var binding: FragmentSectionBinding
    private val viewModelLazy: ExploreViewModel by viewModels()
    private lateinit var adapter: SectionAdapter


    /**
     * Checks connectivity before loading. When the network is up, the error panel is hidden, the
     * shimmer starts and the view model is asked to load; the outcome reaches the screen only
     * through the results collector in observeState. When it is down, the error panel and a toast
     * are shown and no load is attempted.
     */
    private fun refreshData() {
        lifecycleScope.launch(Dispatchers.Main) {
            val network = viewModelLazy.isNetworkAvailable(requireContext())

            if (network) {
                binding.errorLayout.root.visibility = View.GONE
                binding.loadingLayout.root.visibility = View.VISIBLE
                binding.loadingLayout.shimmerView.start()
                viewModelLazy.loadExplore(requireContext())
            } else {
                binding.loadingLayout.root.visibility = View.GONE
                binding.loadingLayout.shimmerView.stop()
                binding.errorLayout.root.visibility = View.VISIBLE
                Toast.makeText(requireContext(), StringIds.net_error, Toast.LENGTH_SHORT).show()
            }

        }

    }

    private fun observeState() {
        // Called before collection starts, so the first load is already requested when the
        // collector begins receiving results.
        refreshData()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModelLazy.results.collect {
                when (it) {
                    is ExploreViewModel.ResultState.Success -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.loadingLayout.shimmerView.stop()
                        binding.errorLayout.root.visibility = View.GONE
                        adapter.submitList(it.data)
                    }

                    is ExploreViewModel.ResultState.Error -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.loadingLayout.shimmerView.stop()
                        binding.errorLayout.root.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // The four method references are passed by position, so their order and signatures must
        // match SectionAdapter's constructor parameters.
        adapter = SectionAdapter(::showTrackOptions, ::onItemAction, ::openDetail, ::openDetailWithType)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        (binding.recyclerView.layoutManager as LinearLayoutManager).initialPrefetchItemCount = 30
        binding.recyclerView.adapter = adapter
        binding.recyclerView.setItemViewCacheSize(20)
        // Tells the RecyclerView that adapter updates do not change its own size.
        binding.recyclerView.setHasFixedSize(true)
    }

    private fun showTrackOptions(position: Int, songs: List<MusicItem.Detail>) {
        val bottomSheetDialog = TrackOptionSheet(requireActivity(), 0)
        bottomSheetDialog.setContentLayout(LayoutIds.discover_bottom_sheet_option_list)
        val tintColor = arrayOf(
            DrawableIds.home_ic_play_next,
            DrawableIds.home_ic_enqueue,
            DrawableIds.home_button09_add_to_list,
            DrawableIds.library_more_icon08_share
        )
        bottomSheetDialog.setOptions(
            resources.getStringArray(ArrayIds.discover_track_item_option),
            tintColor
        )
        bottomSheetDialog.setData(position, songs)
        bottomSheetDialog.show()
    }

    /**
     * Adapter action callback; it forwards unchanged to dispatchAction.
     */
    private fun onItemAction(position: Int, section: SectionType, flag: String) {
        dispatchAction(position, section, flag)
    }

    private fun openDetail(detail: MusicItem.Detail, section: SectionType) {
        // Uses context?.let, so nothing is launched when the fragment has no context.
        context?.let {
            // The detail type comes from PlaybackStateHolder for this section. openDetailWithType
            // uses the caller's type instead, and its position argument is ignored.
            NetMusicDetailActivity.launch(it, detail, section, PlaybackStateHolder.typeFor(section))
        }
    }

    private fun openDetailWithType(detail: MusicItem.Detail, position: Int, section: SectionType, type: String) {
        context?.let {
            NetMusicDetailActivity.launch(it, detail, section, type)
        }
    }

    private fun dispatchAction(position: Int, section: SectionType, flag: String) {
        context?.let {
            // The context is captured before the launch and passed to the view model together with
            // the section, position and flag.
            lifecycleScope.launch(Dispatchers.Main) {
                viewModelLazy.loadSectionSongs(it, position, section, flag)
            }
        }
    }

    private fun observeEvents() {
        // Retry reruns the same connectivity check and load as the first refresh.
        binding.errorLayout.retryButton.setOnClickListener {
            onRetryClick(it)
        }
        // Launched on the view lifecycle's scope, so collection ends with the view and restarts
        // when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            PlaybackStateHolder.stateFlow().collect {
                adapter.updateStatus(it)
            }
        }
        // Push the current playlist state so the adapter starts in sync
        PlaybackStateHolder.refresh(PlaylistCache.current())
    }

    private fun onRetryClick(view: View) {
        refreshData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSectionBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeState and observeEvents, because both use the lateinit adapter.
        setupRecyclerView()
        observeState()
        observeEvents()
    }

}
