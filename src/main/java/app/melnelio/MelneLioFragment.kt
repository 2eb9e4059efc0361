/*
 * Shows a full-screen search over lyric files, backed by an activity-scoped MelneLioViewModel.
 * Each edit of the search bar calls filterSongs, and the fragment observes filteredSongs to refill
 * the adapter and switch between the list and the no-result text. On creation it binds the views,
 * builds the list from the model's current results, opens the keyboard, and only then attaches
 * listeners. Picking an item hands it to the host AllLyricActivity, and the close button pops the
 * back stack.
 */
package app.melnelio

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.music.base.ui.activity.AllLyricActivity
import com.fenvaro.music.base.ui.utils.KeyboardUtils
import com.fenvaro.music.base.ui.viewmodel.MelneLioViewModel

import app.layouts.LayoutIds
import app.layouts.ViewIds

import app.adapters.LyricAdapter

import app.models.LyricItem

class MelneLioFragment : Fragment() {

    private lateinit var search_bar: AppCompatEditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var search_root: ConstraintLayout
    private lateinit var clear_text: AppCompatImageView
    private lateinit var close: AppCompatImageView
    private lateinit var top_bg_view: View
    private lateinit var tvNoResult: TextView

    /**
     * Scoped to the activity, so the filter state is shared with anything else using this
     * activity's MelneLioViewModel and outlives view recreation.
     */
    private val viewModel by lazy(::createViewModel)

    lateinit var adapter: LyricAdapter

    companion object {
        val TAG = MelneLioFragment::class.java.simpleName

        fun newInstance() = MelneLioFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_lyric_search, null)
    }

    /**
     * Hides the keyboard that focusSearchBar opened, so it does not stay up after the search view
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { KeyboardUtils.hideKeyboard(it) }
    }

    /**
     * initUi must run before setupListeners: observing filteredSongs can deliver the current value
     * right away, and onSearchResults reads adapter, which is only set in setupRecyclerView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        initPlaceholder()
        initUi()
        setupListeners()
    }

    private fun bindViews(view: View) {
        search_bar = view.findViewById(ViewIds.search_bar)
        recyclerView = view.findViewById(ViewIds.recyclerView)
        search_root = view.findViewById(ViewIds.search_root)
        clear_text = view.findViewById(ViewIds.clear_text)
        close = view.findViewById(ViewIds.close)
        top_bg_view = view.findViewById(ViewIds.top_bg_view)
        tvNoResult = view.findViewById(ViewIds.tvNoResult)
    }

    private fun initPlaceholder() {

    }

    private fun initUi() {
        setupRecyclerView()
        focusSearchBar()
    }

    private fun setupListeners() {
        search_root.setOnClickListener(::onSearchRootClick)
        search_bar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The clear button is shown only while there is text; each edit, including
                // clearing, runs the filter again.
                clear_text.visibility = if (editable.toString().isEmpty()) View.INVISIBLE else View.VISIBLE
                viewModel.filterSongs(editable.toString())
            }
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        viewModel.filteredSongs.observe(viewLifecycleOwner, ::onSearchResults)
        clear_text.setOnClickListener(::onClearClick)
        close.setOnClickListener(::onCloseClick)
        top_bg_view.setOnClickListener(::onTopBgClick)
    }

    private fun onSearchRootClick(view: View) {
        // Consumes the click so it does not reach the views underneath.
    }

    /**
     * Refreshes the list first, then shows either the list or the no-result text depending on
     * whether the new list is empty.
     */
    private fun onSearchResults(list: List<LyricItem>?) {
        adapter.updateList(list!!)
        updateEmptyState(list)
    }

    private fun onClearClick(view: View) {
        // Setting empty text fires afterTextChanged, which hides the clear button and filters with
        // an empty query.
        search_bar.setText("")
    }

    private fun onCloseClick(view: View) {
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun onTopBgClick(view: View) {
        // Consumes the click so it does not reach the views underneath.
    }

    private fun createViewModel(): MelneLioViewModel {
        return ViewModelProvider(requireActivity()).get(MelneLioViewModel::class.java)
    }

    private fun focusSearchBar() {
        search_bar.isFocusableInTouchMode = true
        search_bar.requestFocus()
        KeyboardUtils.showKeyboard(search_bar)
    }

    /**
     * Refreshes the filtered results before the adapter reads filteredSongs.value, so the list
     * opens with the model's current data rather than a stale or empty list.
     */
    private fun setupRecyclerView() {
        viewModel.refreshFilteredSongs()
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        // With no item animator, each result update replaces the rows at once.
        recyclerView.setItemAnimator(null)
        adapter = LyricAdapter(viewModel.filteredSongs.value, viewModel.mode)
        adapter.setOnItemClickListener { x ->
            openLyricFile(x)
        }
        recyclerView.setAdapter(adapter)
    }

    private fun openLyricFile(lyricFile: LyricItem) {
        // Assumes the host is AllLyricActivity; under any other activity this cast throws
        // ClassCastException.
        activity?.let { (it as AllLyricActivity).selectLyricFile(lyricFile) }
    }

    /**
     * Exactly one of the two views is visible: for an empty list the message shows and the list is
     * removed from layout, and otherwise the reverse.
     */
    private fun updateEmptyState(list: List<LyricItem>) {
        tvNoResult.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
