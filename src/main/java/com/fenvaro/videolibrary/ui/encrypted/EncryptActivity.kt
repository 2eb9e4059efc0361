/*
 * Hosts a PIN screen followed by a list of encrypted videos, and finishes itself once those
 * screens are torn down outside a theme change. onCreate reads the launch extras, builds the
 * toolbar, pull-to-refresh and banner, then adds the PIN fragment and starts the first load.
 * Fragment lifecycle callbacks and the PIN fragment's callback decide when to finish and which
 * result to return. A small view model shared with the fragments carries the dark-mode flag and a
 * lock flag. The lock flag keeps a theme-driven recreate from finishing the activity.
 */
package com.fenvaro.videolibrary.ui.encrypted

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenvaro.pinview.fragment.SetPinFragment
import com.fenvaro.videoconfig.VideoConfigManager
import com.fenvaro.videolibrary.ui.ActivityCallback
import com.fenvaro.videolibrary.ui.toggle.VideoListFragment
import com.fenvaro.videolibrary.utils.InsetsHelper
import com.fenvaro.videolibrary.utils.KeyboardUtils
import com.fenvaro.videolibrary.utils.PreferenceWriter
import com.fenvaro.videolibrary.utils.StorageUtils
import com.fenvaro.videolibrary.utils.ThemeModeUtils
import com.fenvaro.videolibrary.utils.getDataStore2
import com.fenvaro.videolibrary.utils.isLightStatusBarTheme
import com.fenvaro.videolibrary.viewmodel.VideoViewModel
import com.fenvaro.videolibrary.viewmodel.VideoViewModelFactory
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.viewmodel.VideoStoreViewModel
import com.fenvaro.videostore.viewmodel.VideoStoreViewModelFactory
import com.fenvaro.video.systembarutils.SystemBarUtils
import databinding.ActivityEncryptBinding
import permission.PermissionUtils
import pin.PinCallback
import pin.PinFragmentCallback
import resources.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EncryptActivity :
    AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    ActivityCallback,
    PinCallback{

    /**
     * Created on first use, so it must not be touched before the activity has an Application;
     * onRefresh and observeErrors are its first users in onCreate.
     */
    private val storeViewModel by lazy { createStoreViewModel() }

    private val libViewModel by lazy { createLibViewModel() }

    /**
     * Null-safe handle for the banner: it is loaded in onCreate and after every finished load, and
     * destroyed in onDestroy.
     */
    private var adController = VideoConfigManager.get()

    private lateinit var mBinding: ActivityEncryptBinding

    /**
     * -1 means the launcher passed no night mode, so theme decisions fall back to the system
     * setting.
     */
    private var nightMode = -1
    private var isFirst = false
    private var resultCode: Int = 0

    /**
     * Both flags start false when their fragment is created and become true when it is destroyed
     * without the theme lock; videoShown stops a second finish() from the PIN fragment's teardown.
     */
    private var pinShown = false
    private var videoShown = false

    private var insetsHelper: InsetsHelper? = null

    private val themeViewModel by lazy { createThemeViewModel() }

    override fun setTitle(title: String) {
        supportActionBar?.setTitle(title)
    }

    /**
     * Also run once at the end of onCreate. Loading needs storage permission and at least 5 * 1024
     * * 1024 = 5,242,880 in the units availableBytes returns; otherwise a toast is shown and the
     * spinner is left to the error observer.
     */
    override fun onRefresh() {
        if (PermissionUtils.hasStoragePermission(this)) {
            libViewModel.setFolderMode(true)
            val availableInternalStorage = StorageUtils.INSTANCE.availableBytes()
            if (availableInternalStorage >= 5 * 1024 * 1024) {
                storeViewModel.loadEncryptedVideos()
            } else {
                Toast.makeText(this, "Internal storage has not enough space", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Needs mBinding to exist, because the PIN fragment goes into mBinding.fragmentContainer and
     * the callbacks toggle mBinding.swipeRefresh.
     */
    private fun setupFragmentListener() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Registered recursively (second argument true), so fragments nested inside child fragment
        // managers are seen too.
        val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                super.onFragmentCreated(fm, f, savedInstanceState)
                if (f is SetPinFragment) {
                    pinShown = false
                }

                if (f is VideoListFragment) {
                    videoShown = false
                }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                // The locked check skips teardown caused by onConfigurationChanged's recreate; any
                // other destruction of the video list ends the activity.
                if (f is VideoListFragment && !themeViewModel.locked) {
                    videoShown = true
                    mBinding.swipeRefresh.setEnabled(true)
                    finish()
                }

                // Finishes only if the video list has not already been destroyed; if it had been,
                // that earlier branch has already called finish().
                if (f is SetPinFragment && !themeViewModel.locked) {
                    pinShown = true
                    mBinding.swipeRefresh.setEnabled(true)
                    if (!videoShown)
                        finish()
                }
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
            }
        }
        fm.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, true)

        // After a recreate the fragment manager restores the PIN fragment under its class-name
        // tag, so a new one is added only on a fresh start; it goes on the back stack.
        var setPinFragment = fm.findFragmentByTag(SetPinFragment::class.java.simpleName)

        if (setPinFragment == null) {
            setPinFragment = SetPinFragment.newInstance(true)
            transaction.add(
                mBinding.fragmentContainer.id,
                setPinFragment,
                SetPinFragment::class.java.simpleName
            ).addToBackStack(null)
        }

        transaction.show(setPinFragment)
        transaction.commit()

        (setPinFragment as SetPinFragment).setPinFragmentCallback(object : PinFragmentCallback {
            // Returns the RESULT_CODE extra to the caller, attaching the ARG_VIDEO video when the
            // launching intent carried one; with startActivity both are absent, so the result code
            // is 0.
            override fun onPinSet() {
                mBinding.swipeRefresh.setEnabled(true)
                val video: Video? = getIntent()?.getParcelableExtra("ARG_VIDEO")
                if (video == null) {
                    this@EncryptActivity.setResult(resultCode)
                } else {
                    this@EncryptActivity.setResult(
                        resultCode,
                        Intent().putExtra("ARG_VIDEO", video)
                    )
                }
            }

            // On a first-time setup (IS_FIRST) the PIN screen cannot be left with back.
            override fun canGoBack(): Boolean {
                return !isFirst
            }

            // On first setup the result is set here, before moving on; function = 3 is passed to
            // the list fragment as given.
            override fun createNextFragment(): Fragment {
                mBinding.swipeRefresh.setEnabled(true)
                if (isFirst) {
                    onPinSet()
                }
                return VideoListFragment.newInstance(function = 3)
            }

        })
    }

    override fun setRefreshable(refreshable: Boolean) {
        mBinding.swipeRefresh.setEnabled(refreshable)
    }

    /**
     * PinCallback entry: stores the PIN through PreferenceWriter, with a null PIN saved as an
     * empty string.
     */
    override fun onPinSet(password: String?) {
        Log.d(TAG, "setPinSuccess")
        savePassword(password)
    }

    private fun savePassword(password: String?) {
        PreferenceWriter.savePassword(this, password ?: "")
    }

    /**
     * Fragments read the theme from the shared view model, which onCreate and
     * onConfigurationChanged keep current.
     */
    override fun isDarkMode(): Boolean {
        Log.d(TAG, "isDark: ${themeViewModel.visible}")
        return themeViewModel.visible
    }

    /**
     * Order matters: extras are read before the theme is computed, the binding exists before the
     * fragments and callbacks use it, and errors are observed before the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取 Intent 中的参数
        getIntent()?.apply {
            isFirst = getBooleanExtra("IS_FIRST", false)
            nightMode = getIntExtra("IS_NIGHT_MODE", -1)
            resultCode = getIntExtra("RESULT_CODE", 0)
        }

        themeViewModel.visible =
            ThemeModeUtils.isDarkTheme(this, nightMode)
        // Cleared on every create, so a lock set by onConfigurationChanged covers only the old
        // instance's teardown.
        themeViewModel.locked = false

        mBinding = ActivityEncryptBinding.inflate(layoutInflater)
        insetsHelper = InsetsHelper().also { it.attach(this, mBinding.root) }
        setContentView(mBinding.root)

        setSupportActionBar(mBinding.toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        val refresh = mBinding.swipeRefresh
        refresh.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.video_color_accent_night
            )
        )
        refresh.setRefreshing(false)
        // Pull-to-refresh stays off until the PIN flow or setRefreshable turns it on.
        refresh.setEnabled(false)
        refresh.setOnRefreshListener(this)

        adController?.loadBanner(this, mBinding.layoutAds)

        setupStatusBar()

        setupFragmentListener()

        observeErrors()

        onRefresh()

        applyWindowInsets()

    }

    private fun applyWindowInsets() {
        // Only on API 35 and up, where edge-to-edge layout is enforced; there, the top and bottom
        // spacer views get margins equal to the system bar insets.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(mBinding.topView) { view, insets ->
                val checkRootInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = checkRootInsets.top
                }.also { view.layoutParams = it }

                // Consuming the insets stops them reaching this view's children, so nothing inside
                // pads twice.
                WindowInsetsCompat.CONSUMED
            }
            ViewCompat.setOnApplyWindowInsetsListener(mBinding.bottomView) { view, insets ->
                val checkRootInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = checkRootInsets.bottom
                }.also { view.layoutParams = it }

                WindowInsetsCompat.CONSUMED
            }


        }
    }

    private fun setupStatusBar() {
        KeyboardUtils.addKeyboardListener(
            window,
            ::createStatusBarCallback
        )
    }

    /**
     * Every error emission, whether null or an exception, counts as the end of a load.
     */
    private fun observeErrors() {
        storeViewModel.getErrorLiveData().observe(this, ::onLoadFinished)
        supportActionBar?.setTitle(getString(R.string.video_encrypted_video))
    }

    /**
     * The shared main menu is reused, with six of its actions hidden, leaving only home
     * navigation.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.video_menu_main, menu)
        menu?.findItem(R.id.action_search)?.isVisible = false
        menu?.findItem(R.id.action_select_all)?.isVisible = false
        menu?.findItem(R.id.action_function)?.isVisible = false
        menu?.findItem(R.id.action_encrypted)?.isVisible = false
        menu?.findItem(R.id.action_sort)?.isVisible = false
        menu?.findItem(R.id.action_view)?.isVisible = false

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        adController?.destroyBanner(this, mBinding.layoutAds)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The insets helper is detached while paused and reattached in onResume.
     */
    override fun onPause() {
        super.onPause()
        insetsHelper?.detach()
    }

    override fun onStop() {
        super.onStop()
        // The orientation view is registered in onStart and unregistered in onStop, a matched
        // lifecycle pair.
        mBinding.orientationView.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        insetsHelper?.reattach()

        // Read the saved night mode off the main thread, then update the system bars
        lifecycleScope.launch(Dispatchers.IO) {
            // first() takes the current stored value once; a missing key falls back to
            // MODE_SYSTEM.
            val themeMode: Int = getDataStore2().data.map {
                it[PreferenceWriter.NIGHT_MODE_KEY] ?: ThemeModeUtils.MODE_SYSTEM
            }.first()
            // The flag is true when the stored mode resolves to dark or the theme asks for a light
            // status bar.
            val isLightStatusBar = ThemeModeUtils.isDarkTheme(
                this@EncryptActivity,
                themeMode
            ) || this@EncryptActivity.isLightStatusBarTheme()

            withContext(Dispatchers.Main) {
                SystemBarUtils.setStatusBar(
                    this@EncryptActivity,
                    isLightStatusBar,
                    ContextCompat.getColor(this@EncryptActivity, R.color.video_color_status_bar_color_night),
                    ContextCompat.getColor(this@EncryptActivity, R.color.video_color_nav_bar_color_night)
                )
            }

        }

    }

    override fun onStart() {
        super.onStart()
        mBinding.orientationView.register(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the night bits of uiMode are compared, so other configuration changes fall through
        // without a recreate.
        when (newConfig.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_NO -> {
                // Setting the lock before recreate stops the fragment callbacks from finishing the
                // activity as its fragments are destroyed.
                themeViewModel.locked = true
                // An explicit night mode from the launcher wins; with -1 the system setting
                // decides, e.g. UI_MODE_NIGHT_YES gives visible = true.
                if (nightMode != -1) {
                    themeViewModel.visible =
                        ThemeModeUtils.isDarkTheme(this, nightMode)
                } else {
                    themeViewModel.visible = false
                }
                ActivityCompat.recreate(this)
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                themeViewModel.locked = true
                if (nightMode != -1) {
                    themeViewModel.visible =
                        ThemeModeUtils.isDarkTheme(this, nightMode)
                } else {
                    themeViewModel.visible = true
                }
                ActivityCompat.recreate(this)
            }
        }
    }

    /**
     * Without a factory, so the view model outlives recreate and carries the lock flag across it.
     */
    private fun createThemeViewModel(): EncryptedVideoViewModel {
        val themeViewModel = ViewModelProvider(this).get(
            EncryptedVideoViewModel::class.java
        )
        return themeViewModel
    }

    private fun createLibViewModel(): VideoViewModel {
        val factory = VideoViewModelFactory(application)
        val libViewModel = ViewModelProvider(this, factory).get(
            VideoViewModel::class.java
        )
        return libViewModel
    }

    private fun createStoreViewModel(): VideoStoreViewModel {
        val factory = VideoStoreViewModelFactory(application)
        val storeViewModel = ViewModelProvider(this, factory).get(
            VideoStoreViewModel::class.java
        )
        return storeViewModel
    }

    /**
     * Stops the spinner and loads the banner again after each load.
     */
    private fun onLoadFinished(e: Exception?) {
        mBinding.swipeRefresh.setRefreshing(false)
        adController?.loadBanner(this@EncryptActivity, mBinding.layoutAds)
    }

    private fun createStatusBarCallback(isShowing: Boolean) =
        object : KeyboardUtils.KeyboardListener {
        }

    companion object {
        private var TAG = "EncryptActivity"

        /**
         * Fire-and-forget launch: no RESULT_CODE or ARG_VIDEO extras, so onPinSet returns result
         * code 0 without a video.
         */
        fun startActivity(context: Context, nightMode : Int = -1, isFirst: Boolean = false) {
            val intent = Intent(context, EncryptActivity::class.java).apply {
                putExtra("IS_FIRST", isFirst)
                putExtra("IS_NIGHT_MODE", nightMode)
            }
            context.startActivity(intent)
        }

        /**
         * For launching for a result: the RESULT_CODE and video given here come back in the result
         * once the PIN is set.
         */
        fun createIntent(context: Context, nightMode : Int, isFirst: Boolean, resultCode: Int, video: Video?): Intent {
            return Intent(context, EncryptActivity::class.java).apply {
                putExtra("IS_FIRST", isFirst)
                putExtra("IS_NIGHT_MODE", nightMode)
                putExtra("RESULT_CODE", resultCode)
                putExtra("ARG_VIDEO", video)
            }
        }
    }
}
