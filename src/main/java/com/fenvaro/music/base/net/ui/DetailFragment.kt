/*
 * Shows the song list for one music section, using the section, a type string and an optional
 * detail item passed as arguments, and asks SongListViewModel to load songs for that type.
 * onViewCreated calls readArguments, setupContent, setupListeners and setupWindowInsets in that
 * order. The arguments must be read before a header layout is chosen, and the adapters built in
 * setupContent must exist before setupListeners starts collecting the playback and state flows.
 * Loaded songs go into a ConcatAdapter that puts a sort header ahead of the song rows, and play
 * actions read the songs back from that adapter. The header takes its tint from the cover image
 * colour, and collapsing the app bar cross-fades the header into the toolbar title.
 */
package com.fenvaro.music.base.net.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.music.section.MusicDetailAdapter
import app.music.section.SortHeaderAdapter
import app.resources3.PlaybackStateHolder
import app.resources3.PlaybackStateHolder.PlaybackStatus
import musicbase.R
import databinding.DetailBinding
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType
import com.fenvaro.music.base.net.viewmodel.formatDate
import com.fenvaro.music.base.net.viewmodel.localizeSectionTitle
import com.fenvaro.music.base.net.viewmodel.SongListViewModel
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch
import playlist.PlaylistCache
import dialog.SortOptionSheet
import dialog.TrackOptionSheet
import app.musicvideo.bridge.ImageLoader
import kotlin.math.abs

class DetailFragment : Fragment() {
    companion object {
        /**
         * Stores the three values under the keys "section", "type" and "detail", the same keys
         * readArguments reads, so renaming a key means changing both places. detail may be null;
         * the header text then stays empty and the images get an empty URL.
         */
        fun newInstance(
            detail: MusicItem.Detail?,
            section: SectionType,
            type: String
        ): DetailFragment {
            return DetailFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable("section", section)
                    it.putString("type", type)
                    it.putParcelable("detail", detail)
                }
            }
        }
    }

    /**
     * Scoped to this fragment. Its stateFlow drives the loading, list and error views.
     */
    private val viewModel by viewModels<SongListViewModel>()
    private lateinit var binding: DetailBinding

    /**
     * Set in readArguments. Because it is lateinit, any method that reads it before onViewCreated
     * throws.
     */
    private lateinit var section: SectionType
    /**
     * Key passed to reloadSongs, sortSongs, playback and title localisation.
     */
    private var type = ""
    private var detail: MusicItem.Detail? = null

    /**
     * Both adapters are created in setupContent and used by the collectors in setupListeners, so
     * setupContent has to run first.
     */
    private lateinit var songListAdapter: MusicDetailAdapter
    private lateinit var headerAdapter: SortHeaderAdapter

    /**
     * Does nothing if the fragment is detached and context is null.
     */
    private fun playSongs(songs: List<MusicItem.Detail>, index: Int, type: String) {
        context?.let { PlaybackStateHolder.play(it, songs, index, type) }
    }

    /**
     * Called only when the list is non-empty. Only the four list sections tint the app bar from
     * the cover here; every other section is tinted once in setupContent.
     */
    private fun bindDetailState(state: SongListViewModel.UiState.Success) {
        val picUrl = state.songs[0].coverArt
        if(section == SectionType.NEW
            || section == SectionType.HOT
            || section == SectionType.POPULAR
            || section == SectionType.TRENDING) {
            context?.let {
                ImageLoader.loadWithColor(it,detail?.coverArt?:"",binding.detailIcon) { color ->
                    applyColorToAppBar(it, color)
                }
            }
        }


    }
    /**
     * A null colour falls back to detail_appbar_default_color for both views.
     */
    private fun applyColorToAppBar(context: Context, color: Int?) {
        binding.detailBackground.setBackgroundColor(color?:context.resources.getColor(R.color.detail_appbar_default_color))
        binding.toolbarLayout.setBackgroundColor(color?:context.resources.getColor(R.color.detail_appbar_default_color))
    }
    /**
     * The top inset sizes a spacer to the status bar height, the bottom inset pads the content,
     * and the navigation bar is painted black.
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.statusBarSpace) { view, insets ->
            applyTopInset(view, insets)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.contentContainer) { view, insets ->
            applyBottomInset(view, insets)
        }

        activity?.let {
            it.window.navigationBarColor = it.resources.getColor(R.color.black)
        }
    }

    private fun applyTopInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val params = view.layoutParams
        // The spacer height equals the top system bar inset. For example, a 24 px inset gives a 24
        // px spacer.
        params.height = systemBarsInsets.top
        view.layoutParams = params
        return insets
    }

    private fun applyBottomInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(0, 0, 0, systemBarsInsets.bottom)
        // Returning CONSUMED keeps the insets from reaching the children of contentContainer, so
        // they are not padded a second time.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * The four list sections show the plain header with title and date. Every other section,
     * including NONE, shows the artist header tinted from the detail cover.
     */
    private fun setupContent() {
        if(section == SectionType.NEW
            || section == SectionType.HOT
            || section == SectionType.POPULAR
            || section == SectionType.TRENDING) {
            binding.apply {
                rlNomal.visibility = View.VISIBLE
                rlArtist.visibility = View.GONE
                detailTitle.visibility = View.VISIBLE
                detailSubTitle.visibility = View.VISIBLE
            }
        }
        else {
            binding.apply {
                detailTitle.visibility = View.GONE
                detailSubTitle.visibility = View.GONE
                rlNomal.visibility = View.GONE
                rlArtist.visibility = View.VISIBLE
            }
            context?.let {
                ImageLoader.loadWithColor(it, detail?.coverArt ?: "", binding.playlistArtistIcon) { color ->
                    applyHeaderColor(it, color)
                }
            }
            // FEATURED shows the author picture, the author row and the description. Other
            // artist-style sections hide the author row and set the description to INVISIBLE, so
            // it still keeps its space in the layout.
            if(section == SectionType.FEATURED) {
                ImageLoader.load(detail?.authorPicture?:"", binding.icAuthor)
                binding.llArtistInfo.visibility = View.VISIBLE
                binding.tvPlaylistDes.visibility = View.VISIBLE
            }
            else {
                binding.llArtistInfo.visibility = View.GONE
                binding.tvPlaylistDes.visibility = View.INVISIBLE
            }
        }
        // Null when detached, which leaves both titles empty.
        val titleText = context?.let { it.localizeSectionTitle(type) }
        binding.tvToolbarTitle.text = titleText
        binding.detailTitle.text = titleText
        binding.detailSubTitle.text = formatDate(System.currentTimeMillis())
        // The first callback opens the track option sheet; the second starts playback at the
        // tapped index.
        songListAdapter =  MusicDetailAdapter(
            { position, songs ->
                showTrackOptions(position, songs)
            },
            { index, section, flag ->
                playFromList(index, section, flag)
            },
            false,
            viewModel.isStandardSection(section),
            section
        )
        binding.rvSongs.layoutManager = LinearLayoutManager(context)
        headerAdapter= SortHeaderAdapter(requireContext(),
            { playAll() },
            { showSortOptions() }
        )
        // The header adapter comes first, so it sits above the songs, and song positions in the
        // RecyclerView are offset by the header's item count.
        binding.rvSongs.adapter = ConcatAdapter(headerAdapter, songListAdapter)
        binding.tvPlaylistName.text = detail?.title
        binding.tvAuthorName.text = detail?.authorName
        binding.tvPlaylistDes.text = detail?.descriptions
    }

    private fun applyHeaderColor(context: Context, color: Int?) {
        binding.appBarLayout.setBackgroundColor(color?:context.resources.getColor(R.color.detail_appbar_default_color))
        binding.contentContainer.setBackgroundColor(color?:context.resources.getColor(R.color.detail_appbar_default_color))
        binding.artistBackground.setBackgroundColor(color?:context.resources.getColor(R.color.detail_appbar_default_color))
        binding.toolbarLayout.setBackgroundColor(color?:context.resources.getColor(R.color.detail_appbar_default_color))
    }
    private fun showTrackOptions(position: Int, songs: List<MusicItem.Detail>) {
        // iconRes is paired with the discover_track_item_option string array, so the order of the
        // icons must match the order of the strings.
        val bottomSheet = TrackOptionSheet(requireActivity(), 0)
        bottomSheet.setContentLayout(R.layout.discover_bottom_sheet_option_list)
        val iconRes = arrayOf(
            R.drawable.home_ic_play_next,
            R.drawable.home_ic_enqueue,
            R.drawable.home_button09_add_to_list,
            R.drawable.library_more_icon08_share
        )
        val options: Array<String> = resources.getStringArray(R.array.discover_track_item_option)
        bottomSheet.setOptions(options, iconRes)
        bottomSheet.setData(position, songs)
        bottomSheet.show()
    }
    /**
     * Plays whatever the adapter currently holds, starting at index, with this fragment's type.
     */
    private fun playFromList(index: Int, section: SectionType, flag: String) {
        val currentSongs = getCurrentSongs()
        playSongs(currentSongs, index, type)
    }
    /**
     * Starts the adapter's current list from its first song.
     */
    private fun playAll() {
        context?.let { PlaybackStateHolder.play(it, getCurrentSongs(), 0, type) }
    }

    /**
     * Returns the list from the last submitList call in the Success branch, so playback follows
     * the order shown on screen.
     */
    private fun getCurrentSongs(): List<MusicItem.Detail> {
        return songListAdapter.currentList
    }
    private fun showSortOptions() {
        val options = resources.getStringArray(R.array.discover_sort_option)
        SortOptionSheet(requireActivity()) { value ->
            onSortSelected(value)
        }.apply {
            setContentLayout(R.layout.discover_bottom_sheet_option_list)
            setOptions(options)
        }.show()
    }

    /**
     * Asks the view model to sort the songs for type by the chosen field, then marks that field in
     * the header.
     */
    private fun onSortSelected(sortField: String) {
        viewModel.sortSongs(type,sortField)
        headerAdapter.updateSortOrder(sortField)
    }

    private fun setupListeners() {
        binding.layoutError.btnRetry.setOnClickListener { view: View ->
            onRefreshClicked(view)
        }
        binding.ivBack.setOnClickListener { view: View -> onBackClicked(view) }
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, offset: Int ->
            onAppBarOffset(
                appBarLayout,
                offset
            )
        })
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed. Every
        // status is forwarded to the adapter; Buffering also makes the list visible.
        viewLifecycleOwner.lifecycleScope.launch {
            PlaybackStateHolder.statusFlow().collect { status ->
                when (status) {
                    is PlaybackStatus.Playing, is PlaybackStatus.Paused, is PlaybackStatus.Stopped -> {
                    }
                    is PlaybackStatus.Buffering -> {
                        binding.rvSongs.isVisible = true
                    }
                }
                songListAdapter.notifyLoading(status)
            }
        }
        // Passes the cached current playlist to the playback holder while the view is being set
        // up.
        PlaybackStateHolder.syncPlaylist(PlaylistCache.currentPlaylist())
        viewLifecycleOwner.lifecycleScope.launch {
            // Each UI state sets the loading view, list and error layout together, so a change to
            // one branch usually needs matching changes in the other two.
            viewModel.stateFlow.collect { state ->
                when (state) {
                    is SongListViewModel.UiState.Loading -> {
                        binding.layoutLoading.root.isVisible = true
                        binding.layoutLoading.loadingView.startAnimating()
                        binding.rvSongs.isInvisible = true
                        binding.layoutError.root.isGone = true
                    }

                    is SongListViewModel.UiState.Success -> {
                        songListAdapter.submitList(state.songs)
                        // For an empty list the header and cover binding are skipped, which also
                        // keeps bindDetailState from reading songs[0].
                        if (state.songs.isNotEmpty()) {
                            headerAdapter.setHeaderVisible()
                            // The sort control is shown only when the view model reports
                            // isOtherSection for this section.
                            headerAdapter.setSortVisible(viewModel.isOtherSection(section))
                            bindDetailState(state)
                        }
                        binding.layoutLoading.root.isGone = true
                        binding.layoutLoading.loadingView.stopAnimating()
                        binding.rvSongs.isVisible = true
                        binding.layoutError.root.isGone = true
                    }

                    is SongListViewModel.UiState.ErrorState -> {
                        binding.layoutLoading.root.isGone = true
                        binding.layoutLoading.loadingView.stopAnimating()
                        // The list stays visible underneath the error layout.
                        binding.rvSongs.isVisible = true
                        binding.layoutError.root.isVisible = true
                    }
                }
            }
        }
    }
    private fun onBackClicked(view: View) {
        activity?.finish()
    }
    /**
     * The ratio runs from 0 when expanded to 1 when fully collapsed. For example, totalScrollRange
     * 300 and offset -150 give 0.5, so the title and header are both half transparent; offset -300
     * gives title alpha 1 and header alpha 0. A zero view height yields 0.
     */
    private fun onAppBarOffset(appbarLayout: AppBarLayout, offset: Int) {
        val ratio = if (binding.appBarLayout.getHeight() != 0) {
            abs(offset) / appbarLayout.totalScrollRange.toFloat()
        } else {
            0f
        }
        // The four list sections fade the plain header; every other section fades the artist
        // header, the one setupContent shows for it.
        if(section == SectionType.NEW
            || section == SectionType.HOT
            || section == SectionType.POPULAR
            || section == SectionType.TRENDING) {
            binding.tvToolbarTitle.alpha = ratio
            binding.rlNomal.alpha = 1 - ratio
        }
        else {
            binding.tvToolbarTitle.alpha = ratio
            binding.rlArtist.alpha = 1 - ratio
        }
    }
    private fun onRefreshClicked(view: View) {
        viewModel.reloadSongs(type)
    }

    /**
     * A missing section becomes NONE, which takes the artist-style branch in setupContent, and a
     * missing type becomes an empty string. Loading is requested here, before setupListeners
     * starts collecting the state flow.
     */
    private fun readArguments() {
        section = arguments?.getParcelable<SectionType>("section")?: SectionType.NONE
        type = arguments?.getString("type")?: ""
        detail = arguments?.getParcelable<MusicItem.Detail>("detail")
        viewModel.reloadSongs(type)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without the container, so the root's layout params are not taken from a parent.
        binding = DetailBinding.inflate(inflater)
        return  binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        setupContent()
        setupListeners()
        setupWindowInsets()
    }
}
