/*
 * Shows PinFragment first and talks to its fragments through two LiveDataBus channels: it listens
 * on "pin_setup" and posts on "onBackPressed". While PrivateVideoFragment is present, both the up
 * arrow and back are forwarded to that channel instead of closing the activity.
 */
package com.fenvaro.video.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.video.R;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.ui.fragment.PinFragment;
import com.fenvaro.video.ui.fragment.PrivateVideoFragment;
import com.fenvaro.video.ui.widget.livedatabus.LiveDataBus;

/**
 * The private folder behind the PIN: PinFragment first (set or enter the PIN), then
 * PrivateVideoFragment. Opened with extra "video" before a PIN exists, it hides that video once
 * the PIN is set up.
 */
public class PrivateVideosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        setTitle(R.string.encrypted);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Added only on first creation, so a restore keeps whichever fragment was showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new PinFragment(), PinFragment.TAG).commit();
        }
        VideoEntity video = getIntent().getParcelableExtra("video");
        if (video != null) {
            // The activity is the observer's owner, so the hide runs only while it is started and
            // stops when it is destroyed; a recreated activity reads the extra and subscribes
            // again.
            LiveDataBus.getInstance().with("pin_setup", Boolean.class).observe(this, setup -> {
                // Null or false on the channel is ignored; only true marks the video private.
                if (setup != null && setup) {
                    // The provider caches per activity, so repeated true values reuse one view
                    // model instance.
                    MediaViewModel viewModel = new ViewModelProvider(this,
                            new MediaViewModel.Factory(getApplication())).get(MediaViewModel.class);
                    viewModel.setPrivate(video, true);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home
                && getSupportFragmentManager().findFragmentByTag(PrivateVideoFragment.TAG) != null) {
            LiveDataBus.getInstance().with("onBackPressed", Boolean.class).setValue(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(PrivateVideoFragment.TAG) != null) {
            LiveDataBus.getInstance().with("onBackPressed", Boolean.class).setValue(true);
        } else {
            super.onBackPressed();
        }
    }
}
