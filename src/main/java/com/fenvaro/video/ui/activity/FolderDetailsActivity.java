/*
 * Picks what to list from the intent, falling back to the folder or query remembered by
 * VideoPlayHelper, then sets a title and installs a VideoFragment once. The action bar hides while
 * a fragment reports action mode, and the up arrow simply finishes.
 */
package com.fenvaro.video.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.video.R;
import com.fenvaro.video.ui.fragment.VideoFragment;
import com.fenvaro.video.ui.widget.OnActionModeCallBack;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;

/**
 * The videos of one folder (extras "folder_id", "folder_name") or of a search (extra "query").
 * Opened without extras (action "<package>.video.VIEW", the page behind the player), it shows the
 * folder or search the playing list came from.
 */
public class FolderDetailsActivity extends AppCompatActivity implements OnActionModeCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // -1 means no folder extra; the helper fallback runs only when neither a folder id nor a
        // non-empty query arrived.
        long folderId = getIntent().getLongExtra("folder_id", -1);
        String query = getIntent().getStringExtra("query");
        if (folderId == -1 && TextUtils.isEmpty(query)) {
            VideoPlayHelper helper = VideoPlayHelper.getInstance(getApplicationContext());
            folderId = helper.getFolderId();
            query = helper.getQuery();
        }
        String title = getIntent().getStringExtra("folder_name");
        // Title order is query, then folder_name, then the generic video label; a folder taken
        // from the helper has no name extra, so it shows that label.
        setTitle(!TextUtils.isEmpty(query) ? query : title != null ? title : getString(R.string.video));
        if (savedInstanceState == null) {
            // A query wins over a folder; a folder id of 0 or less gives the unfiltered list.
            VideoFragment fragment = !TextUtils.isEmpty(query) ? VideoFragment.getInstance(query)
                    : folderId > 0 ? VideoFragment.getInstance(folderId) : VideoFragment.getInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isInActionMode(boolean isInActionMode) {
        if (getSupportActionBar() != null) {
            if (isInActionMode) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }
}
