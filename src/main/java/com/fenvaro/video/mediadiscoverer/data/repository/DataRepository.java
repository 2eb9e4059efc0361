/*
 * Gives the rest of the app a single entry point for video, folder, private-video and recycle-bin
 * data. One shared instance builds the four data sources over the same MediaDatabase, and most
 * methods hand the call straight to one of them, returning that source's LiveData or list. The
 * only work done here is screenShot, which writes a bitmap as a JPEG on a disk IO executor and
 * reports where it went. A few video queries fall back to a newest-modified-first ordering when
 * the caller gives no sort order.
 */
package com.fenvaro.video.mediadiscoverer.data.repository;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class DataRepository {
    /**
     * Created lazily by getInstance, so every caller shares the same data sources.
     */
    private static DataRepository sInstance;

    private final Application mApplication;
    private final VideoDataSource mVideoDataSource;
    private final FolderDataSource mFolderDataSource;
    private final PrivateVideoDataSource mPrivateDataSource;
    private final RecycleBinDataSource mRecycleBinDataSource;

    /**
     * Private so that getInstance is the only way to build it. All four data sources receive the
     * one database instance, which is obtained from the application context.
     */
    private DataRepository(Application application) {
        mApplication = application;
        MediaDatabase mediaDatabase = MediaDatabase.getInstance(application.getApplicationContext());
        mVideoDataSource = VideoDataSource.getInstance(application, mediaDatabase);
        mFolderDataSource = FolderDataSource.getInstance(application, mediaDatabase);
        mPrivateDataSource = PrivateVideoDataSource.getInstance(application, mediaDatabase);
        mRecycleBinDataSource = RecycleBinDataSource.getInstance(application, mediaDatabase);
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each building one. The application argument matters only on
     * the first call; later arguments are ignored.
     */
    public static DataRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null)
                    sInstance = new DataRepository(application);
            }
        }
        return sInstance;
    }

    public LiveData<Exception> deleteFolder(List<FolderEntity> folderEntities) {
        return mFolderDataSource.deleteFolder(folderEntities);
    }

    public LiveData<Boolean> deletePrivateVideo(List<VideoEntity> videoEntities) {
        return mPrivateDataSource.deleteVideo(videoEntities);
    }

    public LiveData<Exception> deleteVideo(List<VideoEntity> videoEntities) {
        return mVideoDataSource.deleteVideo(videoEntities);
    }

    public LiveData<List<FolderWithVideoEntity>> getFolderWithVideoObserver(String sort, String selection) {
        return mFolderDataSource.getFoldersWithVideoObserver(sort, selection);
    }

    public LiveData<List<FolderEntity>> getFoldersObserver(String sort) {
        return mFolderDataSource.getFoldersObserver(sort);
    }

    public LiveData<List<PrivateVideoEntity>> getPrivateVideos(String sort) {
        return mPrivateDataSource.getPrivateVideoObserver(sort);
    }

    public LiveData<List<VideoEntity>> getVideoByFolderObserver(long folderId, String order) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one gives
        // DATE_MODIFIED DESC, newest first. Any other value is passed on unchanged as the ordering
        // clause.
        String sortOrder = TextUtils.isEmpty(order) ? MediaStore.Video.Media.DATE_MODIFIED + " DESC" : order;
        return mVideoDataSource.getVideoByFolderIdObserver(folderId, sortOrder);
    }

    public LiveData<List<VideoEntity>> getVideoObserver(String sort) {
        return mVideoDataSource.getVideoObserver(sort);
    }

    public List<VideoEntity> getVideos(String sort) {
        return mVideoDataSource.getVideos(sort);
    }

    public List<VideoEntity> getVideosByFolderId(long id, String sort) {
        String sortOrder = TextUtils.isEmpty(sort) ? MediaStore.Video.Media.DATE_MODIFIED + " DESC" : sort;
        return mVideoDataSource.getVideosByFolderId(id, sortOrder);
    }

    public LiveData<List<RecycleBinEntity>> listRecycleBin() {
        return mRecycleBinDataSource.listRecycleBin();
    }

    public LiveData<Boolean> moveFolderToRecycleBin(List<FolderEntity> folderEntities) {
        return mRecycleBinDataSource.moveFolderToRecycleBin(folderEntities);
    }

    public LiveData<Boolean> moveToRecycleBin(List<VideoEntity> videoEntities) {
        return mRecycleBinDataSource.moveToRecycleBin(videoEntities);
    }

    public LiveData<List<VideoEntity>> queryVideo(String selection, String order) {
        String sortOrder = TextUtils.isEmpty(order) ? MediaStore.Video.Media.DATE_MODIFIED + " DESC" : order;
        return mVideoDataSource.queryVideoObserver(selection, sortOrder);
    }

    public LiveData<Boolean> removeFromRecycleBin(List<RecycleBinEntity> recycleBinEntities) {
        return mRecycleBinDataSource.removeFromRecycleBin(recycleBinEntities);
    }

    public LiveData<Exception> renameFolder(FolderEntity folderEntity, String name) {
        return mFolderDataSource.renameFolder(folderEntity, name);
    }

    public LiveData<Exception> renameVideo(VideoEntity videoEntity, String name) {
        return mVideoDataSource.renameVideo(videoEntity, name);
    }

    public LiveData<Boolean> restore(List<RecycleBinEntity> recycleBinEntities) {
        return mRecycleBinDataSource.restore(recycleBinEntities);
    }

    public LiveData<Boolean> scanPrivateVideos() {
        return mPrivateDataSource.scanPrivateVideos();
    }

    public LiveData<Boolean> scanVideos() {
        return mVideoDataSource.scanVideos();
    }

    /**
     * Returns at once. The LiveData later receives a path on success, or an empty string if any
     * step throws. Because postValue is used, observers get the value on the main thread after the
     * background write ends.
     */
    public LiveData<String> screenShot(Bitmap bitmap) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        new MediaExecutors().diskIO().execute(() -> {
            try {
                String path;
                // With scoped storage on Android Q and later, a file cannot be created directly in
                // the shared Pictures folder. So a MediaStore image row is inserted, and the
                // bitmap is streamed through the content resolver instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    ContentValues contentValues = new ContentValues();
                    // The millisecond timestamp keeps each name distinct: IMG_ followed by the
                    // current epoch milliseconds. DISPLAY_NAME carries the .jpeg extension, while
                    // TITLE does not.
                    String name = "IMG_" + System.currentTimeMillis();
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpeg");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.Images.Media.TITLE, name);
                    // RELATIVE_PATH places the image under Pictures/Screenshots, and MediaStore
                    // creates that folder if it is missing.
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Screenshots");
                    Uri uri = mApplication.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    if (uri != null) {
                        OutputStream outputStream = mApplication.getContentResolver().openOutputStream(uri);
                        if (outputStream != null) {
                            // 100 is the highest JPEG quality. Flushing before close pushes any
                            // buffered bytes to the provider.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                    // In this branch the posted value is the relative folder rather than a full
                    // file path, since the content URI is the only handle to the new file.
                    path = Environment.DIRECTORY_PICTURES + File.separator + "Screenshots";
                    liveData.postValue(path);
                } else {
                    // With legacy storage the file is written directly, so the Screenshots
                    // subfolder must exist first. mkdirs also creates any missing parent folders.
                    String store = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                    File sub = new File(store + File.separator + "Screenshots");
                    if (!sub.exists())
                        sub.mkdirs();

                    // Here the posted value is the absolute file path: the public Pictures
                    // directory, then /Screenshots/IMG_<millis>.jpeg.
                    path = sub.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpeg";

                    FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    liveData.postValue(path);
                }
            } catch (Exception e) {
                // Failures from insert, open, compress or file creation all end here. They are
                // reported as an empty string rather than as an exception.
                e.printStackTrace();
                liveData.postValue("");
            }
        });
        return liveData;
    }

    public LiveData<Boolean> setPrivate(VideoEntity videoEntity, boolean isPrivate) {
        return mPrivateDataSource.setPrivate(videoEntity, isPrivate);
    }

    public void updatePrivateVideo(PrivateVideoEntity... privateVideoEntities) {
        mPrivateDataSource.updateVideo(privateVideoEntities);
    }

    public void updateVideo(VideoEntity... videoEntities) {
        mVideoDataSource.updateVideo(videoEntities);
    }

    public void updateVideo(androidx.sqlite.db.SimpleSQLiteQuery query) {
        mVideoDataSource.updateVideo(query);
    }

}
