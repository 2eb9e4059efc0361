/*
 * Hosts a search screen with a toolbar, a text field, a clear icon, a banner area and a
 * VideoListFragment for the key passed in the launching intent. Each edit to the field goes to
 * that fragment's onSearchIconClicked. The clear icon shows only while the field holds text.
 * Lifecycle callbacks come in pairs: the insets helper detaches on pause and reattaches on resume,
 * the video list registers this activity on start and unregisters on stop, and the banner loaded
 * in onCreate is destroyed in onDestroy.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.fenvaro.videolibrary.R
import com.fenvaro.videolibrary.ui.LibBaseActivity
import com.fenvaro.videolibrary.ui.SearchListener
import com.fenvaro.videolibrary.utils.KeyboardUtils
import com.fenvaro.videolibrary.utils.InsetsHelper
import com.fenvaro.videolibrary.viewmodel.VideoViewModel
import com.fenvaro.videolibrary.viewmodel.VideoViewModelFactory
import com.fenvaro.videoconfig.VideoConfigManager
import com.fenvaro.videostore.viewmodel.VideoStoreViewModel
import com.fenvaro.videostore.viewmodel.VideoStoreViewModelFactory

import databinding.ActivityToggleSearchBinding

import settings.FolderModeHelper

class ToggleSearchActivity : LibBaseActivity(), SearchListener {
    private val tag = ToggleSearchActivity::class.java.simpleName

    private lateinit var binding: ActivityToggleSearchBinding
    private var adManager = VideoConfigManager.get()
    /**
     * Built on first use through ViewModelProvider, so it is scoped to this activity and kept
     * across configuration changes.
     */
    private val libraryViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createLibraryViewModel()
    }

    private val storeViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createStoreViewModel()
    }
    /**
     * Stays null until onCreate, so the pause and resume handlers use safe calls.
     */
    private var lifecycleHelper :InsetsHelper? = null

    companion object Launcher {
        /**
         * The intent carries no extras, so the activity reads its search key as an empty string.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ToggleSearchActivity::class.java))
        }
    }

    /**
     * Finishes directly and does not call the base implementation.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityToggleSearchBinding.inflate(layoutInflater)
        lifecycleHelper = InsetsHelper().also {
            it.attach(this,binding.root)
        }
        setContentView(binding.root)
        KeyboardUtils.addKeyboardListener(window)
        setSupportActionBar(binding.toolbar)
        binding.selectButton.isEnabled= false
        supportActionBar?.title = getString(R.string.fenvaro_search)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // This is the first access to libraryViewModel, so it creates the view model as well as
        // passing in the stored folder mode.
        libraryViewModel.setFolderMode(FolderModeHelper.getFolderMode(this))

        // The key is both the fragment's argument and its tag. A missing extra or intent gives "".
        val key = intent?.getStringExtra("search_key") ?: ""
        val beginTransaction = supportFragmentManager.beginTransaction()
        // After re-creation the fragment manager has already restored the fragment under this tag.
        // Reusing it avoids adding a second copy to the container.
        val found = supportFragmentManager.findFragmentByTag(key)
        val fragment = found ?: VideoListFragment.newInstance(key, 2)
        // A fragment found by tag (re-creation) is already added.
        if (found == null) beginTransaction.add(R.id.layout_container, fragment, key)
        beginTransaction.commit()
        binding.etSearch.requestFocus()
        binding.etSearch.selectAll()
        binding.etSearch.customSelectionActionModeCallback
        // The delay lets the focus request settle before the keyboard is asked to open.
        binding.etSearch.postDelayed({
            showKeyboard()
        }, 150)
        binding.layoutSearch.visibility= View.VISIBLE
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            // Typing "ab" and then deleting both letters sends "a", "ab", "a" and "" to the
            // fragment, and the clear icon goes visible and then gone. If the fragment is not a
            // VideoListFragment, the updates are dropped.
            override fun afterTextChanged(editable: Editable?) {
                binding.ivClear.visibility = if (editable.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                (fragment as? VideoListFragment)?.onSearchIconClicked(
                    if (editable.isNullOrEmpty()) {
                        ""
                    } else {
                        editable.toString()
                    }
                )
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
        // Clearing the text fires afterTextChanged. That hides the icon and sends "" to the
        // fragment.
        binding.ivClear.setOnClickListener { clearSearchText() }
        adManager?.loadBanner(this,binding.layoutAds)
    }

    private fun createLibraryViewModel(): VideoViewModel {
        val factory = VideoViewModelFactory(this.application)
        return ViewModelProvider(this, factory)[VideoViewModel::class.java]
    }
    private fun createStoreViewModel(): VideoStoreViewModel {
        val factory = VideoStoreViewModelFactory(this.application)
        return ViewModelProvider(this, factory)[VideoStoreViewModel::class.java]
    }
    override fun onQueryChanged(query :String ){
        super.onQueryChanged(query)
    }
    override fun onCreateOptionsMenu(menu: Menu?) :Boolean {
        // Any existing items are removed before the base class handles the menu.
        menu?.clear()
        return  super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager?.destroyBanner(this,binding.layoutAds)
    }

    override fun onPause() {
        super.onPause()
        lifecycleHelper?.detach()
    }

    override fun onResume() {
        super.onResume()
        lifecycleHelper?.reattach()
    }

    override fun onStart() {
        super.onStart()
        binding.videoList.register(this)
    }

    override fun onStop() {
        super.onStop()
        binding.videoList.unregister(this)
    }
    private fun clearSearchText(){
        binding.etSearch.text?.clear()
    }
    private fun showKeyboard(){
        KeyboardUtils.showKeyboard(binding.etSearch)
    }
}
