/*
 * Shows the current cast image full-screen and drives casting of it through
 * ImageControllerViewModel. showCurrentMedia loads the image from CastMediaManager with Glide and
 * posts a 300 ms delayed runnable that hands that media's path and name to the view model. Picking
 * a new image, or an OK result from device search, runs showCurrentMedia again. The stop button
 * swaps the view model's callbacks so the next one posts -1, which finishes the activity, as does
 * any network state other than WIFI.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.fenvaro.ui.cast.ResIds
import com.fenvaro.ui.cast.ResLayouts
import com.fenvaro.ui.cast.ResMenus
import com.fenvaro.ui.cast.base.BaseActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import helper.AdManager
import statusbar.StatusBarHelper
import castmedia.CastMediaManager
import permission.PermissionHelper
import network.NetworkState
import utils.ActivityResultHelper
import utils.FileUtils

class ImageControllerActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by viewModels<ImageControllerViewModel>()
    private lateinit var imageIv: AppCompatImageView
    private lateinit var stopIv: AppCompatImageView
    private lateinit var googleBottomAdFl: FrameLayout
    /**
     * Created in onContentReady and set to null in onDestroy; while it is null, the safe call in
     * showCurrentMedia posts nothing, so no casting start is scheduled.
     */
    private var handler: Handler? = null
    private lateinit var registerActivityForResult: ActivityResultHelper

    override fun applyTheme() {
        super.applyTheme()
        imageIv = findViewById(ResIds.image)
        stopIv = findViewById(ResIds.stop_iv)
        googleBottomAdFl = findViewById(ResIds.google_bottom_ad_fl)
        // Paired with destroyBannerAd in onDestroy on the same container.
        AdManager.showBannerAd(this.application, googleBottomAdFl)
    }

    override fun onNetworkStateChanged(networkState: NetworkState) {
        super.onNetworkStateChanged(networkState)
        // Any state other than WIFI closes the screen, not only a lost connection.
        if (networkState != NetworkState.WIFI) {
            showToast("The network has been disconnected.")
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResIds.stop_iv -> {
                viewModel.stopCasting()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(ResMenus.meun_controller, menu)
        return super.onCreateOptionsMenu(menu)
    }

    companion object {
        fun launch(
            activity: Activity,
            path: String? = null
        ) {
            // theme_dark is fixed to true here, matching the black system bars set in
            // setupStatusBar.
            val intent = Intent(activity, ImageControllerActivity::class.java)
            intent.putExtra("media_path", path)
            intent.putExtra("theme_dark", true)
            activity.startActivity(intent)
        }

    }

    override fun getLayoutId() = ResLayouts.activity_image_controller

    override fun setupStatusBar(isDarkTheme: Boolean) {
        // Both bars are forced black whatever isDarkTheme is.
        StatusBarHelper.setSystemBarColors(
            this,
            true,
            Color.BLACK,
            true,
            Color.BLACK, false
        )
    }

    override fun onContentReady() {
        super.onContentReady()
        // Both menu actions launch through this helper, so it must be set before
        // onOptionsItemSelected runs; the lateinit field throws if read earlier.
        registerActivityForResult =
            ActivityResultHelper.LauncherFactory.create(this)
        handler = Handler(Looper.getMainLooper())
        showCurrentMedia()

    }

    private fun startCastingCurrent() {
        // With no current media, nothing is cast.
        val currentMedia = CastMediaManager.getCurrentMedia()
        currentMedia?.let {
            viewModel.startCasting(lifecycle, it.filePath, it.fileName)
        }
    }

    /**
     * Each call posts its own delayed start, and the runnable reads the current media when it
     * runs, 300 ms later, not when it was posted.
     */
    private fun showCurrentMedia() {
        // casting starts shortly after the image is shown
        handler?.postDelayed(updateRunnable, 300)
        val currentMedia = CastMediaManager.getCurrentMedia()
        currentMedia?.let {
            // The file name becomes the toolbar title.
            title = it.fileName
            Glide.with(this).load(it.filePath).into(imageIv)
        }
    }

    override fun observeNetworkState() {
        super.observeNetworkState()
        stopIv.setOnClickListener(this)
        // Only -1 is acted on; the view model posts it from resetCastState, and it closes the
        // screen.
        viewModel.stateLiveData.observe(this) {
            when (it) {
                -1 -> {
                    finish()
                }
            }
        }
    }

    private val updateRunnable = Runnable {
        startCastingCurrent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending runnable keeps a delayed start from casting after the screen is
        // gone.
        handler?.removeCallbacks(updateRunnable)
        handler = null
        AdManager.destroyBannerAd(this.application, googleBottomAdFl)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResIds.menu_select_file -> {
                // The permission name depends on API level: READ_MEDIA_IMAGES from Android 13
                // (TIRAMISU) on, READ_EXTERNAL_STORAGE before. It is only checked here, never
                // requested.
                if (PermissionHelper.checkSelfPermission(
                        this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Manifest.permission.READ_MEDIA_IMAGES
                        } else Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Asks for one openable local image. The result's URI is turned into a file
                    // path, loaded as the new current media, then shown, which also schedules
                    // casting it.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    registerActivityForResult.launch(intent) {
                        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                            val data = it.data
                            val selectFilePath = FileUtils.getPath(this, data?.data)
                            val mediaBean = CastMediaManager.loadMedia(
                                this, selectFilePath
                            )
                            CastMediaManager.setCurrentMedia(mediaBean)
                            showCurrentMedia()
                        }
                    }
                } else {
                    showToast("Please enable storage permissions!")
                }
            }
            ResIds.menu_controller_device_manager -> {
                // The device search opens only from the ad callback, with clear_media_data passed
                // as false. An OK result shows the current media again and schedules casting it.
                AdManager.showInterstitialAd(this) {
                    val intent = Intent(this, SearchDeviceActivity::class.java)
                    intent.putExtra("clear_media_data", false)
                    intent.putExtra("theme_dark", isDarkTheme())
                    registerActivityForResult.launch(intent) {
                        if (it.resultCode == Activity.RESULT_OK) {
                            showCurrentMedia()
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }


}
