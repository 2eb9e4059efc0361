/*
 * Full-screen host that takes a MusicItem.Detail, a SectionType and a type string from intent
 * extras and shows them in a DetailFragment. launch stores the three values under the keys
 * "detail", "type" and "section", and readIntentExtras reads them back under the same keys.
 * onCreate sets up the system bars, inflates the layout, reads the extras and then places the
 * fragment, in that order. This order means the fragment container exists and the fields are
 * filled before the fragment is built.
 */
package com.fenvaro.music.base.net.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.fenvaro.music.base.net.entity.MusicItem
import com.fenvaro.music.base.net.entity.SectionType
import androidx.core.content.res.ResourcesCompat
import app.ui.section.ActivityNetMusicDetailBinding
import musicplayer.online.R.color as ColorIds
import app.resources3.ViewIds

class NetMusicDetailActivity : AppCompatActivity() {

    /** View binding for the activity layout */
    private lateinit var binding: ActivityNetMusicDetailBinding

    /**
     * Never left uninitialized once readIntentExtras runs, because a missing extra falls back to
     * SectionType.NONE.
     */
    private lateinit var section: SectionType

    /**
     * Stays empty when the "type" extra is absent.
     */
    private var type: String = ""

    /**
     * Null when no "detail" extra was passed, and then no fragment is shown.
     */
    private var detail: MusicItem.Detail? = null

    companion object {
        /**
         * Launch the network music detail screen.
         */
        fun launch(context: Context, detail: MusicItem.Detail, section: SectionType, type: String) {
            val intent = Intent(context, NetMusicDetailActivity::class.java)
            intent.putExtra("detail", detail)
            intent.putExtra("type", type)
            // The cast selects the Parcelable putExtra overload, which matches the
            // getParcelableExtra call used to read it back.
            intent.putExtra("section", section as Parcelable)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureSystemBars()
        bindLayout()
        readIntentExtras()
        setupContent()
        onSetupComplete()
    }

    /**
     * Make system bars draw behind content and use transparent colors.
     */
    private fun configureSystemBars() {
        // Content is laid out behind the status and navigation bars, so the layout itself must
        // handle insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val transparent = ColorIds.transparent
        window.statusBarColor = ResourcesCompat.getColor(resources, transparent, null)
        window.navigationBarColor = ResourcesCompat.getColor(resources, transparent, null)
    }

    /**
     * Inflate the activity layout and attach to content view.
     */
    private fun bindLayout() {
        binding = ActivityNetMusicDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    private fun readIntentExtras() {
        type = intent.getStringExtra("type") ?: ""
        section = intent.getParcelableExtra<SectionType>("section") ?: SectionType.NONE
        detail = intent.getParcelableExtra("detail")
    }

    /**
     * Place the detail fragment for the given [MusicItem.Detail].
     */
    private fun setupContent() {
        showDetailFragment()
    }

    /**
     * Show detail fragment for the current [MusicItem.Detail].
     */
    private fun showDetailFragment() {
        detail?.let {
            // replace removes any fragment already in the container, so it ends up holding a
            // single DetailFragment.
            supportFragmentManager.beginTransaction()
                .replace(
                    ViewIds.fragment,
                    DetailFragment.newInstance(it, section, type)
                ).commit()
        }
    }

    private fun onSetupComplete() = Unit
}
