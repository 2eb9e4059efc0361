/*
 * Hosts the lyric chooser. start passes the song id, name, artist and mode as extras. onCreate
 * copies them into fields and the view model, adds the list fragment as the first back-stack entry
 * and starts the lyric load. A fragment calls showBindDialog for the entry the user picked.
 * bindLyric then reads a local file or asks an online script, and saveAndFinish stores non-empty
 * text and ends with RESULT_OK. When the back stack empties, the activity closes.
 */
package com.fenvaro.baselyric.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.lyric.LyricEntry
import com.fenvaro.baselyric.ui.fragment.MelneLioFragment
import com.fenvaro.baselyric.ui.fragment.WebSearchFragment
import com.fenvaro.baselyric.utils.ImportHelper
import com.fenvaro.baselyric.utils.StatusBarHelper
import com.fenvaro.baselyric.viewmodel.LyricViewModel
import com.fenvaro.lyriclibrary.utils.LyricFileUtils
import com.fenvaro.lyriclibrary.utils.LyricManager
import com.fenvaro.music.base.netease.lyric.script.KuwoLyricScript
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.LyricScriptResult
import musicplayer.online.R
import java.io.File

/**
 * Picks a lyric for a song: mode 0 lists the .lrc files on the device, mode 1 searches NetEase and
 * Kuwo; the web search page can import lyrics copied from a web page. The chosen lyric is saved as
 * the song's cached lyric.
 */
class AllLyricActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_ID = "songId"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_ARTIST = "artist"
        private const val EXTRA_MODE = "mode"

        fun start(context: Context, songId: Long, name: String, artist: String, mode: Int) {
            val intent = Intent(context, AllLyricActivity::class.java)
                .putExtra(EXTRA_ID, songId)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_ARTIST, artist)
                .putExtra(EXTRA_MODE, mode)
            // A context that is not an activity has no task to start into, so
            // FLAG_ACTIVITY_NEW_TASK is needed.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val viewModel: LyricViewModel by viewModels()
    private var songId = 0L
    private var songName = ""
    private var artistName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_lyric)
        StatusBarHelper.setupSystemBars(this, statusBarDark = true, navBarDark = true)
        // With extras missing, the id is 0, the name and artist are empty, and the mode is 0.
        songId = intent.getLongExtra(EXTRA_ID, 0L)
        songName = intent.getStringExtra(EXTRA_NAME) ?: ""
        artistName = intent.getStringExtra(EXTRA_ARTIST) ?: ""
        // The mode is kept in the view model, so the fragments and bindLyric read the same value.
        viewModel.mode = intent.getIntExtra(EXTRA_MODE, 0)

        findViewById<View>(R.id.web_search).setOnClickListener { openWebSearch() }
        // The list loads in the background; the search page shows it unfiltered once it arrives.
        viewModel.lyrics.observe(this) { viewModel.resetFilter() }
        supportFragmentManager.addOnBackStackChangedListener {
            // The list fragment is itself on the back stack, so popping it leaves zero entries and
            // closes the activity instead of showing an empty container.
            if (supportFragmentManager.backStackEntryCount == 0) finish()
        }
        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment and the view model keeps what it loaded.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.lyric_container, MelneLioFragment.newInstance(), MelneLioFragment.TAG)
                .addToBackStack(MelneLioFragment.TAG)
                .commit()
            viewModel.loadLyrics(this, songName, artistName)
        }
    }

    private fun openWebSearch() {
        // The web search page is added over the list rather than replacing it, so Back returns to
        // the list as it was.
        supportFragmentManager.beginTransaction()
            .add(R.id.lyric_container, WebSearchFragment.newInstance(songId, songName, artistName))
            .addToBackStack(null)
            .commit()
    }

    /** Asks whether [entry] should become the song's lyric. */
    fun showBindDialog(entry: LyricEntry) {
        AlertDialog.Builder(this)
            .setTitle(R.string.lyrics_bind_title)
            .setMessage(if (entry.artist.isEmpty()) entry.title else "${entry.title} - ${entry.artist}")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ -> bindLyric(entry) }
            .show()
    }

    private fun bindLyric(entry: LyricEntry) {
        if (viewModel.mode == 0) {
            lifecycleScope.launch {
                // The file is read on the IO dispatcher, and saveAndFinish then runs back on the
                // main thread inside lifecycleScope.
                val text = withContext(Dispatchers.IO) { LyricFileUtils.readLyric(File(entry.path)) }
                saveAndFinish(text)
            }
            return
        }
        // Online results carry the server's title and artist; the script finds the song by them again.
        val callBack = object : NetEaseLyricScript.LyricScriptCallBack {
            override fun onNoLyric(bindId: Long) {
                ImportHelper.showMessage(this@AllLyricActivity, R.string.lyrics_no_find)
            }

            override fun onLyricFound(bindId: Long, scriptResult: LyricScriptResult) {
                saveAndFinish(scriptResult.lyric)
            }
        }
        // Type 1 goes to KuwoLyricScript in a coroutine tied to this activity; any other type goes
        // to NetEaseLyricScript.
        if (entry.type == 1) {
            lifecycleScope.launch { KuwoLyricScript.getLyricForSong(songId, entry.title, entry.artist, callBack) }
        } else {
            NetEaseLyricScript.requestLyric(this, songId, entry.title, entry.artist, callBack)
        }
    }

    private fun saveAndFinish(text: String) {
        // Empty text keeps the activity open so that another entry can be tried.
        if (text.isEmpty()) {
            ImportHelper.showMessage(this, R.string.lyrics_no_find)
            return
        }
        // Saved under songId, which is 0 when the intent carried no id.
        LyricManager.getInstance().saveLyric(this, songId, text)
        ImportHelper.showMessage(this, R.string.success)
        finishWithResult(true)
    }

    fun finishWithResult(success: Boolean) {
        setResult(if (success) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
