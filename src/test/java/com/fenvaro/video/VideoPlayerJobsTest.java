/*
 * Drives the video player end to end under Robolectric. Before each test, three short clips are
 * inserted into the media database. Each player test hands the list and a start position to
 * VideoPlayHelper.getInstance, starts VideoPlayActivity, then moves the clock forward with
 * VideoTestSupport.advance. Most assertions read playback state back from that helper, from the
 * activity's views and dialogs, or from the playback service prepared in setUp. Dialog tests click
 * a toolbar button before looking the fragment up by its tag. The audio tests chain the steps:
 * play, switch to audio through the more dialog, then reopen the player from the service's
 * notification.
 */
package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.coplayer.component.receiver.ReceiverManager;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.data.repository.DataRepository;
import com.fenvaro.video.service.VideoPlaybackService;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.ui.widget.player.cover.GestureCover;
import com.fenvaro.video.ui.widget.player.dialog.EqualizerDialog;
import com.fenvaro.video.ui.widget.player.dialog.MoreDialog;
import com.fenvaro.video.ui.widget.player.dialog.PlayListDialog;
import com.fenvaro.video.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {
    private Application app;
    /**
     * Entities in the order a, b, c, so position 1 is the clip the tests expect to be titled b.
     */
    private final List<VideoEntity> videos = new ArrayList<>();
    /**
     * Files backing those entities, in the same order, so files.get(2) is c.mp4 for the
     * view-intent test.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * The notification test reads this service's session and foreground notification, and checks
     * that it stopped itself.
     */
    private VideoPlaybackService service;

    @Before
    public void setUp() throws Exception {
        app = VideoTestSupport.app();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            File file = VideoTestSupport.video("Camera", name, 10_000);
            VideoEntity entity = VideoTestSupport.entity(file, 10_000);
            // The id from the insert is written onto the entity before the entity joins the list
            // the helper plays.
            entity.setId(VideoTestSupport.onDisk(() -> MediaDatabase.getInstance(app).videoDao().insert(entity)));
            files.add(file);
            videos.add(entity);
        }
        service = VideoTestSupport.bindablePlaybackService(app);
    }

    /** As the list screens start it: the list and position go to the helper, then the activity. */
    private VideoPlayActivity play(int position) {
        VideoPlayHelper helper = VideoPlayHelper.getInstance(app);
        helper.setVideoList(videos);
        helper.setPositionInList(position);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class)).setup();
        // setup() takes the activity through create, start and resume. The 100 ms advance lets
        // posted start-up work run before callers check playback.
        VideoTestSupport.advance(100);
        return controller.get();
    }

    private VideoPlayHelper helper() {
        return VideoPlayHelper.getInstance(app);
    }

    private DialogFragment dialog(VideoPlayActivity activity, String tag) {
        // Fragment transactions commit asynchronously, so the clock moves 10 ms before the tag
        // lookup. Without this the dialog shown by the preceding click may not be found yet.
        VideoTestSupport.advance(10);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the assertion message, so a failure names the dialog that never appeared.
        assertNotNull(tag, dialog);
        return dialog;
    }

    @Test
    public void playsAListFullScreen() {
        VideoPlayActivity activity = play(1);
        ViewGroup container = activity.findViewById(R.id.rl_video_container);
        // Exactly one child in the container means the player's view was attached once.
        assertEquals(1, container.getChildCount());
        assertEquals(3, helper().getState());
        // Position 1 of a, b, c selects the second clip.
        assertEquals("b", helper().getDataSource().getTitle());
        assertTrue(helper().isPlaying());
    }

    @Test
    public void playsAVideoLinkFromAViewIntent() throws Exception {
        // From Android 13 a target-34 app holds READ_MEDIA_VIDEO, never the storage permissions.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO);
        Uri uri = Uri.fromFile(files.get(2));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        // The activity is resolved from the view intent's action, data and type rather than named,
        // so the test also covers the manifest's intent filter.
        String player = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        // setClassName pins the intent to the resolved class while keeping its data and type.
        Robolectric.buildActivity(VideoPlayActivity.class, view.setClassName(app, player)).setup();
        VideoTestSupport.advance(100);
        // The source must be the exact uri from the intent, not an entry of the seeded list.
        assertEquals(uri, helper().getDataSource().getUri());
        assertTrue(helper().isPlaying());
    }

    @Test
    public void gestureSwipeSeeksAndShowsTheRewindOffset() {
        VideoPlayActivity activity = play(0);
        // Five seconds of play put the position at about 0:05 before the swipe.
        VideoTestSupport.advance(5_000);
        GestureCover gesture = (GestureCover) ((ReceiverManager) helper().getReceiverManager()).getReceiver("gesture_cover");
        int width = gesture.getView().getWidth();
        long now = SystemClock.uptimeMillis();
        // The finger goes down at 90% of the width and moves to 40%, a leftward drag of half the
        // width. The same half width is passed to onScroll as the distance.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.9f, 10, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width * 0.4f, 10, 0);
        gesture.onDown(down);
        gesture.onScroll(down, move, width * 0.5f, 0);
        // Half the screen back from 0:05 is 2.5 s back: shown as "-00:02", not "-59:57".
        assertEquals("-00:02", ((TextView) activity.findViewById(R.id.tv_fast_forward_time)).getText().toString());
        // After the gesture ends and 400 ms pass, an applied seek gives about 2.5 + 0.4 = 2.9 s.
        // Without the seek the position would be about 5.4 s, so 4 s separates the two cases.
        gesture.onGestureEnd();
        VideoTestSupport.advance(400);
        assertTrue(helper().getCurrentPosition() < 4_000);
    }

    @Test
    public void listLoopModeStartsOverAfterTheLastVideo() {
        play(2);
        // Starting on the last clip, 10.5 s is more than the 10 000 each clip was made with, so
        // the clip reaches its end. Mode 1 must then wrap to position 0 and keep playing.
        helper().setPlayMode(1);
        VideoTestSupport.advance(10_500);
        assertEquals(0, helper().getPositionInList());
        assertTrue(helper().isPlaying());
    }

    @Test
    public void listOnceModeClosesThePlayerAfterTheLastVideo() {
        VideoPlayActivity activity = play(2);
        // With the play mode left at its default, reaching the end of the last clip must finish
        // the activity instead.
        VideoTestSupport.advance(10_500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistDialogRemovesAnEarlierVideoAndKeepsPlaying() {
        VideoPlayActivity activity = play(1);
        activity.findViewById(R.id.iv_play_list).performClick();
        DialogFragment dialog = dialog(activity, PlayListDialog.TAG);
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 (a) is removed while b plays. The list shrinks to 2 and the playing index drops
        // from 1 to 0, so it still points at b without a change of source.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove).performClick();
        assertEquals(2, helper().getVideoList().size());
        assertEquals(0, helper().getPositionInList());
        assertEquals("b", helper().getDataSource().getTitle());
    }

    @Test
    public void moreDialogSetsThePlayMode() {
        VideoPlayActivity activity = play(0);
        activity.findViewById(R.id.iv_more).performClick();
        View root = dialog(activity, MoreDialog.TAG).requireView();
        VideoTestSupport.findByText(root, "Loop this video").performClick();
        // This entry must map to 2, the same numbering that setPlayMode(1) uses in the loop test.
        assertEquals(2, helper().getPlayMode());
    }

    @Test
    public void equalizerDialogTurnsTheVideoEqualizerOn() {
        VideoPlayActivity activity = play(0);
        activity.findViewById(R.id.iv_equalizer).performClick();
        View root = dialog(activity, EqualizerDialog.TAG).requireView();
        ((Switch) VideoTestSupport.findByText(root, "Equalizer")).setChecked(true);
        // Only the stored preference flag is checked, not any audio effect.
        assertTrue(SpUtils.getInstance(app).getBoolean("is_eq_enable", false));
    }

    @Test
    public void screenshotButtonTakesAShot() {
        VideoPlayActivity activity = play(0);
        activity.findViewById(R.id.iv_screenshot).performClick();
        // No clock advance comes before this check, so the in-progress toast must be shown
        // synchronously by the click.
        assertEquals(app.getString(R.string.screen_shots_now), ShadowToast.getTextOfLatestToast());
        // The shot is saved on a background thread; its result toast ends the job.
        assertTrue(VideoTestSupport.waitFor(() -> !app.getString(R.string.screen_shots_now)
                .equals(ShadowToast.getTextOfLatestToast()), 5_000));
    }

    @Test
    public void screenshotIsSavedAsJpegInPicturesScreenshots() {
        // The repository is called directly with a 16 by 9 bitmap, without the player. Its
        // LiveData delivers the saved file path.
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        List<String> paths = new ArrayList<>();
        DataRepository.getInstance(app).screenShot(bitmap).observeForever(paths::add);
        VideoTestSupport.waitFor(() -> !paths.isEmpty(), 5_000);
        // Only the first delivered path is checked: that the file exists, its folder name and its
        // extension.
        File shot = new File(paths.get(0));
        assertTrue(shot.exists());
        assertEquals("Screenshots", shot.getParentFile().getName());
        assertTrue(shot.getName().endsWith(".jpeg"));
    }

    @Test
    public void floatingWindowKeepsPlayingAfterThePlayerCloses() {
        // Overlay drawing is allowed before the click, so the floating-window path can be taken.
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayActivity activity = play(0);
        activity.findViewById(R.id.iv_floating).performClick();
        // The activity finishes while the helper keeps playing in window mode. The window
        // controller cover is registered in its receiver manager.
        assertTrue(activity.isFinishing());
        assertTrue(helper().isWindowPlay());
        assertTrue(helper().isPlaying());
        assertNotNull(((ReceiverManager) helper().getReceiverManager()).getReceiver("window_controller_cover"));
    }

    /**
     * Plays clip a, then clicks the play-as-audio entry in the more dialog, matched by its string
     * resource.
     */
    private VideoPlayActivity playAsAudio() {
        VideoPlayActivity activity = play(0);
        activity.findViewById(R.id.iv_more).performClick();
        View root = dialog(activity, MoreDialog.TAG).requireView();
        VideoTestSupport.findByText(root, app.getString(R.string.play_as_audio)).performClick();
        return activity;
    }

    @Test
    public void playAsAudioHandsThePlayerToTheService() {
        VideoPlayActivity activity = playAsAudio();
        assertTrue(activity.isFinishing());
        assertTrue(helper().isAudioPlay());
        assertTrue(helper().isPlaying());
        // getNextStartedService returns the earliest start not yet consumed, so this is the first
        // service started after setUp.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoPlaybackService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tappingTheAudioNotificationOpensThePlayerAndEndsAudioMode() {
        playAsAudio();
        VideoTestSupport.advance(300);
        // Robolectric does not pass the session's metadata to its controller; the test does, as the
        // system would.
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mMediaSession");
        shadowOf((MediaController) session.getController().getMediaController()).executeOnMetadataChanged(
                new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "a").build());
        VideoTestSupport.advance(100);
        // The notification is read after the metadata update and the advance. Its content intent
        // is what a tap fires.
        PendingIntent tap = shadowOf(service).getLastForegroundNotification().contentIntent;
        // Android 12 blocks an activity start from a receiver that a notification tap reaches.
        assertTrue(shadowOf(tap).isActivity());
        // The PendingIntent holds several intents, and the player intent is expected at index 2.
        Intent player = shadowOf(tap).getSavedIntents()[2];
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // Starting the player from that intent must leave audio mode, keep playing and make the
        // service stop itself.
        Robolectric.buildActivity(VideoPlayActivity.class, player).setup();
        VideoTestSupport.advance(100);
        assertFalse(helper().isAudioPlay());
        assertTrue(helper().isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
