/*
 * Shows the network music search screen: the companion starts it with a plain explicit intent, and
 * onCreate colours the system bars, inflates the layout binding, then places a new SearchFragment
 * into the ViewIds.fragment container. The order matters because the fragment transaction needs
 * the inflated layout to be in place first.
 */
package com.fenvaro.music.base.net.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import app.ui.section.ActivityNetMusicDetailBinding
import musicplayer.online.R.color as ColorIds
import app.resources3.ViewIds

class SearchNetMusicActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // start only forwards to launch; @JvmStatic lets Java callers use
            // SearchNetMusicActivity.start directly.
            launch(context)
        }
        fun launch(context: Context) {
            val intent = Intent()
            // The intent carries no extras, so the activity gets no search input from its caller.
            intent.setClass(context, SearchNetMusicActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityNetMusicDetailBinding

    // ==================== Lifecycle ====================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. initialize for the system bars and the binding first
        setupSystemBars()
        // This must run before setupContent, since the fragment replace looks up its container in
        // this content view.
        initBinding()

        // 2. initialize for the data
        initData()

        // 3. initialize for the UI content
        setupContent()

        // 4. initialize for the event listeners
        initListeners()
    }

    // ==================== Data Initialization ====================
    private fun initData() {

    }


    private fun showSearchFragment() {
        // This runs on every onCreate, including recreation, so a new SearchFragment replaces any
        // restored one.
        supportFragmentManager.beginTransaction().replace(
            ViewIds.fragment, SearchFragment.newInstance()
        ).commit()
    }
    // ==================== System Bars Setup ====================
    private fun setupSystemBars() {
        // Set status bar and navigation bar colors
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Content is drawn edge to edge, and both bars take the same background colour resource.
        window.statusBarColor = ResourcesCompat.getColor(resources, ColorIds.detail_list_bg_color, null)
        window.navigationBarColor = ResourcesCompat.getColor(resources, ColorIds.detail_list_bg_color, null)
    }

    // ==================== Binding Initialization ====================
    private fun initBinding() {
        // Reading binding before this assignment throws UninitializedPropertyAccessException.
        binding = ActivityNetMusicDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    // ==================== UI Content Setup ====================
    private fun setupContent() {
        showSearchFragment()
    }

    // ==================== Event Listeners Initialization ====================
    private fun initListeners() {

    }
}
