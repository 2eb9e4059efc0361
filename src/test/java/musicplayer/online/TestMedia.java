package musicplayer.online;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.musicvideo.bridge.PlayerSettings;

import static org.robolectric.Shadows.shadowOf;

/** Test host pieces: a MediaStore provider over SQLite, songs the media player knows, and the app's start. */
final class TestMedia {
    private TestMedia() {
    }

    /**
     * MediaStore's audio, playlist, genre and member tables; artists and albums are answered from the songs. An item URI
     * (.../ID) acts on that row alone.
     */
    public static class Provider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database, so each provider instance
         * starts empty and its rows live only as long as it does.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // is_music defaults to 1, so every inserted song counts as music. date_added is in
            // seconds.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT, album TEXT,"
                    + " duration INTEGER, track INTEGER, artist_id INTEGER, album_id INTEGER, _data TEXT, is_music INTEGER DEFAULT 1,"
                    + " date_added INTEGER)");
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
            db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
            db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
            db.execSQL("CREATE TABLE genre_members (_id INTEGER PRIMARY KEY, genre_id INTEGER, audio_id INTEGER)");
            // The views derive artists and albums from audio: artist_id and album_id become _id,
            // and the counts are computed per group. minyear is always 0. The views have no
            // triggers, so SQLite refuses writes to them.
            db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, lower(artist) AS artist_key,"
                    + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
            db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, lower(album) AS album_key, artist, artist_id,"
                    + " COUNT(*) AS numsongs, 0 AS minyear FROM audio GROUP BY album_id");
            return true;
        }

        /** The table of uri: .../artists/ID/albums, .../genres/ID/members, .../playlists/ID/members or a group's own. */
        private static String table(Uri uri) {
            List<String> p = uri.getPathSegments();
            String group = p.get(2);
            if (p.size() > 4) return group.equals("artists") ? "albums" : group.equals("genres") ? "genre_members" : "members";
            return List.of("playlists", "genres", "artists", "albums").contains(group) ? group : "audio";
        }

        /** The column a sub-table's owner id (.../ID/members) is kept in. */
        private static String owner(Uri uri) {
            // artist_id matches the albums view, which a .../artists/ID/albums URI reads.
            String group = uri.getPathSegments().get(2);
            return group.equals("artists") ? "artist_id" : group.equals("genres") ? "genre_id" : "playlist_id";
        }

        /** selection, narrowed to the owner of a sub-table or to the row of an item URI. */
        private static String where(Uri uri, String selection) {
            List<String> p = uri.getPathSegments();
            // Example: .../playlists/5/members with the selection "audio_id=?" becomes
            // "playlist_id=5 AND (audio_id=?)". The parentheses keep an OR in the selection from
            // escaping the owner filter. Long.parseLong throws NumberFormatException when the ID
            // segment is not a number.
            String own = p.size() > 4 ? owner(uri) + "=" + Long.parseLong(p.get(3)) : p.size() == 4 ? "_id=" + Long.parseLong(p.get(3)) : null;
            return own == null ? selection : selection == null ? own : own + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // No GROUP BY or HAVING. A null projection returns every column.
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // For sub-table inserts, the owner id from the URI overwrites any owner value the
            // caller put in values.
            if (uri.getPathSegments().size() > 4) values.put(owner(uri), Long.parseLong(uri.getPathSegments().get(3)));
            // SQLiteDatabase.insert returns -1 on failure, and that -1 is appended as the id.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Registers the provider and lets the app read audio. */
    static void install() {
        // Both permissions are granted, so a read check passes on old and new SDK levels alike.
        Robolectric.setupContentProvider(Provider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Puts a song into MediaStore (and its file into the media player); returns its id. */
    static long addSong(String title, String artist, int durationMs) {
        // The title becomes the file name, so two songs with the same title share one path and one
        // media-player entry.
        String path = "/sdcard/Music/" + title + ".mp3";
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("artist", artist);
        v.put("album", artist + " album");
        v.put("duration", durationMs);
        // hashCode & 0xffff keeps the id within 0..65535 and equal for equal artist strings. All
        // songs by one artist therefore share one artist and one album id. Two artists whose
        // hashes agree in the low 16 bits would be merged into one.
        v.put("artist_id", artist.hashCode() & 0xffff);
        v.put("album_id", artist.hashCode() & 0xffff);
        v.put("_data", path);
        // Songs added within the same second get equal date_added values.
        v.put("date_added", System.currentTimeMillis() / 1000);
        // MediaInfo holds the duration and a preparation delay, here 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // The provider returns the audio URI with the new row id appended, so parseId yields that
        // row id; in a fresh table the ids are 1, 2, 3 and so on.
        return ContentUris.parseId(uri);
    }

    /** Starts the launcher as Android does (guide already seen) and returns the screen it ends on. */
    static Activity startMain() {
        // Set before the launcher is built so its start already sees the flag.
        PlayerSettings.getInstance(RuntimeEnvironment.getApplication()).setShowGuide(false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Follows exactly one hop. If the launcher started nothing, main is null and activityClass
        // throws a NullPointerException.
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(activityClass(main), main).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The checked exception becomes an AssertionError, so callers need no throws clause
            // and the test still fails.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until condition holds (background queries included), at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with 10 ms sleeps, about 5 s plus looper time. The sleep gives
        // threads off the main looper time to post their results. The loop never throws on
        // timeout, and the last idle always runs, even when the condition held at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
