/*
 * Full-screen video player screen that drives a shared player obtained from
 * VideoPlayHelper.getInstance, whose state (data sources, position, play mode, receiver manager,
 * window and audio flags) outlives any one instance of this page. onCreate binds
 * VideoPlaybackService, builds or reuses the receiver manager of overlay covers, applies the saved
 * orientation and then plays either the list already held by the helper or the URI from the
 * intent. Cover clicks arrive as numeric codes in onReceiverEventListener, and dialog choices
 * arrive through the PlayListDialog and MoreDialog callbacks. Player events decide what happens
 * when each item ends, according to the play mode. Playback can leave the page in two ways: a
 * floating window drawn over other apps, or audio-only playback in the service. In both modes the
 * lifecycle methods skip pausing and releasing the player, so it keeps running after the page
 * finishes.
 */
package com.fenvaro.video.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.coplayer.component.receiver.IReceiverManager;
import com.fenvaro.coplayer.component.receiver.ReceiverManager;
import com.fenvaro.coplayer.event.OnPlayerEventListener;
import com.fenvaro.coplayer.event.OnReceiverEventListener;
import com.fenvaro.coplayer.helper.PlayerAssistant;
import com.fenvaro.coplayer.utils.WindowUtils;
import com.fenvaro.coplayer.window.FloatingWindow;
import com.fenvaro.coplayer.window.FloatingWindowParams;
import com.fenvaro.video.R;
import com.fenvaro.video.VideoLibrary;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.video.ui.widget.dialog.DialogHelper;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.ui.widget.player.cover.ControllerCover;
import com.fenvaro.video.ui.widget.player.cover.ErrorCover;
import com.fenvaro.video.ui.widget.player.cover.GestureCover;
import com.fenvaro.video.ui.widget.player.cover.LoadingCover;
import com.fenvaro.video.ui.widget.player.cover.WindowControllerCover;
import com.fenvaro.video.ui.widget.player.dialog.EqualizerDialog;
import com.fenvaro.video.ui.widget.player.dialog.MoreDialog;
import com.fenvaro.video.ui.widget.player.dialog.PlayListDialog;
import com.fenvaro.video.utils.OrientationHelper;
import com.fenvaro.video.utils.PermissionUtils;
import com.fenvaro.video.utils.SAFUtils;
import com.fenvaro.video.utils.SpUtils;
import com.fenvaro.video.utils.VideoUtils;

import floatwindow.FloatWindowPermission;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/***
 * Video player page
 */
public class VideoPlayActivity extends AppCompatActivity implements PlayListDialog.OnPlaylistListener, MoreDialog.OnMoreListener {
    //Permissions
    private final int REQUEST_CODE_PERMISSION = 0x01;
    /**
     * Parent view that the shared player's render view is attached to in full-screen mode; start()
     * moves the player into it.
     */
    private RelativeLayout videoContainer;
    private OrientationHelper orientationHelper;
    /**
     * Last known music stream level. Mute (event 1006) saves it before setting the stream to 0, so
     * that unmuting can restore it.
     */
    private int volume;
    /**
     * Set in onPause only when the page itself pauses the player, so onResume resumes only what it
     * paused.
     */
    private boolean isPlayingBeforeHomePressed;
    private PlayListDialog playListDialog;
    private AudioManager audioManager;
    /**
     * Screen lock state from the lock cover (event 1008). While it is true, back is refused and
     * the orientation sensor stays off.
     */
    private boolean isLocked;
    /**
     * Cover container, also stored in the helper. Its operator keys, such as is_landscape, is_mute
     * and is_playing, pass state to the covers.
     */
    private IReceiverManager receiverManager;
    private MoreDialog moreDialog;
    private EqualizerDialog equalizerDialog;
    private MediaViewModel mMediaViewModel;
    private ServiceConnection serviceConnection;
    /**
     * Bound service reference. It is non-null only between onServiceConnected and
     * onServiceDisconnected, and audio mode needs it.
     */
    private VideoPlaybackService mPlaybackService;
    private boolean isIntentFromCamera;
    /**
     * Window opened by floatingWindowPlay. After this page finishes, the listeners and the
     * receiver of this instance still use it to resize or close the window.
     */
    private FloatingWindow floatingWindow;
    private BroadcastReceiver broadcastReceiver;
    //Active closing of the floating window
    public static String ACTION_FLOATING_WINDOW_CLOSE;
    /**
     * Screen size and minimum window size are filled in by floatingWindowPlay and serve as the
     * clamps for the resize event 1015.
     */
    private int screenWidth;
    private int screenHeight;
    private int minWidth;
    private int minHeight;
    /**
     * 0 means no sleep timer and a positive value is the chosen minutes. It is -1 when the dialog
     * reported isEnd. The value is handed back to MoreDialog so it can show the current choice.
     */
    private int sleepTime = 0;
    /**
     * Sleep countdown. It is kept alive past onDestroy while window play is on, so it can still
     * close the floating window.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining sleep time, refreshed on every one-second tick.
     */
    private long sleepMillisUntilFinished;
    /**
     * Video waiting for a storage grant. onDelete stores it before opening the picker, and
     * onActivityResult deletes it once access is granted.
     */
    private VideoEntity mProcessVideo;
    /**
     * Length of the current item, read from the helper when it reports prepared.
     */
    private int duration;

    static {
        // Lets AppCompat widgets load vector drawables from resources on older platforms. It is
        // set once when the class loads, before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        sendBroadcast(new Intent(VideoUtils.getMusicPauseAction(this)));
        // The fullscreen window flags are applied on the first layout pass, and the listener
        // removes itself after that one run.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // The static close action is rebuilt from the package name for each instance. A close
        // broadcast must use exactly this action to match the filter built in
        // setBroadcastReceiver.
        ACTION_FLOATING_WINDOW_CLOSE = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        // True only when the page was launched with the package's .intent.action.VIDEO action. In
        // that case the page finishes when the item completes, instead of moving on through the
        // list.
        isIntentFromCamera = TextUtils.equals(getIntent().getAction(), getPackageName() + ".intent.action.VIDEO");
        // Audio-mode playback in the service is stopped, because this page takes over the shared
        // player; opened from the service's notification, the page reports that click instead.
        sendBroadcast(new Intent(TextUtils.equals(getIntent().getAction(), VideoPlaybackService.NOTIFY_CLICK)
                ? VideoPlaybackService.NOTIFY_CLICK : VideoPlaybackService.NOTIFY_STOP));
        // Binding is asynchronous. mPlaybackService stays null until onServiceConnected, so
        // onAudioPlay does nothing if it is tapped before the connection exists.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                VideoPlaybackService.PlaybackBinder binder = (VideoPlaybackService.PlaybackBinder) service;
                mPlaybackService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mPlaybackService = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running. The bind extra travels to the
        // service inside the intent.
        bindService(new Intent(this, VideoPlaybackService.class).putExtra("bind", true), serviceConnection, Context.BIND_AUTO_CREATE);
        videoContainer = findViewById(R.id.rl_video_container);
        orientationHelper = new OrientationHelper(this);
        // The level is read once here so that setupReceiverManager can seed is_mute; a stream at 0
        // starts the covers as muted.
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null)
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Order matters: setupReceiverManager must run first, because setOrientation and
        // setDataSources both write to receiverManager.
        setupReceiverManager();
        setOrientation();
        setDataSources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The empty branch leaves the player running when it is shown in the floating window or
        // has been handed to audio mode. Otherwise the playing state is remembered and the player
        // is paused.
        if (floatingWindow != null && floatingWindow.isFloatingWindowShowed() ||
                VideoPlayHelper.getInstance(getApplicationContext()).isAudioPlay()) {
        } else {
            isPlayingBeforeHomePressed = VideoPlayHelper.getInstance(getApplicationContext()).isPlaying();
            VideoPlayHelper.getInstance(getApplicationContext()).pause();
        }
        // Sensor rotation stops while the page is in the background. onResume turns it back on
        // only in automatic mode.
        orientationHelper.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if onPause paused a playing video. A video the user had paused stays
        // paused.
        if (isPlayingBeforeHomePressed) {
            VideoPlayHelper.getInstance(getApplicationContext()).resume();
        }
        //Follow the sensor only in automatic orientation mode
        if (!isLocked) {
            // The preference value 0 means automatic orientation; setOrientation describes 1 and
            // 2. A locked screen keeps the sensor off.
            if (SpUtils.getInstance(getApplicationContext()).getString("screen_orientation", "0")
                    .equals("0")) {
                orientationHelper.enable();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only once connected. If the service never connected, no unbind is attempted.
        if (mPlaybackService != null)
            unbindService(serviceConnection);
        // The player is released only when nothing else uses it. In window or audio mode it must
        // keep playing after this page is gone.
        if ((floatingWindow == null || !floatingWindow.isFloatingWindowShowed()) && !VideoPlayHelper.getInstance(getApplicationContext()).isAudioPlay()) {
            VideoPlayHelper.getInstance(getApplicationContext()).release();
        }
        orientationHelper.disable();
        if (playListDialog != null && playListDialog.isAdded() && playListDialog.isResumed()) {
            playListDialog.dismiss();
        }
        if (moreDialog != null && moreDialog.isAdded() && moreDialog.isResumed()) {
            moreDialog.dismiss();
        }
        if (equalizerDialog != null && equalizerDialog.isAdded() && equalizerDialog.isResumed()) {
            equalizerDialog.dismiss();
        }
        // The sleep timer survives only in window play, where its onFinish still closes the
        // floating window.
        if (countDownTimer != null && !VideoPlayHelper.getInstance(getApplicationContext()).isWindowPlay()) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Covers read is_landscape to adjust their layout. The dialogs below are closed because
        // each one was created with the orientation that held at creation time.
        receiverManager.getReceiverOperator().putBoolean("is_landscape",
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (equalizerDialog != null && equalizerDialog.isAdded() && equalizerDialog.isResumed()) {
            equalizerDialog.dismiss();
        }
        if (playListDialog != null && playListDialog.isAdded() && playListDialog.isResumed()) {
            playListDialog.dismiss();
        }
        if (moreDialog != null && moreDialog.isAdded() && moreDialog.isResumed()) {
            moreDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // While locked, back only shows the unlock hint and the page stays open.
        if (isLocked) {
            Toast.makeText(this, R.string.unlock, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            // The receiver was registered on the application context, so it outlives this page and
            // has to be unregistered here. Clearing the helper flag lets a later page register it
            // again.
            if (isBroadcastReceiverRegister() && broadcastReceiver != null) {
                VideoPlayHelper.getInstance(getApplicationContext()).setBroadcastRegistered(false);
                getApplicationContext().unregisterReceiver(broadcastReceiver);
            }
            // Passes false, as every user-driven exit in this class does; only the paths where an
            // item completes pass true.
            VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(this, false);
            VideoLibrary.showInterstitialAds();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The level is read before super.onKeyDown passes the press on, so it is the level
            // from before this press takes effect.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null)
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (receiverManager != null)
                    receiverManager.getReceiverOperator().putBoolean("is_mute", volume < 0);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null)
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (receiverManager != null)
                    receiverManager.getReceiverOperator().putBoolean("is_mute", volume <= 1);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setDataSources() {
        // Without intent data, the page plays whatever list and position the helper already holds.
        if (getIntent().getData() == null) {
            subscribeUI();
            start();
        } else {
            // Opening a URI needs storage permission. The request result comes back into this
            // method through onRequestPermissionsResult.
            if (!VideoUtils.isPermissionsGranted(this, PermissionUtils.storage())) {
                androidx.core.app.ActivityCompat.requestPermissions(this, PermissionUtils.storage(), REQUEST_CODE_PERMISSION);
            } else {
                // A video still playing in the floating window or in audio mode is stopped and
                // both flags are cleared, so the new URI takes over the shared player in
                // full-screen mode.
                if (VideoPlayHelper.getInstance(getApplicationContext()).isWindowPlay()
                        || VideoPlayHelper.getInstance(getApplicationContext()).isAudioPlay()) {
                    VideoPlayHelper.getInstance(getApplicationContext()).stop();
                    if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                        floatingWindow.close();
                    }
                    VideoPlayHelper.getInstance(getApplicationContext()).setAudioPlay(false);
                    VideoPlayHelper.getInstance(getApplicationContext()).setWindowPlay(false);
                }
                Uri uri = getIntent().getData();
                // Grants this package read access to the incoming URI before the player opens it.
                grantUriPermission(getPackageName(), uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                VideoPlayHelper.getInstance(getApplicationContext()).setDataSource(uri);
                // The single URI becomes position 0 of the list.
                VideoPlayHelper.getInstance(getApplicationContext()).setPositionInList(0);
                subscribeUI();
                start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the storage picker result is handled, and only on Android 10 and later when the app
        // is not using legacy external storage.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                Uri treeUri = data.getData();
                if (treeUri == null) {
                    return;
                }
                // The chosen tree must equal the one fixed volume-root URI. Any other folder shows
                // the selection error dialog, and nothing is deleted.
                if (!TextUtils.equals(treeUri.toString(), "content://com.android.externalstorage" +
                        ".documents/tree/primary%3A")) {
                    DialogHelper.showSAFPermissionDialog(getSupportFragmentManager(),
                            getString(R.string.action_delete), getString(R.string.saf_select_error), false, null);
                } else {
                    // mProcessVideo was set in onDelete before the picker opened. The granted
                    // access is persisted before delete asks for confirmation.
                    if (requestCode == VideoLibrary.REQUEST_CODE_SAF_DELETE) {
                        getApplication().getContentResolver().takePersistableUriPermission(SAFUtils.getStorageVolumeUri(this, new File(mProcessVideo.getFolderPath())),
                                (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                        delete(mProcessVideo);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Permission is re-checked rather than read from grantResults. Refusing it closes the
            // page with a toast.
            if (!VideoUtils.isPermissionsGranted(this, PermissionUtils.storage())) {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                setDataSources();
            }
        }
    }

    private void subscribeUI() {
        MediaViewModel.Factory factory = new MediaViewModel.Factory(getApplication());
        // The view model is scoped to this activity, so the screenshot observer lives and ends
        // with the page.
        mMediaViewModel = new ViewModelProvider(this, factory).get(MediaViewModel.class);
        mMediaViewModel.getScreenShotCompletedObserver().observe(this, path -> {
            // An empty path signals failure. On success the file is scanned so that it appears in
            // the media store.
            if (!TextUtils.isEmpty(path)) {
                MediaScannerConnection.scanFile(VideoPlayActivity.this,
                        new String[]{path}, null, null);
                Toast.makeText(this, String.format(getString(R.string.screen_shots_successful),
                        path), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.screen_shots_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void delete(VideoEntity videoEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_warning);
        // Confirmation dialog. Nothing is deleted on cancel.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (!videoEntity.isPrivate()) {
                // For non-private videos, deleteVideo receives the item at the helper's current
                // position, not the videoEntity argument. A null error from the returned data
                // means success.
                mMediaViewModel.deleteVideo(VideoPlayHelper.getInstance(getApplicationContext()).getVideoList()
                                .get(VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList()))
                        .observe(this, error -> {
                            if (error != null) {
                                Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                // With only one item left, the page simply finishes. Otherwise the
                                // video list and data sources shrink at the same index so they
                                // stay parallel, and the item now at that index plays. If the last
                                // item was deleted, the position steps back by one. Example: total
                                // 4, position 3 gives both lists size 3, and position 2 plays.
                                int total = VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size();
                                if (total <= 1) {
                                    finish();
                                    return;
                                }
                                int positionInList = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
                                VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().remove(positionInList);
                                VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().remove(positionInList);
                                if (positionInList == total - 1) {
                                    positionInList -= 1;
                                }
                                VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(positionInList);
                            }
                        });
            } else {
                // Private videos go through deletePrivateVideo, which reports success as a
                // Boolean; null or false shows the failure toast. After a success, the list update
                // is the same as above.
                mMediaViewModel.deletePrivateVideo(videoEntity).observe(this, res -> {
                    if (res != null && res) {
                        Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        int total = VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size();
                        if (total <= 1) {
                            finish();
                            return;
                        }
                        int positionInList = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
                        VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().remove(positionInList);
                        VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().remove(positionInList);
                        if (positionInList == total - 1) {
                            positionInList -= 1;
                        }
                        VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(positionInList);
                    } else {
                        Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Both dialogs close right away, before the delete result arrives. delete is reached
            // from the more dialog's onDelete callback, either directly or after the storage
            // picker.
            dialog.dismiss();
            moreDialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    private void setOrientation() {
        // Preference screen_orientation: 0 follows the sensor, starting in portrait. 1 fixes
        // portrait. 2 fixes landscape and asks the system for it. Any other value changes nothing.
        // In the fixed modes the sensor stays off and is_landscape is set for the covers.
        String orientationState = SpUtils.getInstance(getApplicationContext()).getString("screen_orientation",
                "0");
        if (orientationState.equals("0")) {
            orientationHelper.setPortrait(true);
            orientationHelper.enable();
        } else if (orientationState.equals("1")) {
            orientationHelper.setPortrait(true);
            orientationHelper.disable();
            receiverManager.getReceiverOperator().putBoolean("is_landscape", false);
        } else if (orientationState.equals("2")) {
            orientationHelper.setPortrait(false);
            orientationHelper.disable();
            receiverManager.getReceiverOperator().putBoolean("is_landscape", true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void start() {
        // Covers learn whether the source is a network stream before playback starts.
        receiverManager.getReceiverOperator().putBoolean("is_network_resource", VideoPlayHelper.getInstance(getApplicationContext()).isNetworkStream());
        // When the helper reports isPlayBack, only the render view is moved into this page and the
        // player is not restarted. Otherwise the covers and the container are wired up and
        // playback starts.
        if (!VideoPlayHelper.getInstance(getApplicationContext()).isPlayBack()) {
            VideoPlayHelper.getInstance(getApplicationContext()).setReceiverManager(receiverManager);
            VideoPlayHelper.getInstance(getApplicationContext()).attachToContainer(videoContainer);
            VideoPlayHelper.getInstance(getApplicationContext()).start();
        } else {
            // playback
            VideoPlayHelper.getInstance(getApplicationContext()).attachToContainer(videoContainer);
        }
    }

    private void setupReceiverManager() {
        IReceiverManager iReceiverManager = VideoPlayHelper.getInstance(getApplicationContext()).getReceiverManager();
        // A null manager means the helper holds none yet, so the full set of four covers is built.
        // Otherwise the existing manager is reused with its error and loading covers, and the
        // window cover is swapped for the full-screen controller and gesture covers.
        if (iReceiverManager == null) {
            receiverManager = new ReceiverManager();
            receiverManager.addReceiver("error_cover", new ErrorCover(this));
            receiverManager.addReceiver("loading_cover", new LoadingCover(this));
            receiverManager.addReceiver("controller_cover", new ControllerCover(this));
            receiverManager.addReceiver("gesture_cover", new GestureCover(this));
            receiverManager.getReceiverOperator().putBoolean("is_enable_timer_update", true);
            // volume was read in onCreate before this call, so a silent music stream starts the
            // covers in the muted state.
            receiverManager.getReceiverOperator().putBoolean("is_mute", volume <= 0);
            receiverManager.getReceiverOperator().putBoolean("is_playing", VideoPlayHelper.getInstance(getApplicationContext()).isPlaying());
        } else {
            receiverManager = VideoPlayHelper.getInstance(getApplicationContext()).getReceiverManager();
            receiverManager.removeReceiver("window_controller_cover");
            receiverManager.addReceiver("controller_cover", new ControllerCover(this));
            receiverManager.addReceiver("gesture_cover", new GestureCover(this));
            receiverManager.getReceiverOperator().putBoolean("is_enable_timer_update", true);
            receiverManager.getReceiverOperator().putBoolean("is_playing", VideoPlayHelper.getInstance(getApplicationContext()).isPlaying());
        }
        // The listeners are replaced on the helper each time, so events go to the newest page.
        VideoPlayHelper.getInstance(getApplicationContext()).setOnReceiverEventListener(onReceiverEventListener);
        VideoPlayHelper.getInstance(getApplicationContext()).setOnPlayEventListener(onPlayerEventListener);
    }

    @Override
    public void onPlayListItemClick(int position) {
        // Tapping the item that is already playing does nothing. Otherwise the current progress is
        // saved before switching.
        if (position == VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList()) {
            return;
        }
        VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(this, false);
        VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(position);
    }

    @Override
    public void onPlayListItemRemoved(int position) {
        // A negative position is ignored.
        if (position < 0) {
            return;
        }
        int totalSize = VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size();
        // Removing the only item closes the dialog, saves progress and closes the page.
        if (totalSize <= 1) {
            playListDialog.dismiss();
            VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(this, false);
            finish();
        } else {
            int currentPosition = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
            // Removing the current item plays the one that moves into its place, or the new last
            // item if the last one was removed. Example: size 3, current 2, remove 2 gives size 2,
            // and current becomes 1.
            if (position == currentPosition) {
                VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(this, false);
                VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().remove(position);
                VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().remove(position);
                if (currentPosition == VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size()) {
                    currentPosition -= 1;
                }
                VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(currentPosition);
            } else if (position < currentPosition) {
                VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().remove(position);
                VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().remove(position);
                currentPosition -= 1;
                VideoPlayHelper.getInstance(getApplicationContext()).setPositionInList(currentPosition);
            } else {
                VideoPlayHelper.getInstance(getApplicationContext()).getVideoList().remove(position);
                VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().remove(position);
            }
        }
    }


    @Override
    public void onPlaySpeedChanged(float speed) {
        // Speed, ratio and play mode are only forwarded to the helper, which keeps them. The more
        // dialog reads them back when it is reopened.
        VideoPlayHelper.getInstance(getApplicationContext()).setSpeed(speed);
    }

    @Override
    public void onScreenRatioChanged(int ratio) {
        VideoPlayHelper.getInstance(getApplicationContext()).setScreenRatio(ratio);
    }

    @Override
    public void onPlayModeChanged(int mode) {
        VideoPlayHelper.getInstance(getApplicationContext()).setPlayMode(mode);
    }


    @Override
    public void onSleepChanged(int progress, boolean isEnd) {
        // Any running countdown is cancelled first, so only one timer is live. A progress of 0
        // turns the timer off.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progress == 0) {
            sleepTime = 0;
            return;
        } else {
            if (!isEnd) {
                sleepTime = progress;
            } else {
                sleepTime = -1;
            }
            Toast.makeText(this, getString(R.string.sleep_hint, progress), Toast.LENGTH_SHORT).show();
            // progress is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms, counted down in
            // one-second ticks. When isEnd is set, sleepTime records -1 but the countdown still
            // uses progress.
            sleepMillisUntilFinished = progress * 60 * 1000;
        }
        countDownTimer = new CountDownTimer(sleepMillisUntilFinished, 1000) {
            @Override
            public void onFinish() {
                // When time runs out, progress is saved. In window mode the player is released and
                // the window closed, because no visible page remains. Otherwise the page finishes
                // and onDestroy decides whether to release the player.
                VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
                if (VideoPlayHelper.getInstance(getApplicationContext()).isWindowPlay() && floatingWindow != null) {
                    VideoPlayHelper.getInstance(getApplicationContext()).release();
                    floatingWindow.close();
                    countDownTimer.cancel();
                } else {
                    finish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sleepMillisUntilFinished = millisUntilFinished;
            }
        };
        countDownTimer.start();
    }


    @Override
    public void onAudioPlay() {
        // Runs only once the service is bound. A tap before that has no effect.
        if (mPlaybackService != null) {
            sendBroadcast(new Intent(VideoUtils.getMusicStopAction(this)));
            VideoPlayHelper.getInstance(getApplicationContext()).setAudioPlay(true);
            // Touch covers are removed because no video surface stays on screen. The service is
            // started in the foreground and told to play as audio, then the render view is
            // detached and the page finishes. setAudioPlay(true) runs first so that onPause and
            // onDestroy leave the player running.
            receiverManager.removeReceiver("gesture_cover");
            receiverManager.removeReceiver("controller_cover");
            androidx.core.content.ContextCompat.startForegroundService(this, new Intent(this,
                    VideoPlaybackService.class));
            mPlaybackService.playAsAudio();
            VideoPlayHelper.getInstance(getApplicationContext()).attachToContainer(null);
            moreDialog.dismiss();
            finish();
        }
    }


    @Override
    public void onAudioTrackClicked() {
        MediaPlayer.TrackInfo[] audioTrackInfos = VideoPlayHelper.getInstance(getApplicationContext()).getTrackInfo();
        // Keys are indexes into the full track array and values are labels, so a chosen row maps
        // back to the real track index.
        SparseArray<String> audioList = new SparseArray<>();
        if (audioTrackInfos != null) {
            int j = 0;
            for (int index = 0; index < audioTrackInfos.length; index++) {
                // Only tracks of type 2 are listed, and j numbers them from 1. Example: for tracks
                // of types [1, 2, 2], the keys are 1 and 2 and the labels end in #1 and #2, each
                // followed by its language name in English.
                if (audioTrackInfos[index].getTrackType() == 2) {
                    ++j;
                    int pos = index;
                    Locale locale = new Locale(audioTrackInfos[pos].getLanguage());
                    audioList.put(pos, getString(R.string.audio_track) + "#" + j + "-[" + locale.getDisplayLanguage(Locale.US) + "]");
                }
            }
            // SparseArray keeps its keys in ascending order, so the rows follow the track order.
            String[] audioTracks = new String[audioList.size()];
            for (int index = 0; index < audioList.size(); index++) {
                audioTracks[index] = audioList.valueAt(index);
            }
            if (audioTracks.length != 0) {
                // The selected audio track index is turned into its row with indexOfKey, so that
                // row is pre-checked in the dialog.
                int pos = VideoPlayHelper.getInstance(getApplicationContext()).getSelectTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                AlertDialog.Builder selectMediaTrackDialog = new AlertDialog.Builder(this, R.style.AppTheme_VideoAlertDialog);
                selectMediaTrackDialog.setTitle(R.string.audio_track);
                selectMediaTrackDialog.setSingleChoiceItems(audioTracks, audioList.indexOfKey(pos), (dialog, which) -> {
                    VideoPlayHelper.getInstance(getApplicationContext()).selectAudioTrack(audioList.keyAt(which));
                    dialog.dismiss();
                });
                selectMediaTrackDialog.setCancelable(true);
                selectMediaTrackDialog.show();
            } else {
                Toast.makeText(this, "No audio track", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "No tracks", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDelete() {
        // Deletion is skipped when storage permission is missing, for network streams, and when
        // the position does not point into the video list.
        if (!PermissionUtils.isPermissionsGranted(this, PermissionUtils.storage())) {
            return;
        }
        if (VideoPlayHelper.getInstance(getApplicationContext()).isNetworkStream()) {
            return;
        }
        List<VideoEntity> videoList = VideoPlayHelper.getInstance(getApplicationContext()).getVideoList();
        int position = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
        if (videoList == null || videoList.isEmpty()
                || position < 0 || position >= videoList.size()) {
            return;
        }
        VideoEntity videoEntity = VideoPlayHelper.getInstance(getApplicationContext()).getVideoList()
                .get(VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList());
        // On Android 10 and later without legacy storage, a persisted tree grant for the video's
        // volume is needed. A SecurityException leads to the explanation dialog and, on its
        // positive button, to the storage picker. The picker's result comes back in
        // onActivityResult with REQUEST_CODE_SAF_DELETE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !Environment.isExternalStorageLegacy()) {
            try {
                getApplication().getContentResolver()
                        .takePersistableUriPermission(SAFUtils.getStorageVolumeUri(this,
                                new File(videoEntity.getFolderPath())), (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                delete(videoEntity);
            } catch (SecurityException e) {
                DialogHelper.showSAFPermissionDialog(getSupportFragmentManager(), getString(R.string.action_delete),
                        getString(R.string.saf_message), true, which -> {
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            mProcessVideo = videoEntity;
                            SAFUtils.requestVolumeRootSAFPermission(this,
                                    new File(videoEntity.getFolderPath()),
                                    VideoLibrary.REQUEST_CODE_SAF_DELETE);
                        });
            }
        } else {
            // Older platforms, or legacy storage, go straight to the confirmation dialog.
            delete(videoEntity);
        }
    }

    private OnPlayerEventListener onPlayerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            switch (eventCode) {
                // Duration
                case PlayerAssistant.EVENT_PREPARED:
                    // Stored once the item is prepared.
                    duration = VideoPlayHelper.getInstance(getApplicationContext()).getDuration();
                    break;
                //EQ
                case PlayerAssistant.EVENT_VIDEO_RENDER_START:
                    // The saved equalizer switch is reapplied each time an item starts rendering,
                    // and it defaults to off.
                    boolean isEqEnable = SpUtils.getInstance(getApplicationContext()).getBoolean("is_eq_enable",
                            false);
                    VideoPlayHelper.getInstance(getApplicationContext()).setEqEnable(getApplicationContext(), isEqEnable);
                    break;
                //Pause
                case PlayerAssistant.EVENT_PAUSE:
                    // A pause while the floating window is shown also broadcasts the music pause
                    // action.
                    if (VideoPlayHelper.getInstance(getApplicationContext()).isWindowPlay()) {
                        if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                            sendBroadcast(new Intent(VideoUtils.getMusicPauseAction(VideoPlayActivity.this)));
                        }
                    }
                    break;
                //Played
                case PlayerAssistant.EVENT_PLAY_COMPLETE:
                    int currentPosition;
                    int totalSize = VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size();
                    // A page opened with the .intent.action.VIDEO action finishes after its single
                    // video, whatever the play mode.
                    if (isIntentFromCamera) {
                        finish();
                    } else {
                        int playMode = VideoPlayHelper.getInstance(getApplicationContext()).getPlayMode();
                        switch (playMode) {
                            //Play the list once
                            case 0:
                                currentPosition = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
                                // If this is not the last item, progress is saved, the next item
                                // plays, an open playlist moves its highlight, and the service is
                                // told to refresh its notification metadata.
                                if (currentPosition < totalSize - 1) {
                                    VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), true);
                                    VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(currentPosition + 1);
                                    if (playListDialog != null)
                                        playListDialog.setPositionInList(currentPosition + 1);
                                    sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
                                } else {
                                    // After the last item, the exit depends on where playback is.
                                    // The floating window is closed and the player released. Audio
                                    // mode tells the service to exit and releases the player. The
                                    // full-screen page just finishes.
                                    if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                                        if (broadcastReceiver != null) {
                                            VideoPlayHelper.getInstance(getApplicationContext()).setBroadcastRegistered(false);
                                            getApplicationContext().unregisterReceiver(broadcastReceiver);
                                        }
                                        floatingWindow.close();
                                        VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), true);
                                        VideoPlayHelper.getInstance(getApplicationContext()).release();
                                    } else {
                                        if (VideoPlayHelper.getInstance(getApplicationContext()).isAudioPlay()) {
                                            VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), true);
                                            sendBroadcast(new Intent(VideoPlaybackService.NOTIFY_EXIT));
                                            VideoPlayHelper.getInstance(getApplicationContext()).release();
                                        } else {
                                            VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), true);
                                            finish();
                                        }
                                    }
                                }
                                break;
                            //List loop
                            case 1:
                                currentPosition = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
                                // List loop wraps to 0 after the last item: total 3, position 2
                                // goes to 0. This path saves no progress.
                                if (currentPosition < totalSize - 1) {
                                    VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(currentPosition + 1);
                                    if (playListDialog != null)
                                        playListDialog.setPositionInList(currentPosition + 1);
                                    sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
                                } else {
                                    VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(0);
                                    if (playListDialog != null)
                                        playListDialog.setPositionInList(0);
                                    sendBroadcast(new Intent(VideoPlaybackService.NOTIFICATION_UPDATE_METADATA));
                                }
                                break;
                            //Single loop
                            case 2:
                                // Single loop restarts the same item at position 0 without
                                // touching the list.
                                VideoPlayHelper.getInstance(getApplicationContext()).replay(0);
                                break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Cover events arrive as numeric codes. Because this listener is stored in the helper, it
     * keeps handling the window cover's events after the page that opened the window has finished,
     * until another page installs its own listener.
     */
    private OnReceiverEventListener onReceiverEventListener = (eventCode, bundle) -> {
        switch (eventCode) {
            //Next video
            case 1012:
                skipToPreviousOrNext(true);
                break;
            //Previous video
            case 1011:
                skipToPreviousOrNext(false);
                break;
            //Fullscreen
            case 1013:
                // After a manual toggle the sensor is turned off, so rotation does not undo the
                // choice.
                orientationHelper.toggleScreen();
                orientationHelper.disable();
                break;
            //Mini-player
            case 1007:
                // Without the overlay permission, only the request is made, and the mini-player
                // button has to be tapped again after granting.
                if (!FloatWindowPermission.getInstance().isGranted(this)) {
                    FloatWindowPermission.getInstance().request(this);
                } else {
                    // The receiver is registered only once, tracked by the helper flag. The page
                    // then finishes while the player keeps running in the window, because onPause
                    // and onDestroy skip pausing and releasing while the window is shown.
                    if (!isBroadcastReceiverRegister()) {
                        setBroadcastReceiver();
                    }
                    floatingWindowPlay();
                    finish();
                }
                break;
            //Screen lock
            case 1008:
                // A missing bundle keeps the previous lock state.
                if (bundle != null) {
                    isLocked = bundle.getBoolean("is_locked");
                }
                if (isLocked) {
                    orientationHelper.disable();
                } else {
                    orientationHelper.enable();
                }
                break;
            //EQ
            case 1009:
                // Each dialog is created with the current landscape flag, which is why
                // onConfigurationChanged dismisses it.
                equalizerDialog = EqualizerDialog.newInstance(!orientationHelper.isPortrait());
                equalizerDialog.setCancelable(true);
                equalizerDialog.show(getSupportFragmentManager(), EqualizerDialog.TAG);
                break;
            //More
            case 1004:
                moreDialog = MoreDialog.newInstance(!orientationHelper.isPortrait());
                moreDialog.setScreenRatio(VideoPlayHelper.getInstance(getApplicationContext()).getScreenRatio());
                moreDialog.setSpeed(VideoPlayHelper.getInstance(getApplicationContext()).getSpeed());
                moreDialog.setSleepTime(sleepTime);
                moreDialog.setPlayMode(VideoPlayHelper.getInstance(getApplicationContext()).getPlayMode());
                moreDialog.show(getSupportFragmentManager(), MoreDialog.TAG);
                break;
            //Play list
            case 1003:
                playListDialog = PlayListDialog.newInstance(VideoPlayHelper.getInstance(getApplicationContext()).getVideoList(),
                        VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList(), !orientationHelper.isPortrait());
                playListDialog.show(getSupportFragmentManager(), PlayListDialog.TAG);
                break;
            //System bar visibility
            case 1014:
                if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                    return;
                }
                // In window mode, bar visibility is left alone. The bundle is read without a null
                // check, so this event needs one.
                boolean visible = bundle.getBoolean("key_boolean");
                WindowUtils.setSystemBarVisible(this, visible);
                break;
            //Resize
            case 1015:
                if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                    floatingWindow.setDragEnable(false);
                    if (bundle != null) {
                        // Dragging stays off while resizing and is turned back on by event 1016.
                        // The width grows by resize_x and is capped at the screen width. The
                        // height follows at 16:9 and is capped at the screen height. Each side is
                        // then raised to its own minimum. Example: width 640 and resize_x 80 give
                        // 720 by 405.
                        int changeWidth = bundle.getInt("resize_x");
                        int width = floatingWindow.getWindowWidth() + changeWidth;
                        width = Math.min(width, screenWidth);
                        int height = width * 9 / 16;
                        height = Math.min(height, screenHeight);
                        if (width < minWidth) {
                            width = minWidth;
                        }
                        if (height < minHeight) {
                            height = minHeight;
                        }
                        floatingWindow.updateFloatingWindowSize(width, height);
                    }
                }
                break;
            case 1016:
                if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                    floatingWindow.setDragEnable(true);
                }
                break;
            //Return from the mini-player to the full-screen player
            case 1017: {
                // The window's receiver is unregistered, because the page that opens next will
                // handle its own events.
                if (isBroadcastReceiverRegister() && broadcastReceiver != null) {
                    VideoPlayHelper.getInstance(getApplicationContext()).setBroadcastRegistered(false);
                    getApplicationContext().unregisterReceiver(broadcastReceiver);
                }
                // Window mode ends and the sleep timer stops before the new page opens.
                VideoPlayHelper.getInstance(getApplicationContext()).setWindowPlay(false);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Intent playIntent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent viewIntent = new Intent();
                viewIntent.setAction(getPackageName() + ".video.VIEW");
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent mainIntent = new Intent();
                mainIntent.setAction(getPackageName() + ".video.MAIN");
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The back stack of main, view and play pages is rebuilt through one
                // PendingIntent, so the new play page ends up on top. If the PendingIntent is
                // cancelled, the same intents are started directly. The window closes only
                // afterwards, and the new page reuses the helper's player and receiver manager.
                PendingIntent pendingIntent = PendingIntent.getActivities(getApplicationContext(), 0,
                        new Intent[]{mainIntent, viewIntent, playIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    startActivities(new Intent[]{mainIntent, viewIntent, playIntent});
                }
                floatingWindow.close();
                floatingWindow = null;
                break;
            }
            //Back
            case 1001:
                // From the window, back closes everything: the receiver, the timer and the window;
                // then progress is saved, the player is released and the page finishes. From full
                // screen, back saves progress and finishes, and onDestroy decides whether to
                // release the player.
                if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                    if (isBroadcastReceiverRegister() && broadcastReceiver != null) {
                        VideoPlayHelper.getInstance(getApplicationContext()).setBroadcastRegistered(false);
                        getApplicationContext().unregisterReceiver(broadcastReceiver);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    floatingWindow.close();
                    floatingWindow = null;
                    VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
                    VideoPlayHelper.getInstance(getApplicationContext()).release();
                    finish();
                } else {
                    VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
                    finish();
                    VideoLibrary.showInterstitialAds();
                }
                break;
            //Screenshot
            case 1005:
                Toast.makeText(this, R.string.screen_shots_now, Toast.LENGTH_SHORT).show();
                // The result comes back through the screenshot observer set up in subscribeUI.
                mMediaViewModel.screenShot(VideoPlayHelper.getInstance(getApplicationContext()).getScreenShot());
                break;
            //Mute
            case 1006:
                if (bundle != null) {
                    // Muting saves the current level first and then sets the stream to 0. Unmuting
                    // restores the saved level. Flags 0 means no system volume UI is shown.
                    boolean isMute = bundle.getBoolean("is_mute");
                    if (audioManager != null) {
                        if (isMute) {
                            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isMute ? 0 : volume, 0);
                    }
                }
                break;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on the first layout and removes itself at the end, so the flags are set once
            // per page.
            Window _window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Content is laid out behind the status and navigation bars. Sticky immersive mode
                // takes effect once the bars are hidden later.
                _window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                _window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Translucent black bars
                _window.setStatusBarColor(0x64000000);
                _window.setNavigationBarColor(0x64000000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = _window.getAttributes();
                    // Short-edges cutout mode lets the video extend into a display cutout on
                    // Android 9 and later.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
                if (VideoUtils.isMIUI()) {
                    try {
                        // Use reflection to make MIUI support full screen.
                        Method extraFlagField = Window.class.getMethod("addExtraFlags", int.class);
                        // Full screen
                        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        // If the method cannot be found or invoked, only a log line is written and
                        // the other flags stay in place.
                        extraFlagField.invoke(getWindow(), flag);
                    } catch (Exception e) {
                        Log.i("Error", "addExtraFlags not found.");
                    }
                }
            }
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };


    private void skipToPreviousOrNext(boolean isNext) {
        int positionInList = VideoPlayHelper.getInstance(getApplicationContext()).getPositionInList();
        int total = VideoPlayHelper.getInstance(getApplicationContext()).getDataSources().size();
        // Progress is saved before any move, even when the move is refused at an end of the list.
        VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(this, false);
        int playMode = VideoPlayHelper.getInstance(getApplicationContext()).getPlayMode();
        // In list loop mode (1), the index wraps both ways: with total 3, previous from 0 goes to
        // 2 and next from 2 goes to 0.
        if (playMode == 1) {
            if (!isNext && positionInList == 0) {
                positionInList = total - 1;
            } else if (!isNext || positionInList < total - 1) {
                positionInList = !isNext ? positionInList - 1 : positionInList + 1;
            } else {
                positionInList = 0;
            }
        } else {
            // In the other modes, the ends of the list stop the move with a hint toast, and
            // nothing new plays.
            if ((!isNext && positionInList == 0)) {
                Toast.makeText(this, R.string.previous_hint, Toast.LENGTH_SHORT).show();
                return;
            } else if ((isNext && positionInList >= total - 1)) {
                Toast.makeText(this, R.string.next_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            positionInList = !isNext ? positionInList - 1 : positionInList + 1;
        }
        VideoPlayHelper.getInstance(getApplicationContext()).playPositionInList(positionInList);
    }

    private void floatingWindowPlay() {
        FrameLayout frameLayout = new FrameLayout(this);
        // The frame keeps the screen on while the window plays.
        frameLayout.setKeepScreenOn(true);
        int windowType;
        // The overlay window type depends on the platform: TYPE_APPLICATION_OVERLAY from Android 8
        // on, TYPE_PHONE before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Screen size and minimum size are stored for the resize event 1015.
        screenWidth = WindowUtils.getScreenWidth(this);
        screenHeight = WindowUtils.getScreenHeight(this, false);
        minWidth = getResources().getDimensionPixelOffset(R.dimen.window_min_width);
        minHeight = getResources().getDimensionPixelOffset(R.dimen.window_min_height);
        // The initial width is 80% of the display width in portrait, or of the display height
        // otherwise. The height follows at 16:9, and the window is centred. Example: a portrait
        // width of 1080 gives 864 by 486, and on a 1080-wide screen x = (1080 - 864) >> 1 = 108.
        int initWidth = (int) ((orientationHelper.isPortrait() ? getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels) * 0.8f);
        int initHeight = initWidth * 9 / 16;
        initHeight = Math.min(initHeight, screenHeight);
        int x = (screenWidth - initWidth) >> 1;
        int y = (screenHeight - initHeight) >> 1;
        FloatingWindowParams floatingWindowParams = new FloatingWindowParams.Builder()
                .setWindowType(windowType)
                .setX(x)
                .setY(y)
                .setWidth(initWidth)
                .setHeight(initHeight)
                .build();
        floatingWindow = new FloatingWindow(getApplicationContext(), frameLayout, floatingWindowParams);
        // The full-screen covers are swapped for the window controller cover before the window
        // shows; setupReceiverManager swaps them back.
        receiverManager.removeReceiver("gesture_cover");
        receiverManager.removeReceiver("controller_cover");
        receiverManager.addReceiver("window_controller_cover", new WindowControllerCover(this));
        receiverManager.getReceiverOperator().putBoolean("is_playing", VideoPlayHelper.getInstance(getApplicationContext()).isPlaying());
        floatingWindow.show();
        // The helper gets the window and the window flag, which make onPause and onDestroy leave
        // the player running. Attaching the frame last moves the render view into the window.
        VideoPlayHelper.getInstance(getApplicationContext()).setFloatingWindow(floatingWindow);
        VideoPlayHelper.getInstance(getApplicationContext()).setWindowPlay(true);
        VideoPlayHelper.getInstance(getApplicationContext()).attachToContainer(frameLayout);
    }


    private boolean isBroadcastReceiverRegister() {
        // Registration state lives in the helper, so it is shared by pages that each hold their
        // own receiver field.
        return VideoPlayHelper.getInstance(getApplicationContext()).isBroadcastRegistered();
    }

    private void setBroadcastReceiver() {
        // Registered on the application context, so it keeps working after the page that opened
        // the window finishes.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The static action may be null here, so it is rebuilt from the package name
                // before comparing.
                if (ACTION_FLOATING_WINDOW_CLOSE == null) {
                    ACTION_FLOATING_WINDOW_CLOSE = getPackageName() + ".FLOATING_WINDOW_CLOSE";
                }
                String action = intent.getAction();
                // Turning the screen off pauses playback.
                if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    VideoPlayHelper.getInstance(getApplicationContext()).pause();
                } else if (TextUtils.equals(action, ACTION_FLOATING_WINDOW_CLOSE)) {
                    // The close action tears down the window only while it is shown. It
                    // unregisters this receiver, closes the window, saves progress, clears the
                    // helper flag, releases the player and finishes.
                    if (floatingWindow != null && floatingWindow.isFloatingWindowShowed()) {
                        if (broadcastReceiver != null) {
                            getApplicationContext().unregisterReceiver(broadcastReceiver);
                        }
                        floatingWindow.close();
                        floatingWindow = null;
                        VideoPlayHelper.getInstance(getApplicationContext()).saveLastPlay(getApplicationContext(), false);
                        VideoPlayHelper.getInstance(getApplicationContext()).setBroadcastRegistered(false);
                        VideoPlayHelper.getInstance(getApplicationContext()).release();
                        finish();
                    }
                }
            }
        };
        // The filter needs the action to be non-null, so it is rebuilt here too if no page has set
        // it.
        if (ACTION_FLOATING_WINDOW_CLOSE == null) {
            ACTION_FLOATING_WINDOW_CLOSE = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ACTION_FLOATING_WINDOW_CLOSE);
        // From Android 13 the receiver is registered as not exported, so only the app's own
        // broadcasts and system broadcasts such as screen off reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
        }
        // Marks the receiver as registered, which stops the mini-player event from registering a
        // second one.
        VideoPlayHelper.getInstance(getApplicationContext()).setBroadcastRegistered(true);
    }
}
