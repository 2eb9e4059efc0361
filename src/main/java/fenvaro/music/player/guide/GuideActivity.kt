/*
 * Runs a four-page onboarding screen on a ViewPager2. The titles and contents lists supply each
 * page's text, and their size sets which index is the last page. Each page selection updates the
 * ad area and the page text. The banner load callback sets adLoaded and redraws the ad area.
 * Leaving from the last page, by the next button or by back, calls setShowGuide(false), opens
 * MainActivity and finishes this screen.
 */
package fenvaro.music.player.guide

import adapter.GuidePagerAdapter
import adholder.AdViewHolder
import adlistener.NativeLoadListener
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import fenvaro.music.player.activity.MainActivity
import databinding.GuideBinding
import ads.banner.BannerAdManager
import musicplayer.online.R
import app.musicvideo.bridge.PlayerSettings

class GuideActivity : AppCompatActivity() {

    private lateinit var binding: GuideBinding
    /**
     * Set only by the banner load callback; until then updateNavigation keeps the ad area hidden
     * on every page.
     */
    private var adLoaded = false

    // ----- Data lists -----
    private val titles = arrayListOf(
        R.string.guide_title_1,
        R.string.guide_title_2,
        R.string.guide_title_3,
        R.string.guide_title_4
    )
    private val contents = arrayListOf(
        R.string.guide_content_1,
        R.string.guide_content_2,
        R.string.guide_content_3,
        R.string.guide_content_4
    )
    /**
     * Rebuilt on each showPage call and indexed by positions up to titles.size - 1, so there must
     * be as many indicator views as titles.
     */
    lateinit var point: List<View>

    // ----- Pager listener -----
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            updateNavigation(position)
            showPage(position)
        }
    }

    // ----- Activity lifecycle -----
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindowFlags()
        // The binding must be inflated before setupPager, loadAd and bindListeners run, because
        // they all touch the lateinit binding.
        inflateBinding()
        setupPager()
        loadAd()
        initPlaceholder()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onBackPressed() {
        // There is no super call, so back does nothing on pages 0 to 2 and leaves the guide only
        // on the last page.
        if (binding.viewPager.currentItem == titles.size - 1) navigateToMain()
    }

    // ----- Logic helpers -----
    fun goToNextPage(current: Int) {
        // With four titles, current 2 moves to page 3, and current 3 leaves the guide.
        if (current < titles.size - 1) binding.viewPager.currentItem = current + 1
        else navigateToMain()
    }

    private fun navigateToMain() {
        PlayerSettings.getInstance(this).setShowGuide(false)
        startActivity(Intent(this, MainActivity::class.java))
        // finish() removes the guide from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }

    private fun updateNavigation(position: Int) {
        // With four titles, the ad area can show only on pages 0 and 3, and only once adLoaded is
        // true; pages 1 and 2 always hide it.
        if (position == 0 || position == titles.size - 1) {
            if (adLoaded) {
                binding.adContainer.visibility = View.VISIBLE
                binding.adContainer.setBackgroundColor(Color.BLACK)
                binding.adBackground.visibility = View.VISIBLE
            } else {
                binding.adContainer.visibility = View.GONE
                binding.adBackground.visibility = View.GONE
            }
        } else {
            binding.adContainer.visibility = View.GONE
            binding.adBackground.visibility = View.GONE
        }
    }

    private fun showPage(position: Int) {
        val title = getString(titles[position])
        val content = getString(contents[position])
        binding.titleText.text = title
        binding.contentText.text = content
        point = arrayListOf(binding.indicator1, binding.indicator2, binding.indicator3, binding.indicator4)
        for (i in 0 until titles.size) {
            if (i == position) point[i].visibility = View.VISIBLE
            else point[i].visibility = View.INVISIBLE
        }
        // Index 3 is the last page when there are four titles; there the button shows the start
        // label, and elsewhere it shows next.
        if (position == 3) {
            binding.nextButton.text = getString(R.string.guide_start)
        } else {
            binding.nextButton.text = getString(R.string.guide_next)
        }
    }

    // ----- Setup functions -----
    private fun setupWindowFlags() {
        // layoutInDisplayCutoutMode exists only from API 28; SHORT_EDGES lets content extend into
        // a cutout on the short edges, and any failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Hides the status and navigation bars and lays content out behind them; IMMERSIVE_STICKY
        // lets a swipe show the bars for a moment without leaving immersive mode.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    private fun inflateBinding() {
        binding = GuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    private fun loadAd() {
        val bannerAdManager = BannerAdManager.getInstance()
        bannerAdManager.loadBannerWithListener(this, binding.adContainer, object : NativeLoadListener<AdViewHolder> {
            override fun onLoaded(viewHolder: AdViewHolder?) {
                adLoaded = true
                // Applies the page-0 rule, so the loaded ad becomes visible on the first page.
                updateNavigation(0)
            }

            // On failure adLoaded stays false, so the ad area stays hidden.
            override fun onFailed(errorMsg: String) {}
        })
    }

    private fun setupPager() {
        binding.viewPager.adapter = GuidePagerAdapter(this)
        // A limit of 4 on each side keeps all four pages created as the user swipes.
        binding.viewPager.offscreenPageLimit = 4
    }

    private fun initPlaceholder() {
    }

    private fun bindListeners() {
        binding.nextButton.setOnClickListener { goToNextPage(binding.viewPager.currentItem) }
        // Registered here and unregistered in onDestroy, so the callback does not outlive the
        // activity.
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    companion object
}
