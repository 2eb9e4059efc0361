/*
 * Shows, as a plain list of titles, the songs of one folder that pass a length filter. start packs
 * the folder and the length into the intent; onCreate reads them back, observes FolderViewModel's
 * song list and then asks it to load, so the first result reaches the adapter.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.music.base.data.entity.Folder
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.ui.viewmodel.FolderViewModel

/** The songs of one folder that pass the scan length (FolderViewModel), by title. */
class ScanFilterFolderDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Folder goes in as a Serializable extra, and the length under "duration"; both keys must
         * match those read in onCreate.
         */
        fun start(context: Context, folder: Folder, duration: Int) {
            context.startActivity(Intent(context, ScanFilterFolderDetailActivity::class.java)
                .putExtra("folder", folder).putExtra("duration", duration))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        // Throws if the activity is started without a "folder" extra, so it must be opened through
        // start.
        val folder = intent.getSerializableExtra("folder") as Folder
        title = folder.title
        val viewModel = ViewModelProvider(this)[FolderViewModel::class.java]
        // Each emission replaces the whole adapter; items are cast to Music to read their titles.
        viewModel.getSongFolders().observe(this) { songs ->
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, songs.map { (it as Music).title })
        }
        // Called after observe is set up; a missing "duration" extra falls back to 0.
        viewModel.loadFolderSongs(this, folder, intent.getIntExtra("duration", 0))
    }
}
