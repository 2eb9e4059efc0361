/*
 * Tests the PIN-locked private folder under Robolectric, with VideoTestSupport.ScannerShadow
 * installed. The covered jobs are setting and checking a PIN, mailing a forgotten PIN, moving a
 * clip into and out of hidden storage, rescanning hidden files, and how the private list adapter
 * redraws rows. UI tests open PrivateVideosActivity, click digits on its keypad view and let
 * queued work settle. Data tests go through MediaViewModel and the database DAOs, waiting on
 * LiveData results with await. SpUtils preferences carry the PIN, recovery address, last send time
 * and last played id between the tests and the app code.
 */
package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.adapter.PrivateVideoAdapter;
import com.fenvaro.video.ui.fragment.EmailFragment;
import com.fenvaro.video.ui.fragment.PrivateVideoFragment;
import com.fenvaro.video.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mail.MailSender;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTestSupport.ScannerShadow.class)
public class VideoPrivateJobsTest {
    private Application app;
    /**
     * Made before each test. Tests check that it disappears when hidden and returns when unhidden.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        app = VideoTestSupport.app();
        clip = VideoTestSupport.video("Camera", "clip.mp4", 10_000);
    }

    /** As the list screens open it. */
    private PrivateVideosActivity openPrivateFolder() {
        PrivateVideosActivity activity = Robolectric.buildActivity(PrivateVideosActivity.class,
                new Intent(app, PrivateVideosActivity.class)).setup().get();
        // Callers look up views and fragments as soon as this returns, so settle runs first.
        VideoTestSupport.settle();
        return activity;
    }

    private static void typePin(PrivateVideosActivity activity, String pin) {
        View keypad = activity.findViewById(R.id.pin_view);
        // Each digit is entered by clicking the keypad child whose text is that digit, as a user
        // would. The loop settles once, after the whole PIN.
        for (char digit : pin.toCharArray()) {
            VideoTestSupport.findByText(keypad, String.valueOf(digit)).performClick();
        }
        VideoTestSupport.settle();
    }

    private static void type(PrivateVideosActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private boolean showsPrivateVideos(PrivateVideosActivity activity) {
        // The private list fragment is present under its tag only after the PIN screen has let the
        // user in.
        return activity.getSupportFragmentManager().findFragmentByTag(PrivateVideoFragment.TAG) != null;
    }

    /** A row of the private list, as the private table gives it. */
    private static PrivateVideoEntity hidden(long id) {
        PrivateVideoEntity video = new PrivateVideoEntity();
        video.setId(id);
        video.setTitle("clip" + id);
        video.setPath("/hidden/clip" + id + ".mp4");
        return video;
    }

    /**
     * Returns the newest value seen within 5 s, so a LiveData that emits more than once yields its
     * latest result. If nothing arrives, the test fails with "no result".
     */
    private static <T> T await(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        VideoTestSupport.waitFor(() -> !values.isEmpty(), 5_000);
        assertFalse("no result", values.isEmpty());
        return values.get(values.size() - 1);
    }

    @Test
    public void firstVisitSetsAPinAndARecoveryAddress() {
        PrivateVideosActivity activity = openPrivateFolder();
        // No PIN is stored yet, so four digits plus the address typed twice must save both values
        // under pin_code and pin_email, then show the list.
        typePin(activity, "2580");
        type(activity, R.id.et_mail, "me@example.org");
        type(activity, R.id.et_confirm_mail, "me@example.org");
        activity.findViewById(R.id.btn_confirm).performClick();
        VideoTestSupport.settle();
        assertEquals("2580", SpUtils.getInstance(app).getString("pin_code", ""));
        assertEquals("me@example.org", SpUtils.getInstance(app).getString("pin_email", ""));
        assertTrue(showsPrivateVideos(activity));
    }

    @Test
    public void onlyTheRightPinOpensThePrivateFolder() {
        SpUtils.getInstance(app).put("pin_code", "2580");
        PrivateVideosActivity activity = openPrivateFolder();
        // A wrong PIN keeps the folder locked. The right PIN typed next still opens it, so a
        // failed attempt does not block the retry.
        typePin(activity, "1111");
        assertFalse(showsPrivateVideos(activity));
        typePin(activity, "2580");
        assertTrue(showsPrivateVideos(activity));
    }

    @Test
    public void forgottenPinIsMailedToTheRecoveryAddressOnly() {
        SpUtils.getInstance(app).put("pin_code", "2580");
        SpUtils.getInstance(app).put("pin_email", "me@example.org");
        PrivateVideosActivity activity = openPrivateFolder();
        activity.findViewById(R.id.tv_forget_pin).performClick();
        VideoTestSupport.settle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(EmailFragment.TAG));
        // The outbox size is recorded first, so the counts below ignore mail sent by earlier
        // tests.
        int sent = MailSender.outbox().size();
        // An address that differs from the stored one sends nothing.
        type(activity, R.id.et_mail, "other@example.org");
        activity.findViewById(R.id.btn_confirm).performClick();
        VideoTestSupport.settle();
        assertEquals(sent, MailSender.outbox().size());
        // The stored address gets exactly one message that contains the PIN, and the send time is
        // saved.
        type(activity, R.id.et_mail, "me@example.org");
        activity.findViewById(R.id.btn_confirm).performClick();
        VideoTestSupport.settle();
        assertEquals(sent + 1, MailSender.outbox().size());
        MailSender.Message message = MailSender.outbox().get(sent);
        assertEquals("me@example.org", message.to);
        assertTrue(message.body.contains("2580"));
        assertTrue(SpUtils.getInstance(app).getLong("last_send_time", 0) > 0);
    }

    @Test
    public void hideMovesTheVideoIntoThePrivateFolderAndUnhideBringsItBack() {
        MediaDatabase database = MediaDatabase.getInstance(app);
        VideoEntity video = VideoTestSupport.entity(clip, 10_000);
        video.setId(VideoTestSupport.onDisk(() -> database.videoDao().insert(video)));
        MediaViewModel viewModel = new MediaViewModel.Factory(app).create(MediaViewModel.class);
        // setPrivate returns LiveData carrying a success flag.
        assertTrue(await(viewModel.setPrivate(video, true)));
        // Hiding removes the original file and its row in the video table.
        assertFalse(clip.exists());
        assertNull(VideoTestSupport.onDisk(() -> database.videoDao().getVideoById(video.getId())));
        List<PrivateVideoEntity> hidden = await(database.privateDao().getPrivateVideosObserver(
                new androidx.sqlite.db.SimpleSQLiteQuery("SELECT * FROM private")));
        assertEquals(1, hidden.size());
        // The hidden copy lives at getPrivatePath, on a path containing VPrivate.
        File hiddenFile = new File(hidden.get(0).getPrivatePath());
        assertTrue(hiddenFile.exists());
        assertTrue(hiddenFile.getPath().contains("VPrivate"));
        // Unhiding takes the private row, restores the clip at its first path and removes the
        // hidden copy.
        assertTrue(await(viewModel.setPrivate(hidden.get(0), false)));
        assertTrue(clip.exists());
        assertFalse(hiddenFile.exists());
    }

    @Test
    public void privatePageListsAHiddenVideoAndMovesItOut() {
        VideoEntity video = VideoTestSupport.entity(clip, 10_000);
        video.setId(VideoTestSupport.onDisk(() -> MediaDatabase.getInstance(app).videoDao().insert(video)));
        assertTrue(await(new MediaViewModel.Factory(app).create(MediaViewModel.class).setPrivate(video, true)));
        SpUtils.getInstance(app).put("pin_code", "2580");
        PrivateVideosActivity activity = openPrivateFolder();
        typePin(activity, "2580");
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(PrivateVideoFragment.TAG)
                .requireView().findViewById(R.id.recycler_view);
        // The list fills from the database asynchronously, so the count is polled.
        VideoTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1, 5_000);
        assertEquals(1, list.getAdapter().getItemCount());
        // Layout creates row 0's view, whose more button is clicked next.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        View content = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        while (!(content instanceof ListView)) content = ((ViewGroup) content).getChildAt(0);
        ListView menu = (ListView) content;
        int moveOut = 0;
        while (!app.getString(R.string.decrypt).equals(menu.getAdapter().getItem(moveOut).toString())) moveOut++;
        menu.performItemClick(null, moveOut, 0);
        // Moving the clip out must empty the list and put the file back.
        VideoTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0, 5_000);
        assertTrue(clip.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecoveredHiddenVideoCountsThumbnailFailuresInThePrivateTable() {
        // The clip is hidden, then only its private row is deleted while the hidden file stays on
        // disk. Reading that file is made to fail, and a rescan must restore the row with a
        // thumbnail error count of exactly 1.
        MediaDatabase database = MediaDatabase.getInstance(app);
        VideoEntity video = VideoTestSupport.entity(clip, 10_000);
        video.setId(VideoTestSupport.onDisk(() -> database.videoDao().insert(video)));
        MediaViewModel viewModel = new MediaViewModel.Factory(app).create(MediaViewModel.class);
        assertTrue(await(viewModel.setPrivate(video, true)));
        androidx.sqlite.db.SimpleSQLiteQuery all = new androidx.sqlite.db.SimpleSQLiteQuery("SELECT * FROM private");
        PrivateVideoEntity hidden = await(database.privateDao().getPrivateVideosObserver(all)).get(0);
        VideoTestSupport.onDisk(() -> {
            database.privateDao().delete(hidden.getId());
            return null;
        });
        // From here on, ShadowMediaMetadataRetriever throws this exception for any read of the
        // hidden file's data source.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addException(
                org.robolectric.shadows.util.DataSource.toDataSource(app, android.net.Uri.parse(hidden.getPrivatePath())),
                new IllegalArgumentException("unreadable"));
        viewModel.scanPrivateVideos();
        // The private table is polled until the row reappears with a failure counted.
        VideoTestSupport.waitFor(() -> VideoTestSupport.onDisk(() -> {
            PrivateVideoEntity row = database.privateDao().getVideoByPath(hidden.getPrivatePath());
            return row != null && row.getThumbnailErrorCount() > 0;
        }), 5_000);
        List<PrivateVideoEntity> recovered = await(database.privateDao().getPrivateVideosObserver(all));
        assertEquals(1, recovered.size());
        assertEquals(1, recovered.get(0).getThumbnailErrorCount());
    }

    @Test
    public void aHiddenVideoWithoutATitleTakesItsNewTitle() {
        PrivateVideoAdapter adapter = new PrivateVideoAdapter(app);
        PrivateVideoEntity untitled = hidden(1);
        untitled.setTitle(null);
        // Both lists hold the same id, first without a title and then with clip1. The test passes
        // only if the adapter takes the second version as changed.
        adapter.submitList(Collections.singletonList(untitled));
        adapter.submitList(Collections.singletonList(hidden(1)));
        VideoTestSupport.waitFor(() -> "clip1".equals(adapter.getItem(0).getTitle()), 5_000);
        assertEquals("clip1", adapter.getItem(0).getTitle());
    }

    @Test
    public void theLastPlayedHighlightLeavesItsRowWhenAVideoIsAddedAbove() {
        // last_play starts at 1, so row id 1 counts as last played in the first layout.
        SpUtils.getInstance(app).put("last_play", 1L);
        PrivateVideosActivity activity = openPrivateFolder();
        // The adapter is built on the activity and attached to a RecyclerView made here, not the
        // fragment's list.
        PrivateVideoAdapter adapter = new PrivateVideoAdapter(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        PrivateVideoEntity played = hidden(1);
        PrivateVideoEntity next = hidden(2);
        adapter.submitList(Arrays.asList(played, next));
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // last_play becomes 2 and a new row 3 is inserted above. The played row shifts to position
        // 1 with unchanged content.
        SpUtils.getInstance(app).put("last_play", 2L);
        // A copy of next with play count 1, so it differs from the row submitted before.
        PrivateVideoEntity watched = new PrivateVideoEntity(next);
        watched.setPlayCount(1);
        adapter.submitList(Arrays.asList(hidden(3), played, watched));
        VideoTestSupport.waitFor(() -> adapter.getItemCount() == 3, 5_000);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // The row now at position 1, id 1, must be drawn in white rather than keep the last-played
        // look.
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title);
        assertEquals(android.graphics.Color.WHITE, title.getCurrentTextColor());
    }
}
