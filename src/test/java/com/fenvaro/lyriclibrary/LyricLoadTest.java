/*
 * Exercises the lyric pipeline. LyricCacheManager.load for one song id tries a saved lyric, then a
 * .lrc file found through MediaStore, then a download from the LyricServer started in setUp, and
 * reports which one succeeded. Results are checked through LyricLibrary's parsed lines, the file
 * LyricFileHelper keeps per id, and LyricStateBus's state. The tests also cover loading on a
 * now-playing broadcast, and LyricView's line tracking and tap-to-seek. MediaProvider answers
 * MediaStore queries with at most one .lrc file, whose path the tests set and clear.
 */
package com.fenvaro.lyriclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvaro.baselyric.utils.LyricCacheManager;
import com.fenvaro.baselyric.utils.LyricFileHelper;
import com.fenvaro.baselyric.utils.LyricLoadResult;
import com.fenvaro.lyriclibrary.utils.LrcManager;
import com.fenvaro.lyriclibrary.utils.LyricLibrary;
import com.fenvaro.music.base.data.entity.Music;

import ads.banner.EffectSettings;
import com.fenvaro.lyriclibrary.utils.LyricState;
import com.fenvaro.lyriclibrary.utils.LyricStateBus;
import com.fenvaro.lyriclibrary.view.LyricView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import lyric.LyricLine;
import lyricclick.PlayClickListener;
import lyricserver.LyricServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class LyricLoadTest {
    private LyricServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /** MediaStore with one .lrc file on the device. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static and reset in setUp, because Robolectric creates the provider and a value would
         * otherwise carry into the next test.
         */
        public static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns DATA and TITLE whatever projection was asked for; the title is the file name
            // without ".lrc", so "X.lrc" gives "X".
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE});
            if (path != null) cursor.addRow(new Object[]{path, new File(path).getName().replace(".lrc", "")});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        server = LyricTestSupport.startServer();
        // Cleared before registering so no earlier test's file is visible to the next load.
        MediaProvider.path = null;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private LyricLoadResult load(long id, String title, String artist) throws InterruptedException {
        AtomicReference<LyricLoadResult> result = new AtomicReference<>();
        // The callback is a Kotlin function returning Unit, so the Java lambda returns null.
        LyricCacheManager.Companion.getInstance().load(context, id, title, artist, false, false, r -> {
            result.set(r);
            return null;
        }, 0);
        // await's result is ignored: after its 10 s limit this returns null, and the caller's
        // assertEquals fails.
        LyricTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void loadsFromCacheThenLocalFileThenOnline() throws Exception {
        // A lyric saved for id 1 is found first, so load reports LYRIC_EXISTS.
        LyricFileHelper.INSTANCE.saveLyric(context, 1, "[00:02.00]Cached line");
        assertEquals(LyricLoadResult.LYRIC_EXISTS, load(1, "Any", "One"));
        assertEquals("Cached line", ((LyricLine) LyricLibrary.getLyrics().get(0)).getText());

        File local = new File(context.getFilesDir(), "Help - The Beatles.lrc");
        Files.writeString(local.toPath(), "[00:03.00]Help, I need somebody");
        // With no saved lyric for id 2, the MediaStore row pointing at this file is used, and its
        // text is copied unchanged into id 2's lrc file.
        MediaProvider.path = local.getPath();
        assertEquals(LyricLoadResult.COPY_SUCCEED, load(2, "Help", "The Beatles"));
        assertEquals("[00:03.00]Help, I need somebody", Files.readString(LyricFileHelper.INSTANCE.getLrcFile(context, 2).toPath()));
        // Clearing the path leaves only the server for id 3.
        MediaProvider.path = null;

        assertEquals(LyricLoadResult.DOWNLOAD_SUCCEED, load(3, "Yesterday", "The Beatles"));
        assertEquals(LyricTestSupport.YESTERDAY, Files.readString(LyricFileHelper.INSTANCE.getLrcFile(context, 3).toPath()));
        List<?> lines = LyricLibrary.getLyrics();
        // The two tag lines are not lyric lines, which leaves the four timed ones; [00:05.50] on
        // the second gives 5500 ms.
        assertEquals(4, lines.size());
        assertEquals(5500, ((LyricLine) lines.get(1)).getStartTime());
        assertEquals(LyricState.Successful, LyricStateBus.state.getValue());
    }

    @Test
    public void nowPlayingRequestLoadsThePlayingSongsLyric() throws Exception {
        Music music = new Music(21, 0, 0, "Yesterday", "The Beatles", "", "/sdcard/Music/yesterday.mp3", 125_000, 0);
        // Makes the one song, id 21, the current track so the broadcast below has a song to look
        // up.
        EffectSettings.initPlayer(null, Collections.singletonList(music), false);
        context.sendBroadcast(new Intent("musicplayer.online.parser_lyric"));
        // The wait requires both that LrcManager switched to id 21 and that loading ended
        // successfully.
        assertTrue(LyricTestSupport.await(() -> LrcManager.getInstance().getCurrentId() == 21
                && LyricStateBus.state.getValue() == LyricState.Successful));
        assertEquals("Yesterday", ((LyricLine) LyricLibrary.getLyrics().get(0)).getText());
    }

    @Test
    public void songNoServerKnowsEndsAsNoLyric() throws Exception {
        // The server holds only one lyric, so this title and artist fail to download, the state
        // turns Failed and no lines remain.
        assertEquals(LyricLoadResult.DOWNLOAD_FAILED, load(4, "Unknown Song", "Nobody"));
        assertEquals(LyricState.Failed, LyricStateBus.state.getValue());
        assertTrue(LyricLibrary.getLyrics().isEmpty());
    }

    @Test
    public void viewShowsTheLineForAPositionAndSeeksOnTap() {
        LyricView view = new LyricView(context);
        view.setLyricList(com.fenvaro.lyriclibrary.utils.LyricFileUtils.parseLyric(LyricTestSupport.YESTERDAY));
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        // Lines start at 1000, 5500, 10000 and 15250 ms, so 12000 ms falls in index 2.
        view.updateTime(12_000, 20_000);
        assertEquals(2, view.getCurrentLine());

        AtomicLong seek = new AtomicLong(-1);
        view.setOnPlayClickListener(new PlayClickListener() {
            // Records every progress offered and accepts only ACTION_SEEK.
            @Override public boolean onPlayClick(long progress, int action) {
                seek.set(progress);
                return action == ACTION_SEEK;
            }
            @Override public void onDraggingChanged(boolean isDragging) { }
        });
        // The line below the centred one.
        float y = view.getHeight() / 2f + lineHeight(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, y, 0));
        assertEquals(15_250, seek.get());
        assertEquals(3, view.getCurrentLine());
    }

    private static float lineHeight(View view) {
        // 16 sp × 2.2 is the row height the tap position is computed from.
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 16f,
                view.getResources().getDisplayMetrics()) * 2.2f;
    }
}
