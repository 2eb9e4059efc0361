/*
 * Room database named co_media that hands out four DAOs from one lazily built, process-wide
 * instance. On first creation of the database, a callback installs two SQLite triggers that keep
 * folder.video_count and folder.folder_cover in step with inserts into and deletes from video.
 * Upgrades run as migrations 1→2, 2→3 and 3→4, each inside its own transaction.
 */
package com.fenvaro.video.mediadiscoverer.data.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenvaro.video.mediadiscoverer.data.db.dao.FolderDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao;

public abstract class MediaDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "co_media";
    private static MediaDatabase sInstance;

    public abstract VideoDao videoDao();

    public abstract FolderDao folderDao();

    public abstract PrivateDao privateDao();

    public abstract RecycleBinDao recycleBinDao();

    /**
     * The outer test skips the lock once built; the inner test stops two threads that both saw
     * null from building twice.
     */
    public static MediaDatabase getInstance(Context context) {
        if (null == sInstance) {
            synchronized (MediaDatabase.class) {
                if (null == sInstance) {
                    // Always built from the application context, whatever context is passed in.
                    sInstance = createDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private static MediaDatabase createDatabase(Context context) {
        RoomDatabase.Builder<MediaDatabase> builder =
                Room.databaseBuilder(context, MediaDatabase.class, MediaDatabase.DATABASE_NAME);
        // Room calls onCreate only when the database is first created, not after a migration, so
        // these triggers come only from a fresh creation.
        builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                super.onCreate(db);
                // Adds one to the count of the inserted row's folder, e.g. 4 becomes 5. If no
                // folder row has that folder_id yet, nothing is updated, so the folder row must
                // exist before its videos are inserted.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS add_folder_video_count AFTER INSERT ON video " +
                        "BEGIN " +
                        "UPDATE folder SET video_count = (SELECT video_count FROM folder WHERE folder.folder_id = new.folder_id) + 1 WHERE folder.folder_id = new.folder_id; " +
                        "END");
                // Recounts the deleted row's folder instead of subtracting, resets its cover to
                // the thumbnail of a video whose date_modified equals the folder's latest, then
                // removes every folder left with no videos. Deleting a folder's only video sets
                // its count to 0 and then removes that folder row.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS reduce_folder_video_count AFTER DELETE ON video " +
                        "BEGIN " +
                        "UPDATE folder SET video_count = (SELECT count(*) FROM video WHERE video.folder_id = folder.folder_id), " +
                        "folder_cover = (SELECT video_thumbnail FROM video WHERE video.date_modified = (SELECT max(video.date_modified) FROM video WHERE video.folder_id = folder.folder_id)) WHERE folder.folder_id = old.folder_id; " +
                        "DELETE FROM folder WHERE (SELECT count(*) FROM video WHERE video.folder_id = folder.folder_id) < 1; " +
                        "END");
            }
        });
        builder.addMigrations(MIGRATION_1_2);
        builder.addMigrations(MIGRATION_2_3);
        // migrate reads context from the createDatabase parameter; ContextMigration only passes
        // the two versions on.
        builder.addMigrations(new ContextMigration(context, 3, 4) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.beginTransaction();
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                try {
                    // Set to true before the columns are added and reset to false in the catch, so
                    // it stays true only if no statement threw. Without setTransactionSuccessful,
                    // endTransaction rolls back, so a failure adds none of the three columns.
                    sp.edit().putBoolean("is_private_need_move", true).apply();
                    database.execSQL("ALTER TABLE video ADD COLUMN video_ext TEXT");
                    database.execSQL("ALTER TABLE private ADD COLUMN video_ext TEXT");
                    database.execSQL("ALTER TABLE recycle_bin ADD COLUMN video_ext TEXT");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    sp.edit().putBoolean("is_private_need_move", false).apply();
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        });
        return builder.build();
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.beginTransaction();
            try {
                database.execSQL("ALTER TABLE video ADD COLUMN video_private_path TEXT");
                // SQLite needs a non-null default to add a NOT NULL column, so existing rows get
                // 0.
                database.execSQL("ALTER TABLE video ADD COLUMN video_is_private INTEGER NOT NULL DEFAULT 0");
                database.execSQL("CREATE TABLE IF NOT EXISTS `private` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL )");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.beginTransaction();
            try {
                // recycle_bin gets the same columns as private, including this one.
                database.execSQL("ALTER TABLE video ADD COLUMN recycle_bin_path TEXT");
                database.execSQL("ALTER TABLE private ADD COLUMN recycle_bin_path TEXT");
                database.execSQL("CREATE TABLE IF NOT EXISTS `recycle_bin` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT )");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * The same three ALTER statements as the 3→4 step in createDatabase, without the preference
     * flag.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.beginTransaction();
            try {
                database.execSQL("ALTER TABLE video ADD COLUMN video_ext TEXT");
                database.execSQL("ALTER TABLE private ADD COLUMN video_ext TEXT");
                database.execSQL("ALTER TABLE recycle_bin ADD COLUMN video_ext TEXT");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Takes a context in its constructor but does not store it.
     */
    abstract static class ContextMigration extends Migration {

        public ContextMigration(Context context, int startVersion, int endVersion) {
            super(startVersion, endVersion);
        }
    }

}
