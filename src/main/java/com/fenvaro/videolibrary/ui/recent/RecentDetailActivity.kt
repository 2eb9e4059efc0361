package com.fenvaro.videolibrary.ui.recent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import musicplayer.online.R

/** The recently played videos in full (the "more" link of the video tab's recent row). */
class RecentDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.layout_container })
        title = getString(R.string.video_recently_played)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.layout_container, RecentVideoFragment.newInstance(key = KEY, function = 4))
                .commit()
        }
    }

    companion object {
        private const val KEY = "recent"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, RecentDetailActivity::class.java))
        }
    }
}
