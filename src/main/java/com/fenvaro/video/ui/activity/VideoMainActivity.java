/*
 * Requests storage permission if it is missing, restores the videos-or-folders choice, installs
 * the matching fragment, and asks the shared view model to scan. A second scan runs once the
 * permission is granted, so a first launch without access still gets scanned. switchView only
 * updates the title and rebuilds the menu; it leaves the installed fragment as it is.
 */
package com.fenvaro.video.ui.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.ui.fragment.FolderFragment;
import com.fenvaro.video.ui.fragment.VideoFragment;
import com.fenvaro.video.ui.widget.OnActionModeCallBack;
import com.fenvaro.video.ui.widget.OnSwitchViewListener;
import com.fenvaro.video.utils.PermissionUtils;
import com.fenvaro.video.utils.SpUtils;

/**
 * The video library page (action "<package>.video.MAIN"): all videos or the folders, as last
 * chosen (SP "is_video"), in fl_container with the menu_video options. Opening it scans the
 * MediaStore videos into the database; the lists follow the database.
 */
public class VideoMainActivity extends AppCompatActivity implements OnSwitchViewListener, OnActionModeCallBack {
    /**
     * Ties onRequestPermissionsResult back to the request made in onCreate.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x01;
    private boolean isVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        if (!PermissionUtils.isPermissionsGranted(this, PermissionUtils.storage())) {
            ActivityCompat.requestPermissions(this, PermissionUtils.storage(), REQUEST_CODE_PERMISSION);
        }
        // Defaults to true, so with nothing saved the screen shows all videos rather than folders.
        isVideo = SpUtils.getInstance(this).getBoolean("is_video", true);
        if (savedInstanceState == null) {
            Fragment fragment = isVideo ? VideoFragment.getInstance(true) : FolderFragment.getInstance(true);
            // The tag is the localised title of the chosen view, so finding the fragment by tag
            // must use the same string resource.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, fragment, getString(isVideo ? R.string.video : R.string.folder))
                    .commit();
        }
        setTitle(isVideo ? R.string.video : R.string.folder);
        MediaViewModel mediaViewModel = new ViewModelProvider(this, new MediaViewModel.Factory(getApplication()))
                .get(MediaViewModel.class);
        mediaViewModel.getScanCompletedObserver().observe(this, completed -> {
        });
        // Runs on every creation, including recreation after a configuration change.
        mediaViewModel.scanMedia();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rescans only for this request and only if the permission now holds, checked again
        // directly rather than read from grantResults.
        if (requestCode == REQUEST_CODE_PERMISSION
                && PermissionUtils.isPermissionsGranted(this, PermissionUtils.storage())) {
            // The provider returns the view model created in onCreate, so this scan goes through
            // the same instance.
            new ViewModelProvider(this, new MediaViewModel.Factory(getApplication()))
                    .get(MediaViewModel.class).scanMedia();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return true;
    }

    @Override
    public void switchView(boolean isVideo) {
        this.isVideo = isVideo;
        setTitle(isVideo ? R.string.video : R.string.folder);
        invalidateOptionsMenu();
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
