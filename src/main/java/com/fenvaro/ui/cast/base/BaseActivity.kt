/*
 * Base for the cast screens. Its onCreate picks a light or dark theme, inflates the subclass
 * layout and colours the system bars. It then wires an optional toolbar and reapplies the theme.
 * Finally it calls the onContentReady hook and starts observing network state. The order matters
 * because views and colours read the theme that was set first. Dark mode comes from the boolean
 * "theme_dark" intent extra when present, otherwise from the system night mode.
 */
package com.fenvaro.ui.cast.base

import android.content.res.Configuration
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.network.state.NetworkStateManager
import com.fenvaro.ui.cast.ResAttrs
import com.fenvaro.ui.cast.ResIds
import com.fenvaro.ui.cast.ResStyles
import com.google.android.material.appbar.MaterialToolbar
import network.NetworkState
import statusbar.StatusBarHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Stays null when the layout has no view with ResIds.toolbar, and then no action bar is set.
     */
    protected open var toolbar: MaterialToolbar? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView so the inflated views use its attributes.
        setTheme(if (isDarkTheme()) ResStyles.Cast_Activity_Dark else ResStyles.Cast_Activity_Light)
        setContentView(getLayoutId())

        // Bar colours are read from theme attributes, so this must follow setTheme.
        setupStatusBar(isDarkTheme())
        setupToolbar()
        applyTheme()
        onContentReady()
        observeNetworkState()
    }

    protected open fun setupStatusBar(isDarkTheme: Boolean) {
        StatusBarHelper.setSystemBarColors(
            this,
            isDarkTheme,
            StatusBarHelper.getAttrColor(this, ResAttrs.barStatusColor),
            isDarkTheme,
            StatusBarHelper.getAttrColor(this, ResAttrs.barNavigationColor),
        )
    }

    private fun setupToolbar() {
        toolbar = findViewById(ResIds.toolbar)
        toolbar?.let { setSupportActionBar(it) }
        // Navigation clicks go through the back dispatcher, so any registered back callbacks run
        // first.
        toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    protected open fun applyTheme() {
        setTheme(if (isDarkTheme()) ResStyles.Cast_Activity_Dark else ResStyles.Cast_Activity_Light)
    }

    protected open fun isSystemDarkMode(): Boolean {
        // Only the night bits of uiMode are compared: NIGHT_YES gives true, while NIGHT_NO or
        // UNDEFINED give false.
        return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    protected open fun isDarkTheme(): Boolean {
        // When the extra is present its boolean wins; null extras fall back to the system mode.
        return if (this.intent.hasExtra("theme_dark")) {
            val bundle = intent.extras
            bundle?.getBoolean("theme_dark") ?: isSystemDarkMode()
        } else {
            isSystemDarkMode()
        }
    }

    protected open fun onContentReady() {

    }

    protected open fun observeNetworkState() {
        // The observer is tied to this activity, so updates arrive only while it is started and
        // stop when it is destroyed.
        NetworkStateManager.getInstance(application).getNetworkStateLiveData()
            .observe(this) { networkState ->
                onNetworkStateChanged(networkState)
            }
    }

    protected open fun onNetworkStateChanged(networkState: NetworkState) {
        // Override in subclasses to handle network state changes
    }

    protected open fun showToast(msg: String) {
        // Posted to the UI thread so it can be called from background threads.
        runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
    }

    companion object
}
