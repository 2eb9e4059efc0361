/*
 * Implements a lyric search screen backed by the activity-scoped LyricViewModel. Each edit in the
 * search bar is sent to searchLyrics, and the fragment observes filteredLyrics to refill the
 * SearchResultAdapter and switch between the list and the no-result text. onViewCreated binds the
 * views first, then builds the adapter, then registers listeners, because the observer calls into
 * the lateinit adapter. Tapping a result hands the entry to the host AllLyricActivity, and the
 * close button pops the back stack.
 */
package com.fenvaro.baselyric.ui.fragment

import adapter.SearchResultAdapter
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
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.baselyric.ui.activity.AllLyricActivity
import com.fenvaro.baselyric.utils.LyricFileHelper
import com.fenvaro.baselyric.viewmodel.LyricViewModel
import app.lyric.LyricEntry
import res.R

class MelneLioFragment : Fragment() {
    companion object {
        val TAG: String = MelneLioFragment::class.java.simpleName

        fun newInstance(): MelneLioFragment {
            return MelneLioFragment()
        }
    }

    /**
     * activityViewModels shares one instance with the host activity, so the search state outlives
     * this fragment.
     */
    private val viewModelLazy: LyricViewModel by activityViewModels()
    lateinit var adapter: SearchResultAdapter

    private lateinit var searchBar: AppCompatEditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchRoot: ConstraintLayout
    private lateinit var noResultText: TextView
    private lateinit var topBgView: View
    private lateinit var closeButton: AppCompatImageView
    private lateinit var clearTextButton: AppCompatImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Passing null as the parent means the root's layout_* attributes are not applied.
        return inflater.inflate(R.layout.base_lyric_search_fragment, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the keyboard opened in focusSearchBar; this is skipped if the fragment is already
        // detached.
        activity?.apply {
            LyricFileHelper.hideKeyboard(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run first, because every later step reads lateinit view fields that would
        // otherwise throw UninitializedPropertyAccessException.
        bindViews(view)
        initEmptyState()
        setupViews()
        setupListeners()
    }

    private fun bindViews(view: View) {
        searchBar = view.findViewById(R.id.search_bar)
        recyclerView = view.findViewById(R.id.recyclerView)
        searchRoot = view.findViewById(R.id.search_root)
        clearTextButton = view.findViewById(R.id.clear_text)
        closeButton = view.findViewById(R.id.close)
        topBgView = view.findViewById(R.id.top_bg_view)
        noResultText = view.findViewById(R.id.tvNoResult)
    }

    private fun setupViews() {
        setupRecyclerView()
        focusSearchBar()
    }

    private fun initEmptyState() {
    }

    private fun setupRecyclerView() {
        // Runs before filteredLyrics.value is read below, so the adapter starts from the state
        // after the reset.
        viewModelLazy.resetFilter()

        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no animator, replacing the list on each keystroke does not animate rows.
        recyclerView.itemAnimator = null

        adapter = SearchResultAdapter(viewModelLazy.filteredLyrics.value, viewModelLazy.mode).apply {
            setOnItemClickListener(::onLyricFileSelected)
        }

        recyclerView.adapter = adapter
    }

    private fun focusSearchBar() {
        searchBar.apply {
            isFocusableInTouchMode = true
            requestFocus()
            LyricFileHelper.showKeyboard(this)
        }
    }

    private fun updateEmptyState(result: List<LyricEntry>) {
        // For example, an empty result shows the text and hides the list, and a three-entry result
        // does the reverse.
        noResultText.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun setupListeners() {
        searchRoot.setOnClickListener(::ignoreClick)
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                clearTextButton.apply {
                    // INVISIBLE keeps the button's space in the layout, unlike GONE.
                    visibility = if (editable.toString().isEmpty()) View.INVISIBLE else View.VISIBLE
                }
                // Fires on every edit, including setText("") from clearSearchText, so clearing
                // also reruns the search with an empty query.
                viewModelLazy.searchLyrics(editable.toString())

            }
        })
        // Uses viewLifecycleOwner so the observer is dropped when the view is destroyed. It is
        // registered after setupViews has created the adapter.
        viewModelLazy.filteredLyrics.observe(viewLifecycleOwner, ::handleSearchResults)
        clearTextButton.setOnClickListener { clearSearchText() }
        closeButton.setOnClickListener { onCloseClick() }
        topBgView.setOnClickListener(::onTopBgClick)
    }

    // Consumes the click so it does not reach the views underneath.
    private fun ignoreClick(view: View) {

    }

    private fun handleSearchResults(result: List<LyricEntry>) {
        adapter.updateItems(result)
        updateEmptyState(result)

    }

    private fun clearSearchText() {
        searchBar.setText("")
    }

    private fun onCloseClick() {
        // This does nothing if the fragment is no longer attached to an activity.
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun onTopBgClick(view: View) {

    }

    /**
     * The cast throws ClassCastException if the host activity is not an AllLyricActivity.
     */
    private fun onLyricFileSelected(lyricFile: LyricEntry) {
        activity?.apply {
            (this as AllLyricActivity).showBindDialog(lyricFile)
        }
    }
}
