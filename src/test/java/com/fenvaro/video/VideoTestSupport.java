/*
 * Shared fixtures for the Robolectric tests. app() resets the app singletons and storage state;
 * video() writes small files under Movies and registers each both as a MediaStore row and as
 * ShadowMediaPlayer media; waitFor, settle and onDisk coordinate the paused main looper with real
 * worker threads. The static MEDIA_ROWS list is shared between video(), which appends rows, and
 * MediaProvider, which serves and deletes them. app() clears the list, so each test must call
 * app() before video(). ScannerShadow and MediaProvider answer the app's media-scan and MediaStore
 * calls.
 */
package com.fenvaro.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared setup: storage permission, legacy storage, video files, a MediaStore provider, players. */
final class VideoTestSupport {
    /**
     * Rows in MediaProvider.query's column order: id, size, date modified in seconds, duration in
     * ms, title, width, height and path. Index 7, the path, is what delete matches.
     */
    static final List<Object[]> MEDIA_ROWS = new ArrayList<>();

    private VideoTestSupport() {
    }

    /** Process-wide singletons that hold the previous test's application. */
    private static final String[][] SINGLETONS = {
            {"com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase", "sInstance"},
            {"com.fenvaro.video.mediadiscoverer.data.repository.DataRepository", "sInstance"},
            {"com.fenvaro.video.mediadiscoverer.data.repository.VideoDataSource", "sInstance"},
            {"com.fenvaro.video.mediadiscoverer.data.repository.FolderDataSource", "sInstance"},
            {"com.fenvaro.video.mediadiscoverer.data.repository.PrivateVideoDataSource", "sInstance"},
            {"com.fenvaro.video.mediadiscoverer.data.repository.RecycleBinDataSource", "sInstance"},
            {"com.fenvaro.video.ui.widget.player.VideoPlayHelper", "INSTANCE"},
            {"com.fenvaro.video.utils.SpUtils", "sInstance"},
    };

    static Application app() {
        for (String[] singleton : SINGLETONS) {
            // A class or field that is not found is skipped without notice, so its singleton keeps
            // whatever it held.
            try {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                // The field is static, so the receiver is null; setting it to null makes the next
                // getInstance build a fresh object for the new application.
                field.set(null, null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // As Android 13 and later grant a target-34 app: READ_MEDIA_VIDEO, never the storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Legacy storage lets the app read and write plain file paths under external storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MEDIA_ROWS.clear();
        // Registers MediaProvider under the authority "media", which MediaStore URIs use, so
        // queries on MediaStore.Video.Media reach MEDIA_ROWS.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return app;
    }

    /** Writes a video file in Movies/<folder> and lists it in the MediaStore provider. */
    static File video(String folder, String name, long durationMs) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The four bytes are not a real video; the player takes its duration from the
            // ShadowMediaPlayer media info added below.
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The id is the list size plus one, so the first file is 1 and the next 2. Size 4 matches
        // the bytes written, and "a.mp4" gets the title "a".
        MEDIA_ROWS.add(new Object[]{MEDIA_ROWS.size() + 1L, 4L, file.lastModified() / 1000, durationMs,
                name.substring(0, name.lastIndexOf('.')), 1280, 720, file.getPath()});
        for (String source : new String[]{file.getPath(), Uri.fromFile(file).toString()}) {
            // The second MediaInfo argument is the preparation delay; 0 lets prepare finish with
            // no extra looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                    new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        }
        return file;
    }

    /**
     * Robolectric does not run bound services itself: the playback service is created and the
     * binder it hands to a bind intent with "bind"=true is what bindService delivers.
     */
    static com.fenvaro.video.service.VideoPlaybackService bindablePlaybackService(Application app) {
        android.content.Intent intent = new android.content.Intent(app, com.fenvaro.video.service.VideoPlaybackService.class)
                .putExtra("bind", true);
        com.fenvaro.video.service.VideoPlaybackService service = Robolectric
                .buildService(com.fenvaro.video.service.VideoPlaybackService.class, intent).create().get();
        // The binder that onBind returns for this intent is what bindService then delivers for it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, com.fenvaro.video.service.VideoPlaybackService.class),
                service.onBind(intent));
        return service;
    }

    static VideoEntity entity(File file, long durationMs) {
        String name = file.getName();
        // Size and seconds-based date come from the file; the title drops the extension; the path
        // and parent folder come last.
        VideoEntity entity = new VideoEntity(file.length(), file.lastModified() / 1000, durationMs, 1280, 720,
                name.substring(0, name.lastIndexOf('.')), "", file.getPath(), file.getParent());
        // The extension keeps its dot, so "a.mp4" gives ".mp4".
        entity.setExt(name.substring(name.lastIndexOf('.')));
        return entity;
    }

    /** Runs the main looper and lets background work (database, scan and thumbnail threads) go on. */
    static void settle() {
        // The condition is never true, so settle() always runs the full 600 ms, idling the looper
        // about every 50 ms.
        waitFor(() -> false, 600);
    }

    /**
     * Runs the main looper until the condition holds, letting background threads work in between;
     * gives up after the given time (the caller's assertion then fails).
     */
    static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        // The deadline uses wall-clock time because the background threads run in real time, not
        // in looper time.
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            // idle() runs the tasks that are due now on the paused looper without moving its clock
            // forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        } while (System.currentTimeMillis() < end);
        // One last idle and check after the deadline, so work that finished during the final sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The first view under root whose text is the given text. */
    static android.view.View findByText(android.view.View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well. Buttons
        // and Switches are TextViews and match too. The search is depth-first and follows child
        // order.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs database work off the main thread, as the program does, and waits for it. */
    static <T> T onDisk(java.util.concurrent.Callable<T> work) {
        // A one-slot array lets the lambda pass back either the result or the exception it caught.
        Object[] result = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                result[0] = e;
            }
        });
        thread.start();
        try {
            // join blocks until the work is done, so the caller sees the value written by the
            // worker.
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (result[0] instanceof Exception) {
            // A failure in the work is rethrown on the test thread as an AssertionError, so the
            // test fails with the original cause attached.
            throw new AssertionError((Exception) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    static void advance(long millis) {
        // Moves the looper clock forward and runs every task that falls due, which is how player
        // progress and timers advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The system media scanner: reports each path scanned at once. */
    @org.robolectric.annotation.Implements(android.media.MediaScannerConnection.class)
    public static class ScannerShadow {
        @org.robolectric.annotation.Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                android.media.MediaScannerConnection.OnScanCompletedListener callback) {
            // With a null callback nothing is reported; otherwise each path is answered at once
            // with its file URI.
            if (callback != null) {
                for (String path : paths) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }

    /** The videos of MediaStore.Video.Media as the tests list them. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns are fixed and projection, selection and sort are ignored, so every query
            // returns all rows in insertion order.
            String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.TITLE, MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : MEDIA_ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        /** Deletes the rows whose _data is the argument. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = MEDIA_ROWS.size();
            // Only args[0] is compared with the path column; with null or empty args nothing is
            // deleted. The return value is the number of rows removed.
            MEDIA_ROWS.removeIf(row -> args != null && args.length > 0 && args[0].equals(row[7]));
            return before - MEDIA_ROWS.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
