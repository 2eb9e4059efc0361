/*
 * Runs the video library's jobs under Robolectric against three videos that each test's setup
 * writes, two in a Camera folder and one in Clips. Most tests open the library page through its
 * action and wait for its list to fill. They then act through menus, clicks or a fresh
 * MediaViewModel. Results are checked in the adapter, the database rows read back through the
 * DAOs, the files on disk and the saved preferences. Asynchronous results are awaited with
 * VideoTestSupport.waitFor or by observing a LiveData until it emits. Every page a test builds is
 * kept so the teardown can destroy it.
 */
package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.mediadiscoverer.data.VideoLiveData;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.viewmodel.MediaViewModel;
import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayHelper;
import com.fenvaro.video.trimmer.TrimmerActivity;
import com.fenvaro.video.ui.activity.VideoMainActivity;
import com.fenvaro.video.ui.fragment.FolderFragment;
import com.fenvaro.video.ui.fragment.SearchFragment;
import com.fenvaro.video.ui.widget.dialog.DialogHelper;
import com.fenvaro.video.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTestSupport.ScannerShadow.class)
public class VideoLibraryJobsTest {
    private Application app;
    private File alpha;
    private File beta;
    private File gamma;
    /** The pages a test opened. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The titles alpha, beta, gamma and the folder names Camera and Clips are what later
        // assertions compare against.
        app = VideoTestSupport.app();
        alpha = VideoTestSupport.video("Camera", "alpha.mp4", 30_000);
        beta = VideoTestSupport.video("Camera", "beta.mp4", 10_000);
        gamma = VideoTestSupport.video("Clips", "gamma.mp4", 20_000);
    }

    /**
     * A list update posted late by the test's work (Room's refresh after a write) runs in the next
     * test's setup, before Robolectric's activity thread is set: it must find no page to update.
     */
    @After
    public void closePages() {
        for (ActivityController<?> page : pages) {
            // Pausing, stopping and destroying in this order takes each page through its normal
            // shutdown, so no live page remains.
            page.pause().stop().destroy();
        }
    }

    /** The library page as the program reaches it: the "<package>.video.MAIN" action, on Android 13 and later. */
    private VideoMainActivity openLibrary() {
        Intent intent = new Intent(app.getPackageName() + ".video.MAIN");
        // Resolving the action first checks that the manifest routes it to VideoMainActivity, not
        // merely that the class can be built.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VideoMainActivity.class.getName(), info.activityInfo.name);
        ActivityController<VideoMainActivity> page = Robolectric.buildActivity(VideoMainActivity.class, intent).setup();
        pages.add(page);
        VideoMainActivity activity = page.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list fills after a background scan, so the page is returned only once all three
        // videos are in the adapter.
        VideoTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3, 5_000);
        return activity;
    }

    private static List<String> titles(RecyclerView list) {
        // Measuring and laying out at 1080 by 4000 px makes the RecyclerView create child views;
        // without layout it has none, and the loop below reads nothing.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are read, so the order is the on-screen order.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private MediaViewModel viewModel() {
        // Builds a new view model on each call, bound to no page, so each job runs on its own
        // instance.
        return new MediaViewModel.Factory(app).create(MediaViewModel.class);
    }

    private static <T> T await(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        // The observer stays attached for the rest of the test and records every emission; the
        // last one is taken as the result.
        liveData.observeForever(values::add);
        VideoTestSupport.waitFor(() -> !values.isEmpty(), 5_000);
        assertFalse("no result", values.isEmpty());
        return values.get(values.size() - 1);
    }

    private List<VideoEntity> storedVideos() {
        return VideoTestSupport.onDisk(() -> MediaDatabase.getInstance(app).videoDao().getAllVideos());
    }

    private VideoEntity stored(File file) {
        return VideoTestSupport.onDisk(() -> MediaDatabase.getInstance(app).videoDao().getVideoByPath(file.getPath()));
    }

    @Test
    public void libraryPageScansAndListsTheVideos() {
        VideoMainActivity activity = openLibrary();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, storedVideos().size());
    }

    @Test
    public void grantingThePermissionAtTheFirstStartListsTheVideos() {
        // With the permission denied, the page starts without media access.
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.READ_MEDIA_VIDEO);
        // Before the grant the media store shows the app none of the videos.
        List<Object[]> rows = new ArrayList<>(VideoTestSupport.MEDIA_ROWS);
        // A copy is taken before clearing, so the same rows can be put back once the grant
        // arrives.
        VideoTestSupport.MEDIA_ROWS.clear();
        ActivityController<VideoMainActivity> page = Robolectric.buildActivity(VideoMainActivity.class,
                new Intent(app.getPackageName() + ".video.MAIN")).setup();
        pages.add(page);
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        VideoTestSupport.settle();
        VideoTestSupport.MEDIA_ROWS.addAll(rows);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO);
        // The grant result is delivered by calling the callback directly with request code 1, as
        // the system would after its prompt.
        page.get().onRequestPermissionsResult(1, new String[]{android.Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        VideoTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3, 5_000);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAVideoPlaysTheListFromIt() {
        VideoMainActivity activity = openLibrary();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String title = titles(list).get(1);
        // The second row is tapped to show that the player starts from the tapped item, not from
        // the top.
        list.getChildAt(1).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayHelper helper = VideoPlayHelper.getInstance(app);
        assertEquals(3, helper.getVideoList().size());
        // The helper holds the whole list of three, with a position pointing at the tapped title.
        assertEquals(title, helper.getVideoList().get(helper.getPositionInList()).getTitle());
    }

    @Test
    public void sortByTitleOrdersTheListAndIsRemembered() {
        // Newest first (the default order) is beta, alpha, gamma: not in title order.
        VideoTestSupport.MEDIA_ROWS.get(0)[2] = 2_000L;
        // Row 1 gets the largest of these values, then row 0, then row 2, which the list shows as
        // beta, alpha, gamma.
        VideoTestSupport.MEDIA_ROWS.get(1)[2] = 3_000L;
        VideoTestSupport.MEDIA_ROWS.get(2)[2] = 1_000L;
        VideoMainActivity activity = openLibrary();
        assertEquals(List.of("beta", "alpha", "gamma"), titles(activity.findViewById(R.id.recycler_view)));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_sort_by_title));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // This test does not fix the direction of a title sort, so either ascending or descending
        // title order counts as done.
        VideoTestSupport.waitFor(() -> {
            List<String> shown = titles(list);
            List<String> ordered = new ArrayList<>(shown);
            Collections.sort(ordered);
            return shown.equals(ordered) || shown.equals(reversed(ordered));
        }, 5_000);
        List<String> titles = titles(list);
        List<String> sorted = new ArrayList<>(titles);
        Collections.sort(sorted);
        assertEquals(3, titles.size());
        assertTrue(titles.equals(sorted) || titles.equals(reversed(sorted)));
        // The chosen sort is saved under video_sort and begins with video_title.
        assertTrue(SpUtils.getInstance(app).getString("video_sort", "").startsWith("video_title"));
    }

    @Test
    public void theLibraryListFollowsASortMadeOnTheSearchPage() {
        VideoTestSupport.MEDIA_ROWS.get(0)[2] = 2_000L;
        VideoTestSupport.MEDIA_ROWS.get(1)[2] = 3_000L;
        VideoTestSupport.MEDIA_ROWS.get(2)[2] = 1_000L;
        RecyclerView list = openLibrary().findViewById(R.id.recycler_view);
        assertEquals(List.of("beta", "alpha", "gamma"), titles(list));
        // The page the library's search opens for "a", which all three titles hold.
        ActivityController<FolderDetailsActivity> page = Robolectric.buildActivity(FolderDetailsActivity.class,
                new Intent(app, FolderDetailsActivity.class).putExtra("query", "a")).setup();
        pages.add(page);
        // The sort is chosen on the search results page while the library page stays open; the
        // library list must then redraw in the same order.
        page.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_sort_by_title));
        String sort = SpUtils.getInstance(app).getString("video_sort", "");
        // The stored value's suffix gives the direction: a value ending in asc expects alpha,
        // beta, gamma, and any other expects the reverse.
        List<String> byTitle = sort.endsWith("asc") ? List.of("alpha", "beta", "gamma") : List.of("gamma", "beta", "alpha");
        VideoTestSupport.waitFor(() -> titles(list).equals(byTitle), 5_000);
        assertEquals(byTitle, titles(list));
    }

    private static List<String> reversed(List<String> list) {
        // Reverses a copy, so the list passed in keeps its order.
        List<String> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    @Test
    public void folderViewListsOneRowPerFolder() {
        VideoMainActivity activity = openLibrary();
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_folder));
        VideoTestSupport.settle();
        FolderFragment folders = (FolderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.folder));
        RecyclerView list = folders.requireView().findViewById(R.id.recycler_view);
        // Two folders hold the three videos, so the folder list settles at two rows.
        VideoTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2, 5_000);
        // Folder rows use the tv_title id for the folder name. The names are sorted here because
        // the order shown is not under test.
        List<String> names = titles(list);
        Collections.sort(names);
        assertEquals(List.of("Camera", "Clips"), names);
        // Switching to folders stores false under is_video. It is read with a true default, so a
        // missing value would fail.
        assertFalse(SpUtils.getInstance(app).getBoolean("is_video", true));
    }

    @Test
    public void theVideosPageKeepsItsTitleWhenTheScreenTurns() {
        openLibrary();
        ActivityController<?> page = pages.get(0);
        // recreate rebuilds the activity as a configuration change does, and the new instance must
        // still carry the videos title.
        page.recreate();
        assertEquals(app.getString(R.string.video), ((VideoMainActivity) page.get()).getTitle().toString());
    }

    @Test
    public void aPermissionDialogShowingWhenTheScreenTurnsIsNotLeftBlank() {
        VideoMainActivity activity = openLibrary();
        DialogHelper.showSAFPermissionDialog(activity.getSupportFragmentManager(), "Delete", "Allow access", true, null);
        VideoTestSupport.settle();
        ActivityController<?> page = pages.get(0);
        page.recreate();
        VideoTestSupport.settle();
        // After the rebuild no fragment remains under the dialog's tag, so no empty dialog shell
        // is restored.
        assertNull(((VideoMainActivity) page.get()).getSupportFragmentManager().findFragmentByTag("Delete"));
    }

    @Test
    public void privateVideosMenuOpensThePrivateFolder() {
        VideoMainActivity activity = openLibrary();
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_encrypt_video));
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateVideosActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void searchShowsTheMatchingVideos() {
        VideoMainActivity activity = openLibrary();
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_search));
        VideoTestSupport.settle();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
        ((TextView) search.getDialog().findViewById(R.id.et_search)).setText("amm");
        search.getDialog().findViewById(R.id.iv_search).performClick();
        // Search hands the query to a new page through the query extra; the test starts that page
        // itself from the recorded intent.
        Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("amm", intent.getStringExtra("query"));
        ActivityController<FolderDetailsActivity> page = Robolectric.buildActivity(FolderDetailsActivity.class, intent).setup();
        pages.add(page);
        FolderDetailsActivity results = page.get();
        RecyclerView found = results.findViewById(R.id.recycler_view);
        VideoTestSupport.waitFor(() -> found.getAdapter().getItemCount() == 1, 5_000);
        assertEquals(List.of("gamma"), titles(results.findViewById(R.id.recycler_view)));
    }

    @Test
    public void renameVideoRenamesTheFileAndTheRow() {
        openLibrary();
        VideoEntity video = stored(beta);
        // The rename LiveData emits null when the job succeeds. The file and the row both move to
        // the new name.
        assertNull(await(viewModel().renameVideo(video, "delta")));
        File renamed = new File(beta.getParent(), "delta.mp4");
        assertTrue(renamed.exists());
        assertFalse(beta.exists());
        assertEquals("delta", stored(renamed).getTitle());
    }

    @Test
    public void deleteVideoRemovesTheFileAndTheRow() {
        openLibrary();
        // Success again shows as a null emission; afterwards no row is found under the old path.
        assertNull(await(viewModel().deleteVideo(stored(alpha))));
        assertFalse(alpha.exists());
        assertNull(stored(alpha));
    }

    @Test
    public void renameFolderStoresTheNewNameAndPath() {
        openLibrary();
        FolderEntity folder = VideoTestSupport.onDisk(() -> MediaDatabase.getInstance(app).folderDao()
                .getFolderByPath(gamma.getParent()));
        // Renaming a folder keeps it under the same parent: Clips becomes a sibling directory
        // named Trips, and gamma.mp4 moves with it.
        assertNull(await(viewModel().renameFolder(folder, "Trips")));
        // The folder is read back by id, since its path has changed.
        FolderEntity renamed = VideoTestSupport.onDisk(() -> MediaDatabase.getInstance(app).folderDao()
                .getFolderById(folder.getId()));
        assertEquals("Trips", renamed.getFolderName());
        assertEquals(new File(gamma.getParentFile().getParentFile(), "Trips").getPath(), renamed.getFolderPath());
        assertTrue(new File(renamed.getFolderPath(), "gamma.mp4").exists());
    }

    @Test
    public void deleteFolderRemovesItsVideos() {
        openLibrary();
        FolderEntity folder = VideoTestSupport.onDisk(() -> MediaDatabase.getInstance(app).folderDao()
                .getFolderByPath(alpha.getParent()));
        // Camera holds alpha and beta, so both files are removed and only gamma's row is left.
        assertNull(await(viewModel().deleteFolder(folder)));
        assertFalse(alpha.exists());
        assertFalse(beta.exists());
        assertEquals(1, storedVideos().size());
    }

    @Test
    public void deleteDialogOffersTheRecycleBin() {
        RecyclerView list = openLibrary().findViewById(R.id.recycler_view);
        // Called only for its layout pass, so the first row exists before its more button is
        // tapped.
        titles(list);
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        // The popup's content is unwrapped through each first child until the ListView of menu
        // entries is reached.
        View content = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        while (!(content instanceof android.widget.ListView)) content = ((android.view.ViewGroup) content).getChildAt(0);
        android.widget.ListView menu = (android.widget.ListView) content;
        int delete = 0;
        while (!app.getString(R.string.action_delete).equals(menu.getAdapter().getItem(delete).toString())) delete++;
        menu.performItemClick(null, delete, 0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ctv_recycle_bin).getVisibility());
    }

    @Test
    public void recycleBinKeepsADeletedVideoUntilItIsRestored() {
        openLibrary();
        VideoEntity video = stored(beta);
        MediaViewModel viewModel = viewModel();
        // Moving to the bin reports true and takes away both the file and its row.
        assertTrue(await(viewModel.moveToRecycleBin(Collections.singletonList(video))));
        assertFalse(beta.exists());
        assertNull(stored(beta));
        List<List<RecycleBinEntity>> lists = new ArrayList<>();
        // The bin listing arrives on a separate LiveData, so an observer is attached before
        // listRecycleBin runs.
        viewModel.getListRecycleBinCompletedLiveData().observeForever(lists::add);
        viewModel.listRecycleBin();
        VideoTestSupport.waitFor(() -> !lists.isEmpty(), 5_000);
        List<RecycleBinEntity> bin = lists.get(lists.size() - 1);
        assertEquals(1, bin.size());
        // The bin keeps the file at its own path until it is restored.
        assertTrue(new File(bin.get(0).getRecycleBinPath()).exists());
        List<Boolean> restored = new ArrayList<>();
        viewModel.getRestoreVideoCompletedLiveData().observeForever(restored::add);
        viewModel.restoreVideo(bin.get(0));
        VideoTestSupport.waitFor(() -> !restored.isEmpty(), 5_000);
        // The restore reports true, and the file is back at its original path.
        assertTrue(restored.get(restored.size() - 1));
        assertTrue(beta.exists());
    }

    @Test
    public void aMediaStoreRowWithoutAPathDoesNotStopTheScan() {
        // Adds a row at the front with null in the path column; the scan must get past it and
        // still store the three real videos.
        VideoTestSupport.MEDIA_ROWS.add(0, new Object[]{4L, 4L, 0L, 1_000L, "lost", 1280, 720, null});
        openLibrary();
        assertEquals(3, storedVideos().size());
    }

    @Test
    public void videoLiveDataListsTheStoresVideos() {
        // Registers FilesProvider under the media authority, so VideoLiveData reads its rows.
        Robolectric.setupContentProvider(FilesProvider.class, "media");
        // The value is read straight after construction, so the list must already be filled by
        // then.
        List<VideoEntity> listed = new VideoLiveData(app).getValue();
        assertEquals(3, listed.size());
        // alpha is listed first, and its folder path is its parent directory.
        assertEquals(alpha.getPath(), listed.get(0).getPath());
        assertEquals(alpha.getParent(), listed.get(0).getFolderPath());
    }

    @Test
    public void cuttingAVideoRunsOffTheScreenUntilTheCopyEnds() {
        Uri uri = Uri.fromFile(alpha);
        // The extractor is given one AAC track for this file, so the trimmer has a track to copy
        // when cut is pressed.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[]{1, 2, 3, 4});
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, new Intent().setData(uri)).setup().get();
        View cut = VideoTestSupport.findByText(trimmer.getWindow().getDecorView(), app.getString(R.string.action_cut));
        cut.performClick();
        // Right after the tap the page is still open and the cut button is disabled, because the
        // copy runs off the main thread; the page closes once the copy ends.
        assertFalse(trimmer.isFinishing());
        assertFalse(cut.isEnabled());
        assertTrue(VideoTestSupport.waitFor(trimmer::isFinishing, 5_000));
    }

    /** The store's videos as MediaStore.Files lists them, with their folders; no .nomedia rows. */
    public static class FilesProvider extends VideoTestSupport.MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A single-column projection gets an empty cursor; a wider one gets every stored row.
            for (Object[] row : projection.length > 1 ? VideoTestSupport.MEDIA_ROWS : Collections.<Object[]>emptyList()) {
                // Each row is rebuilt in projection order. The fifth value is the name of the
                // video's parent directory, taken from the path in row[7], and the sixth is 1L on
                // every row.
                cursor.addRow(new Object[]{row[0], row[1], row[2], row[3], new File((String) row[7]).getParentFile().getName(),
                        1L, row[5], row[6], row[4], row[7]});
            }
            return cursor;
        }
    }
}
