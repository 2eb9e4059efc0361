/*
 * An in-memory content provider stands in for the system media store in Robolectric tests.
 * addVideo writes a real file under the app's files dir, registers an input stream for the video's
 * external content URI, and appends a row in COLUMNS order. query, openFile, update and delete all
 * work on that one row list, keyed by the id in column 0. install registers the provider under the
 * media authority before the code under test queries it. waitFor keeps running the main looper so
 * that background results posted to it are delivered.
 */
package com.fenvaro.videostore

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File

/** Test fixture: the "media" provider with video rows backed by files in the test's files dir. */
class TestMediaStore : ContentProvider() {
    /**
     * Every row holds its values in COLUMNS order: index 0 is the id, 1 the file path, 2 the
     * display name.
     */
    val rows = ArrayList<Array<Any?>>()

    /** Puts a video file into the store; returns its id. */
    fun addVideo(name: String, bytes: Int = 64, dateTaken: Long = System.currentTimeMillis()): Long {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "Movies").apply { mkdirs() }
        // The file's content is the byte sequence 0, 1, 2 … truncated by toByte, so files larger
        // than 128 bytes wrap into negative values.
        val file = File(dir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }
        // nextId lives in the companion, so ids keep rising across instances and tests.
        val id = nextId++
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(
            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
        ) { file.inputStream() }
        // The duration is always 1000 and the size is 320x240. The date taken stays in
        // milliseconds, while the added and modified dates are in seconds. The title drops only
        // the last extension: "clip.final.mkv" gives "clip.final".
        rows.add(arrayOf(id, file.path, name, bytes.toLong(), 1000L, 320, 240, "video/mp4", dateTaken,
            System.currentTimeMillis() / 1000, System.currentTimeMillis() / 1000, name.substringBeforeLast(".")))
        return id
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // Only the video table holds rows; the home screen's song queries find none.
        if ("video" !in uri.pathSegments) return MatrixCursor(projection ?: COLUMNS)
        val columns = projection ?: COLUMNS
        val cursor = MatrixCursor(columns)
        // A trailing numeric segment selects one row, so ".../media/7" gives 7, while ".../media"
        // gives -1 and returns every row.
        val id = if (uri.pathSegments.last().all(Char::isDigit)) ContentUris.parseId(uri) else -1
        // Each requested column is looked up in COLUMNS; an unknown column has index -1 and yields
        // null. Selection and sort are not applied.
        rows.filter { id == -1L || it[0] == id }.forEach { row -> cursor.addRow(columns.map { row.getOrNull(COLUMNS.indexOf(it)) }) }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): android.os.ParcelFileDescriptor? {
        // An unknown id gives a null descriptor.
        val row = rows.firstOrNull { it[0] == ContentUris.parseId(uri) } ?: return null
        // The mode string, such as "r" or "rw", is parsed into the descriptor's mode flags.
        return android.os.ParcelFileDescriptor.open(File(row[1] as String), android.os.ParcelFileDescriptor.parseMode(mode))
    }

    /** The system's confirmation of a delete request (Android 11+). */
    override fun call(method: String, arg: String?, extras: android.os.Bundle?): android.os.Bundle {
        val context = RuntimeEnvironment.getApplication()
        // Whatever the method, the answer is an immutable PendingIntent whose action is the method
        // name, stored under "result".
        val intent = android.app.PendingIntent.getActivity(context, 0, android.content.Intent(method), android.app.PendingIntent.FLAG_IMMUTABLE)
        return android.os.Bundle().apply { putParcelable("result", intent) }
    }

    override fun getType(uri: Uri) = "video/mp4"
    /** A new video row (an empty file the app then writes through openFile); only the video table takes rows. */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = if ("video" !in uri.pathSegments) null else
        ContentUris.withAppendedId(uri, addVideo(values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME), 0))
    /**
     * Only args[0] is used and is compared with the id's string form; with null args nothing is
     * removed. The return value is the number of rows removed.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val before = rows.size
        if (args != null) rows.removeAll { it[0].toString() == args[0] }
        return before - rows.size
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        // Only the display name can change. A found row returns 1 even when no values are given,
        // and an unknown id returns 0.
        val row = rows.firstOrNull { it[0] == ContentUris.parseId(uri) } ?: return 0
        values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)?.let { row[2] = it }
        return 1
    }

    companion object {
        /** Ids stay unique across tests: the store's database outlives one test. */
        private var nextId = 1L

        /**
         * The order here must match the arrays that addVideo builds, because query maps projection
         * columns through indexOf.
         */
        val COLUMNS = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.TITLE,
        )

        /**
         * The provider is registered under the media authority, which MediaStore URIs use.
         */
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, "media")

        /** Runs [block] off the main thread (Room refuses the main thread). */
        fun <T> onIo(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()

        /** Runs the main looper until [done] holds (background work posts back to it). */
        fun waitFor(done: () -> Boolean) {
            // The limit is ten seconds of wall-clock time. On timeout the method returns without
            // failing, so callers assert afterwards.
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // The pause gives background threads time to finish work that the next idle can
                // deliver.
                Thread.sleep(20)
            }
        }
    }
}
