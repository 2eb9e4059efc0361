/*
 * Runs a song search screen: a text field sends each submitted, trimmed query to the fragment's
 * SongListViewModel, and the view model's state flow drives the loading indicator, the result
 * list, query highlighting and the header. A "Play All" header and the song list share one
 * RecyclerView through a ConcatAdapter. Taps and "Play All" hand the adapter's current list to
 * PlaybackStateHolder, and every playback status is passed back to the list adapter. onViewCreated
 * must create the adapters before bindListeners starts the collectors, because both collectors
 * read the lateinit adapters.
 */
package com.fenvaro.music.base.net.ui.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import dialog.TrackOptionSheet
import app.music.section.MusicDetailAdapter
import app.music.section.SortHeaderAdapter
import playlist.PlaylistCache
import musicplayer.online.R.array as ArrayIds
import musicplayer.online.R.drawable as DrawableIds
import app.resources3.LayoutIds
import app.resources3.PlaybackStateHolder
import app.resources3.PlaybackStateHolder.PlaybackStatus
import databinding.SearchBinding
import com.fenvaro.music.base.net.entity.SectionType
import com.fenvaro.music.base.net.entity.MusicItem.Detail as Song
import com.fenvaro.music.base.net.viewmodel.SongListViewModel
import kotlinx.coroutines.launch

class SearchFragment : Fragment() {

    companion object {
        /**
         * Attaches an empty Bundle, so arguments is non-null even though no values are stored.
         */
        fun newInstance(): SearchFragment = SearchFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Scoped to this fragment, so results survive configuration changes but are cleared when the
     * fragment is removed.
     */
    private val viewModel: SongListViewModel by viewModels()
    private lateinit var binding: SearchBinding
    /**
     * Both adapters are assigned in setupAdapters; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var songListAdapter: MusicDetailAdapter
    private lateinit var headerAdapter: SortHeaderAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initEmpty()
        // Must come before bindListeners, whose callbacks and collectors use songListAdapter and
        // headerAdapter.
        setupAdapters()
        bindListeners()
    }

    private fun initEmpty() {}

    /** Shows the keyboard and sets up the list: header followed by the song list. */
    private fun setupAdapters() {
        // Posting defers focus and the keyboard request until the view is attached to the window;
        // calling them directly here may leave the keyboard hidden.
        binding.searchEdit.post { showKeyboard() }

        // The first callback receives a row position and the list it belongs to, and opens the
        // option sheet; the second handles row taps.
        songListAdapter = MusicDetailAdapter(
            { position, list ->
                showSongOptions(position, list)
            },
            { position, sectionType, extra ->
                onSectionSelected(position, sectionType, extra)
            },
            false,
            false,
            SectionType.SEARCH
        )

        binding.songRecycler.layoutManager = LinearLayoutManager(context)

        headerAdapter = SortHeaderAdapter(requireActivity(),
            { playAll() },
            { doNothing() }
        )
        // Header rows come first, then the songs, in a single scrolling list.
        binding.songRecycler.adapter = ConcatAdapter(headerAdapter, songListAdapter)
        // With no item animator, the frequent notifyLoading and submitList updates redraw rows
        // without animations.
        binding.songRecycler.itemAnimator = null
    }

    /**
     * Opens the options dialog for a given track.
     */
    private fun showSongOptions(position: Int, songs: List<Song>) {
        val dialog = TrackOptionSheet(requireActivity(), 0)
        dialog.setContentLayout(LayoutIds.discover_bottom_sheet_option_list)

        val icons = arrayOf(
            DrawableIds.home_ic_play_next,
            DrawableIds.home_ic_enqueue,
            DrawableIds.home_button09_add_to_list,
            DrawableIds.library_more_icon08_share
        )
        // Option strings and icons pair up by index, so the string array must list its entries in
        // the same order as these four icons.
        dialog.setOptions(resources.getStringArray(ArrayIds.discover_track_item_option), icons)
        // The sheet gets the position and the whole list, so it can act on songs[position].
        dialog.setData(position, songs)
        dialog.show()
    }

    /** Tapping a song begins playback of the current list from that index. */
    private fun onSectionSelected(position: Int, sectionType: SectionType, extra: String) {
        // sectionType and extra are ignored; the adapter's last submitted list plays from the
        // tapped index, e.g. the third row starts at index 2.
        playFrom(songListAdapter.currentList, position)
    }

    /** “Play All” starts queue playback from the top of the list. */
    private fun playAll() {
        // Skipped when the fragment is detached; an empty list is still passed with start index 0.
        context?.let {
            val list = songListAdapter.currentList
            PlaybackStateHolder.playList(it, list, 0)
        }
    }

    private fun playFrom(songs: List<Song>, startIndex: Int) {
        context?.let { PlaybackStateHolder.playList(it, songs, startIndex) }
    }

    private fun doNothing() {
        // No-op.
    }

    private fun bindListeners() {
        binding.backButton.setOnClickListener {
            // Close the host activity
            activity?.finish()
        }

        binding.clearButton.setOnClickListener {
            // Clear user-entered query
            binding.searchEdit.text?.clear()
        }

        // Toggle clear button visibility as the user types.
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing "a" shows the button; deleting back to empty hides it again.
                binding.clearButton.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Submit search on IME search/done/go actions or hardware Enter key down.
        binding.searchEdit.setOnEditorActionListener { v, actionId, event ->
            val isSearchImeAction =
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)

            if (isSearchImeAction) {
                // Trimming turns a whitespace-only entry such as "   " into an empty query, which
                // is not sent but still consumes the action.
                val query = v.text.trim().toString()
                if (query.isNotEmpty()) {
                    viewModel.searchSongs(query)
                }
                true // we consumed the action
            } else {
                false
            }
        }

        // Observe playback state and pass it on to the song list.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so collection stops at onDestroyView; only
            // the Error status also forces the list visible.
            PlaybackStateHolder.statusFlow
                .collect { status ->
                    when (status) {
                        is PlaybackStatus.Idle,
                        is PlaybackStatus.Playing,
                        is PlaybackStatus.Paused -> { /* no-op */ }
                        is PlaybackStatus.Error -> {
                            binding.songRecycler.visibility = View.VISIBLE
                        }
                    }
                    songListAdapter.notifyLoading(status)
                }
        }

        // Hands the cached playlist to the playback holder each time the view is created.
        PlaybackStateHolder.setPlaylist(PlaylistCache.playlist())

        // Observe UI state from ViewModel (loading / success / error).
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stateFlow.collect { state ->
                when (state) {
                    is SongListViewModel.UiState.Loading -> {
                        // The list is INVISIBLE rather than GONE, so it keeps its layout space
                        // while the spinner runs.
                        binding.loadingLayout.root.visibility = View.VISIBLE
                        binding.loadingLayout.indicator.start()
                        binding.songRecycler.visibility = View.INVISIBLE
                    }
                    is SongListViewModel.UiState.Success -> {
                        // Highlighting uses whatever the field holds now, not the submitted query:
                        // after searching "rock" and typing "rocks" before results arrive, "rocks"
                        // is highlighted.
                        val query = binding.searchEdit.text.toString()
                        if (query.isEmpty()) {
                            songListAdapter.setHighlight(false, null)
                        } else {
                            songListAdapter.setHighlight(query.isNotEmpty(), query)
                        }
                        // The list becomes visible only in the commit callback, after the diff is
                        // applied, so stale rows are not shown.
                        songListAdapter.submitList(state.songs) {
                            showList()
                        }
                        // The header holding "Play All" is shown only when there is at least one
                        // result.
                        if (state.songs.isNotEmpty()) {
                            headerAdapter.setHeaderVisible(true)
                        } else {
                            headerAdapter.setHeaderVisible(false)
                        }
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.loadingLayout.indicator.stop()
                    }
                    is SongListViewModel.UiState.ErrorState -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.loadingLayout.indicator.stop()
                        binding.songRecycler.visibility = View.VISIBLE
                    }

                    else -> {
                        binding.loadingLayout.root.visibility = View.GONE
                        binding.loadingLayout.indicator.stop()
                        binding.songRecycler.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Only called once submitList has committed the new results.
     */
    private fun showList() { binding.songRecycler.visibility = View.VISIBLE }

    private fun showKeyboard() {
        binding.searchEdit.requestFocus()
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
        val imm = binding.searchEdit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchEdit, InputMethodManager.SHOW_IMPLICIT)
    }
}
