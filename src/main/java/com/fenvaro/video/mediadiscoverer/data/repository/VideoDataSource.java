/*
 * Keeps the app's own database of videos and their folders in step with the device's MediaStore
 * video index, and offers queries, renames, deletions and updates on that data. scanVideos queries
 * MediaStore on the disk executor and passes the cursor to getVideoByCursor. That method matches
 * each row to a stored video by path, inserts or updates it, links it to a folder through
 * obtainFolders, and deletes stored videos and folders that did not appear. For each video it
 * sees, getVideoInfo queues work on a separate thumbnail executor that fills in missing duration
 * and size, writes a JPEG thumbnail and passes it on to the folder. Rename and delete take a
 * document-based route on Android 10 and later without legacy storage and a file-based route
 * otherwise, and report their outcome through LiveData.
 */
package com.fenvaro.video.mediadiscoverer.data.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.FileUtils;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance created by getInstance. Scan, rename, delete and update calls post their
 * work to executors, while getVideosByFolderId and getVideos query on the calling thread.
 */
public class VideoDataSource {

    /**
     * Created lazily on the first getInstance call. The application and database passed on later
     * calls are ignored.
     */
    private static VideoDataSource sInstance;
    private Application mApplication;
    private MediaDatabase mMediaDatabase;
    /**
     * Supplies the diskIO executor used by scan, rename, delete and update, and the
     * thumbnailThread executor used by getVideoInfo.
     */
    private MediaExecutors mMediaExecutors;

    private VideoDataSource(Application application,
                            MediaDatabase mediaDatabase) {
        mApplication = application;
        mMediaDatabase = mediaDatabase;
        mMediaExecutors = new MediaExecutors();
    }

    public static VideoDataSource getInstance(Application application,
                                              MediaDatabase mediaDatabase) {
        // Checked again inside the lock so that two threads racing on the first call still
        // construct only one instance.
        if (sInstance == null) {
            synchronized (VideoDataSource.class) {
                if (sInstance == null) {
                    sInstance = new VideoDataSource(application, mediaDatabase);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reconciles the database against a MediaStore cursor. Every stored video and folder starts in
     * a map keyed by path, and each row that still matches removes its entry, so whatever is left
     * after the loop is deleted. Example: the database holds A and B and the cursor yields A and
     * C, so A is updated if changed, C is inserted and B is deleted along with its thumbnail file.
     * A null cursor changes nothing, but a non-null empty cursor deletes every stored video and
     * folder.
     */
    private void getVideoByCursor(Cursor cursor) {
        // The same directory that getVideoInfo writes thumbnails into. mkdir creates only the last
        // level, so the parent returned by getExternalFilesDir must already exist.
        File thumbnailDir = new File(mApplication.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail");
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdir();
        }
        Map<String, VideoEntity> allVideos = new HashMap<>(16);
        Map<String, FolderEntity> allFolders = new HashMap<>(16);
        // Loading whole tables once gives in-memory lookups by path. Only entries removed from
        // these maps survive the sweep at the end.
        List<VideoEntity> videoEntities = mMediaDatabase.videoDao().getAllVideos();
        for (VideoEntity videoEntity : videoEntities) {
            allVideos.put(videoEntity.getPath(), videoEntity);
        }
        List<FolderEntity> folderEntities = mMediaDatabase.folderDao().getFolders();
        for (FolderEntity folderEntity : folderEntities) {
            allFolders.put(folderEntity.getFolderPath(), folderEntity);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // A row without DATA is skipped and never removes anything from allVideos, so
                    // a stored video whose row has no DATA is deleted in the final sweep.
                    if (dataPath == null) {
                        continue;
                    }
                    File file = new File(dataPath);
                    String path;
                    // Chooses the key. Under scoped storage the stored path is the content uri
                    // built from _ID, for example id 42 gives EXTERNAL_CONTENT_URI followed by
                    // /42. Otherwise it is the DATA file path. A row whose target fails the
                    // existence check is skipped, so its stored entry is also swept out.
                    if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
                        // Scoped storage: videos are identified by their content uri
                        long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                        path = uri.toString();
                        if (TextUtils.isEmpty(path) || !FileUtils.isFileExists(mApplication.getApplicationContext(),
                                Uri.parse(path))) {
                            continue;
                        }
                    } else {
                        if (TextUtils.isEmpty(dataPath) || !file.exists()) {
                            continue;
                        }
                        path = dataPath;
                    }
                    // The folder is always taken from the parent of DATA, even when the stored
                    // path is a content uri, so folder rows are keyed by directory path in both
                    // modes.
                    String folderPath = file.getParent();
                    long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    // The extension keeps its dot: "/x/clip.mp4" gives ".mp4", and a path with no
                    // dot gives "". renameVideo appends this value to the new name.
                    int point = dataPath.lastIndexOf(".");
                    String ext = "";
                    if (point >= 0) {
                        ext = dataPath.substring(point);
                    }
                    // Falls back to the file name, extension included, when MediaStore has no
                    // title.
                    if (TextUtils.isEmpty(title)) {
                        title = file.getName();
                    }
                    VideoEntity videoEntity = allVideos.get(path);
                    // New video. Size, duration and dimensions come from the cursor, and the
                    // thumbnail starts empty. obtainFolders runs before the insert so the row is
                    // stored with its folderId. The id returned by the insert is set on the entity
                    // because getVideoInfo names the thumbnail file after it.
                    if (videoEntity == null) {
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        videoEntity = new VideoEntity(size, dateModified, duration, width, height, title, "",
                                path, folderPath);
                        videoEntity.setExt(ext);
                        obtainFolders(allFolders, videoEntity);
                        long id = mMediaDatabase.videoDao().insert(videoEntity);
                        videoEntity.setId(id);
                        getVideoInfo(videoEntity);
                    } else {
                        // Removing the entry marks the video as still present, which keeps it out
                        // of the final delete.
                        allVideos.remove(videoEntity.getPath());
                        boolean flag = false;
                        // Only fields that differ set flag, so unchanged rows are not rewritten.
                        if (videoEntity.getDateModified() != dateModified) {
                            videoEntity.setDateModified(dateModified);
                            flag = true;
                        }
                        if (!TextUtils.equals(videoEntity.getTitle(), title)) {
                            videoEntity.setTitle(title);
                            flag = true;
                        }
                        if (!TextUtils.equals(videoEntity.getExt(), ext)) {
                            videoEntity.setExt(ext);
                            flag = true;
                        }
                        // A move is detected by comparing the parent directory. Path and folder
                        // path are rewritten together.
                        if (!TextUtils.equals(videoEntity.getFolderPath(), folderPath)) {
                            videoEntity.setPath(path);
                            videoEntity.setFolderPath(folderPath);
                            flag = true;
                        }
                        // Runs for existing videos too. Besides linking the folder, it removes the
                        // folder from allFolders so the folder survives the sweep.
                        obtainFolders(allFolders, videoEntity);
                        if (flag) {
                            mMediaDatabase.videoDao().update(videoEntity);
                        }
                        // Queued for every video seen. It writes to the database only when a field
                        // is still zero or the thumbnail file is missing.
                        getVideoInfo(videoEntity);
                    }
                } while (cursor.moveToNext());
                // The cursor is also closed by scanVideos in its finally block, so closing here
                // only releases it earlier.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Whatever is left belongs to videos not matched in this scan. Both the rows and their
            // thumbnail files are removed.
            if (!allVideos.isEmpty()) {
                mMediaDatabase.videoDao().delete(allVideos.values());
                for (VideoEntity videoEntity : allVideos.values()) {
                    File thumbnail = new File(videoEntity.getThumbnail());
                    if (thumbnail.exists()) {
                        thumbnail.delete();
                    }
                }
            }
            // Folders that no video from this scan mapped to are removed.
            if (!allFolders.isEmpty()) {
                mMediaDatabase.folderDao().delete(allFolders.values());
            }
        }
    }

    /**
     * Loads missing metadata and the thumbnail of the video in the background.
     *
     * @param originEntity the video to complete
     */
    private void getVideoInfo(VideoEntity originEntity) {
        // Runs on the thumbnail executor so the scan loop does not wait on decoding. The entity
        // object is the same instance the scan just stored, and it is mutated here.
        mMediaExecutors.thumbnailThread().execute(() -> {
            File thumbnailDir = new File(mApplication.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail");
            if (!thumbnailDir.exists()) {
                thumbnailDir.mkdir();
            }
            // Gives up after three recorded failures: counts 0, 1 and 2 still try, and 3 or more
            // return at once. The count is raised in the catch block and persisted, so the limit
            // holds across scans.
            if (originEntity.getThumbnailErrorCount() > 2) {
                return;
            }
            // The retriever is created at most once, on the first field or thumbnail that needs
            // it, and then reused by the later steps.
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                boolean isUpdate = false;
                String value = "";
                // A duration of zero is treated as unknown. An empty metadata value keeps it at 0,
                // and a non-numeric value throws into the catch block, which counts as a failure.
                if (originEntity.getDuration() == 0) {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(mApplication.getApplicationContext(),
                            Uri.parse(originEntity.getPath()));
                    value = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long duration = !TextUtils.isEmpty(value) ? Long.parseLong(value) : 0;
                    originEntity.setDuration(duration);
                    isUpdate = true;
                }
                // Width and height follow the same rule as duration: zero means unknown, and an
                // empty value stays 0.
                if (originEntity.getWidth() == 0) {
                    if (mediaMetadataRetriever == null) {
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(mApplication.getApplicationContext(),
                                Uri.parse(originEntity.getPath()));
                    }
                    value = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    int width = !TextUtils.isEmpty(value) ? Integer.parseInt(value) : 0;
                    originEntity.setWidth(width);
                    isUpdate = true;
                }

                if (originEntity.getHeight() == 0) {
                    if (mediaMetadataRetriever == null) {
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(mApplication.getApplicationContext(),
                                Uri.parse(originEntity.getPath()));
                    }
                    value = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    int height = !TextUtils.isEmpty(value) ? Integer.parseInt(value) : 0;
                    originEntity.setHeight(height);
                    isUpdate = true;
                }
                // Reuses a stored thumbnail path. Otherwise the file is named after the row id
                // with no extension, for example id 17 gives thumbnail/17 inside the pictures
                // directory.
                String thumbnailPath = "";
                if (!TextUtils.isEmpty(originEntity.getThumbnail())) {
                    thumbnailPath = originEntity.getThumbnail();
                } else {
                    thumbnailPath = thumbnailDir.getPath() + File.separator + originEntity.getId();
                }
                File thumbnail = new File(thumbnailPath);
                // A stored path whose file has disappeared is regenerated at the same path.
                if (!thumbnail.exists()) {
                    if (mediaMetadataRetriever == null) {
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(mApplication.getApplicationContext(),
                                Uri.parse(originEntity.getPath()));
                    }
                    // 500 * 10 is 5000 ms. Clips under 5 s use time -1, which lets the retriever
                    // pick a representative frame. Longer clips use 3000 * 1000 µs, which is 3 s
                    // in.
                    boolean isVideoLessThan5s = originEntity.getDuration() < 500 * 10;
                    // Portrait frames target 270x480 and others 480x270. A square video counts as
                    // landscape.
                    boolean isVertical = originEntity.getWidth() < originEntity.getHeight();
                    final Bitmap bitmap;
                    // From API 27 the retriever can return a scaled frame directly. Before that
                    // the full frame is decoded, then cropped and scaled by ThumbnailUtils, which
                    // recycles the full-size bitmap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        bitmap = mediaMetadataRetriever.getScaledFrameAtTime(isVideoLessThan5s ? -1 : 3000 * 1000,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC, isVertical ? 270 : 480,
                                isVertical ? 480 : 270);
                    } else {
                        Bitmap videoBitmap = mediaMetadataRetriever.getFrameAtTime(isVideoLessThan5s ?
                                -1 : 3000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        bitmap = videoBitmap != null ? ThumbnailUtils.extractThumbnail(videoBitmap,
                                isVertical ? 270 : 480, isVertical ? 480 : 270,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT) : null;
                    }
                    // The thumbnail path is saved only when a frame was produced. A null bitmap
                    // leaves the thumbnail empty without counting an error, so the next scan tries
                    // again.
                    if (bitmap != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(thumbnail);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        originEntity.setThumbnail(thumbnailPath);
                        isUpdate = true;
                    }
                }
                // The video row and the folder's thumbnail change together. The folder takes this
                // thumbnail only when its dateModified is not newer than the video's; since
                // obtainFolders raises the folder date to its newest video, in practice that means
                // the newest video. Example: folder 100 and video 100 updates the folder, while
                // folder 120 and video 100 does not.
                if (isUpdate) {
                    mMediaDatabase.runInTransaction(() -> {
                        mMediaDatabase.videoDao().update(originEntity);
                        FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderById(originEntity.getFolderId());
                        if (folderEntity != null && folderEntity.getDateModified() <= originEntity.getDateModified()) {
                            folderEntity.setThumbnail(originEntity.getThumbnail());
                            mMediaDatabase.folderDao().update(folderEntity);
                        }
                    });
                }
                // Released on the success path here and on the failure path in the catch block.
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Any throwable, including a parse error or a failed frame decode, adds one to the
                // error count and persists it.
                originEntity.setThumbnailErrorCount(originEntity.getThumbnailErrorCount() + 1);
                mMediaDatabase.videoDao().update(originEntity);
                if (mediaMetadataRetriever != null) {
                    try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
                }
            }
        });
    }

    /**
     * Ensures a folder row exists for the video's directory and sets the video's folderId. It
     * looks the folder up in the database instead of allFolders, so a folder inserted earlier in
     * the same scan is found. It also keeps the folder's dateModified at the newest of its videos
     * and its thumbnail at that video's thumbnail.
     */
    private void obtainFolders(Map<String, FolderEntity> allFolders, VideoEntity videoEntity) {
        FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderByPath(videoEntity.getFolderPath());
        if (folderEntity == null) {
            File file = new File(videoEntity.getFolderPath());
            // A new folder takes the video's date and the last segment of its path as its name.
            // During a scan a new video has no thumbnail yet, so the folder gets one later from
            // getVideoInfo.
            FolderEntity newFolderEntity = new FolderEntity(videoEntity.getDateModified(), file.getName(),
                    videoEntity.getFolderPath());
            if (newFolderEntity.getDateModified() <= videoEntity.getDateModified() &&
                    !TextUtils.isEmpty(videoEntity.getThumbnail())) {
                newFolderEntity.setThumbnail(videoEntity.getThumbnail());
            }
            long id = mMediaDatabase.folderDao().insert(newFolderEntity);
            videoEntity.setFolderId(id);
        } else {
            // Removing the folder from the map keeps it out of the final folder delete in
            // getVideoByCursor.
            if (!allFolders.isEmpty()) {
                allFolders.remove(folderEntity.getFolderPath());
            }
            videoEntity.setFolderId(folderEntity.getId());
            boolean isUpdate = false;
            // Ties also count, so a video with the same date still refreshes the folder. The
            // thumbnail is overwritten only when the video already has one.
            if (folderEntity.getDateModified() <= videoEntity.getDateModified()) {
                folderEntity.setDateModified(videoEntity.getDateModified());
                if (!TextUtils.isEmpty(videoEntity.getThumbnail())) {
                    folderEntity.setThumbnail(videoEntity.getThumbnail());
                }
                isUpdate = true;
            }
            if (!folderEntity.getFolderPath().equals(videoEntity.getFolderPath())) {
                folderEntity.setFolderPath(videoEntity.getFolderPath());
                folderEntity.setFolderName(new File(videoEntity.getFolderPath()).getName());
                isUpdate = true;
            }
            // The folder row is written only when its date, thumbnail or path actually changed.
            if (isUpdate) {
                mMediaDatabase.folderDao().update(folderEntity);
            }
        }
    }


    /**
     * Delete video resources
     *
     * @return Exception
     */
    public LiveData<Exception> deleteVideo(List<VideoEntity> videoEntityList) {
        // Posts null when the batch completes and an Exception when it fails. All the work runs
        // inside one database transaction on the disk executor.
        MutableLiveData<Exception> liveData = new MutableLiveData<>();
        mMediaExecutors.diskIO().execute(() ->
                mMediaDatabase.runInTransaction(() -> {
                    // Scoped storage: each stored content uri is turned into a document uri and
                    // deleted through DocumentsContract. The database row and thumbnail go only
                    // when deleteDocument returns true. Videos with no document uri, or whose
                    // deletion returns false, stay as they are and null is still posted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        // Scoped storage
                        try {
                            for (int i = 0; i < videoEntityList.size(); i++) {
                                Uri documentUri = MediaStore.getDocumentUri(mApplication, Uri.parse(videoEntityList.get(i).getPath()));
                                if (documentUri != null) {
                                    boolean result = DocumentsContract.deleteDocument(mApplication.getContentResolver(),
                                            documentUri);
                                    if (result) {
                                        File thumbnail = new File(videoEntityList.get(i).getThumbnail());
                                        mMediaDatabase.videoDao().delete(videoEntityList.get(i));
                                        if (thumbnail.exists()) {
                                            thumbnail.delete();
                                        }
                                    }
                                }
                            }
                            liveData.postValue(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            liveData.postValue(e);
                        }
                    } else {
                        // Legacy storage: one delete per video against the Files table, matched on
                        // the DATA column equal to the stored file path.
                        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                        for (VideoEntity videoEntity : videoEntityList) {
                            ContentProviderOperation operation = ContentProviderOperation.newDelete(MediaStore.Files
                                    .getContentUri("external"))
                                    .withSelection(MediaStore.Files.FileColumns.DATA + "=?",
                                            new String[]{videoEntity.getPath()}).build();
                            operations.add(operation);
                        }
                        try {
                            ContentProviderResult[] results = mApplication.getApplicationContext().getContentResolver()
                                    .applyBatch(MediaStore.AUTHORITY, operations);
                            // applyBatch returns results in operation order, so results[i] refers
                            // to videoEntityList.get(i).
                            for (int i = 0; i < results.length; i++) {
                                // A count above zero means MediaStore removed the row. The file,
                                // the database row and the thumbnail are then removed as well.
                                if (results[i].count > 0) {
                                    File file = new File(videoEntityList.get(i).getPath());
                                    File thumbnail = new File(videoEntityList.get(i).getThumbnail());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    mMediaDatabase.videoDao().delete(videoEntityList.get(i));
                                    if (thumbnail.exists()) {
                                        thumbnail.delete();
                                    }
                                }
                            }
                            liveData.postValue(null);
                        } catch (Exception e) {
                            // The caller receives a generic "Delete failed" instead of the
                            // underlying exception, which is only printed.
                            liveData.postValue(new Exception("Delete failed"));
                            e.printStackTrace();
                        }
                    }
                }));
        return liveData;
    }


    /**
     * @return emits true once the scan has finished
     */
    public synchronized LiveData<Boolean> scanVideos() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        mMediaExecutors.diskIO().execute(() -> {
            long startTime = System.currentTimeMillis();
            Cursor cursor = null;
            try {
                // The projection lists exactly the columns getVideoByCursor reads. Rows arrive
                // newest first.
                cursor = mApplication.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.DATE_MODIFIED,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.TITLE,
                                MediaStore.Video.Media.WIDTH,
                                MediaStore.Video.Media.HEIGHT,
                                MediaStore.Video.Media.DATA
                        }, null,
                        null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                getVideoByCursor(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Posted even when the query returned a null cursor and nothing was reconciled.
            liveData.postValue(true);
            // Logs how many milliseconds the query and reconciliation took.
            Log.i("Media", System.currentTimeMillis() - startTime + "ms");
        });
        return liveData;
    }

    /**
     * rename video
     *
     * @return Exception
     */
    public LiveData<Exception> renameVideo(VideoEntity videoEntity, String newName) {
        // Posts null on success and an Exception on failure. newName is given without an
        // extension, and the stored ext is appended to it.
        MutableLiveData<Exception> liveData = new MutableLiveData<>();
        mMediaExecutors.diskIO().execute(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                try {
                    // Scoped storage: the stored media uri is converted to a document uri, renamed
                    // through DocumentsContract, and the returned document uri is converted back
                    // to a media uri. A null at any of the three steps posts "Rename failed".
                    Uri mediaUri = MediaStore.getDocumentUri(mApplication.getApplicationContext(),
                            Uri.parse(videoEntity.getPath()));
                    if (mediaUri == null) {
                        liveData.postValue(new Exception("Rename failed"));
                        return;
                    }
                    mediaUri = DocumentsContract.renameDocument(mApplication.getContentResolver(),
                            mediaUri,
                            newName + videoEntity.getExt());
                    if (mediaUri == null) {
                        liveData.postValue(new Exception("Rename failed"));
                        return;
                    }
                    mediaUri = MediaStore.getMediaUri(mApplication.getApplicationContext(),
                            mediaUri);
                    if (mediaUri == null) {
                        liveData.postValue(new Exception("Rename failed"));
                        return;
                    }
                    // Rebuilds the stored path as a video content uri from the new uri's id, the
                    // same form the scan uses, so the next scan matches this row instead of
                    // inserting a new one.
                    mMediaDatabase.videoDao().update(videoEntity.getId(), newName,
                            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    ContentUris.parseId(mediaUri)).toString());
                    liveData.postValue(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    liveData.postValue(e);
                }
            } else {
                // Legacy storage: the file is renamed inside its own directory. Nothing happens
                // when the source is missing or the target name is taken, and the failure is
                // reported below.
                File file = new File(videoEntity.getPath());
                boolean result = false;
                File newFile = new File(file.getParentFile(), newName + videoEntity.getExt());
                if (file.exists() && !newFile.exists()) {
                    result = file.renameTo(newFile);
                }
                if (result) {
                    String newPath = newFile.getPath();
                    // Both paths are scanned so MediaStore indexes the new file and drops the old
                    // entry. The callback runs once per scanned path, so the database update and
                    // the null post can happen twice.
                    MediaScannerConnection.scanFile(mApplication.getApplicationContext(), new String[]{newPath,
                                    videoEntity.getPath()},
                            null,
                            (path1, uri) -> {
                                mMediaDatabase.videoDao().update(videoEntity.getId(), newName, newPath);
                                liveData.postValue(null);
                            });
                } else {
                    liveData.postValue(new Exception("Rename failed"));
                }
            }
        });
        return liveData;
    }

    /**
     * Returns all video resources inside the Folder
     *
     * @param folderId   Folder ID
     * @param sortString ORDER BY clause
     * @return LiveData<List<VideoEntity>>
     */
    public LiveData<List<VideoEntity>> getVideoByFolderIdObserver(long folderId, String sortString) {
        // folderId is a number joined into the SQL text. sortString is inserted as written, for
        // example "video_title ASC". The returned LiveData re-queries whenever the video table
        // changes.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video" +
                " WHERE folder_id = "
                + folderId + " ORDER BY " + sortString);
        return mMediaDatabase.videoDao().getAllVideosObserver(query);
    }

    /**
     * Returns all video resources inside the Folder
     *
     * @param folderId   Folder ID
     * @param sortString ORDER BY clause
     * @return List<VideoEntity>
     */
    public List<VideoEntity> getVideosByFolderId(long folderId, String sortString) {
        // Same query as getVideoByFolderIdObserver, but it runs once on the calling thread and
        // returns a plain list.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video" +
                " WHERE folder_id = "
                + folderId + " ORDER BY " + sortString);
        return mMediaDatabase.videoDao().getVideoByFolderId(query);
    }


    /**
     * Get all video resources
     *
     * @param sortString ORDER BY clause
     * @return LiveData<List<VideoEntity>>
     */
    public LiveData<List<VideoEntity>> getVideoObserver(String sortString) {
        // Unfiltered version of the folder query. sortString goes into ORDER BY as written.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video"
                + " ORDER BY " + sortString);
        return mMediaDatabase.videoDao().getAllVideosObserver(query);
    }

    /**
     * Get all video resources
     *
     * @param sortString ORDER BY clause
     * @return List<VideoEntity>
     */
    public List<VideoEntity> getVideos(String sortString) {
        // Synchronous counterpart of getVideoObserver, run on the calling thread.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video"
                + " ORDER BY " + sortString);
        return mMediaDatabase.videoDao().getAllVideos(query);
    }

    /**
     * Find video resources
     *
     * @param searchString search keyword
     * @param sortString   ORDER BY clause
     * @return LiveData<List<VideoEntity>>
     */
    public LiveData<List<VideoEntity>> queryVideoObserver(String searchString, String sortString) {
        // sqlEscapeString wraps the pattern in single quotes and doubles any inner quote, so
        // "it's" becomes '%it''s%'. Any % or _ the user types still acts as a LIKE wildcard.
        searchString = DatabaseUtils.sqlEscapeString("%" + searchString + "%");
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video" +
                " WHERE video_title LIKE " + searchString +
                " ORDER BY " + sortString);
        return mMediaDatabase.videoDao().queryVideo(query);
    }

    /**
     * @param videoEntity one or more videos to store in the database
     */
    public void updateVideo(VideoEntity... videoEntity) {
        // Runs as one transaction on the disk executor. Nothing is reported back to the caller,
        // whether it succeeds or fails.
        mMediaExecutors.diskIO().execute(() -> mMediaDatabase.runInTransaction(() ->
                mMediaDatabase.videoDao().update(videoEntity)));
    }

    /**
     * @param query update query run against the video table
     */
    public void updateVideo(SimpleSQLiteQuery query) {
        // Runs the given query through the dao's update method inside a transaction on the disk
        // executor. No result is reported back.
        mMediaExecutors.diskIO().execute(() -> mMediaDatabase.runInTransaction(() ->
                mMediaDatabase.videoDao().update(query)));
    }

}
