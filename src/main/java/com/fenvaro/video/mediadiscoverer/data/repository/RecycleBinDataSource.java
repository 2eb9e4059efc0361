/*
 * Manages a recycle bin for videos. Video files, picked one by one or by folder, are moved into a
 * hidden folder in external storage, and the bin's entries can later be deleted for good or moved
 * back to their original paths. Each public operation returns a new LiveData<Boolean> at once,
 * then does its file and database work on the disk executor inside a database transaction. That
 * work posts true when its loop finishes and false if an exception is caught. Rows are inserted
 * into or deleted from the recycle-bin and video tables only after the matching file move or
 * delete succeeds, and the media scanner is then given the affected paths.
 */
package com.fenvaro.video.mediadiscoverer.data.repository;

import android.app.Application;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.FileUtils;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleBinDataSource {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static RecycleBinDataSource sInstance = null;

    private Application mApplication;
    private MediaDatabase mMediaDatabase;
    private MediaExecutors mMediaExecutors;

    /**
     * Each instance builds its own MediaExecutors, so all of its background work goes through that
     * instance's disk executor.
     */
    private RecycleBinDataSource(Application application, MediaDatabase mediaDatabase) {
        this.mApplication = application;
        this.mMediaDatabase = mediaDatabase;
        this.mMediaExecutors = new MediaExecutors();
    }

    /**
     * Double-checked lazy creation: only the first call's application and database are used, and
     * later calls return that instance whatever arguments they pass.
     */
    public static RecycleBinDataSource getInstance(final Application application, final MediaDatabase mediaDatabase) {
        if (sInstance == null) {
            synchronized (PrivateVideoDataSource.class) {
                if (sInstance == null) {
                    sInstance = new RecycleBinDataSource(application, mediaDatabase);
                }
            }
        }
        return sInstance;
    }

    /**
     * List media in the recycle bin
     */
    public LiveData<List<RecycleBinEntity>> listRecycleBin() {
        // The DAO's LiveData is returned as is; no executor or copying is involved here.
        return mMediaDatabase.recycleBinDao().getAllRecycleBinEntity();
    }

    /**
     * Move a directory and its contents to the recycle bin
     */
    public LiveData<Boolean> moveFolderToRecycleBin(List<FolderEntity> folderEntityList) {
        // Returned before any work is done; callers observe it for the outcome.
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        try {
            //Use a hidden folder to store the files
            File recycleBinFolder = new File(Environment.getExternalStorageDirectory(), "." + mApplication.getPackageName() + "/.nomedia/video/recycleBin");
            if (!recycleBinFolder.exists()) {
                recycleBinFolder.mkdirs();
            }
            // A .nomedia file in the bin folder tells Android's media scanner not to index the
            // moved videos.
            File nomedia = new File(recycleBinFolder, ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
            // Only the database work runs on the disk executor; folder creation above runs on the
            // calling thread, and the outer catch below turns its errors into false. Errors in the
            // task are caught inside it.
            mMediaExecutors.diskIO().execute(() -> {
                try {
                    mMediaDatabase.runInTransaction(() -> {

                List<VideoEntity> videoEntityList = new ArrayList<>();
                // Folder rows are keyed by path, so a folder returned more than once is stored
                // once; the map ends up holding the rows that get deleted.
                Map<String, FolderEntity> folderEntityMap = new HashMap<>(16);
                for (FolderEntity folderEntity : folderEntityList) {
                    // Every folder row listFolder returns for a selected path contributes all of
                    // its videos to the list processed below.
                    List<FolderEntity> folderEntities = mMediaDatabase.folderDao().listFolder(folderEntity.getFolderPath());
                    for (FolderEntity f : folderEntities) {
                        folderEntityMap.put(f.getFolderPath(), f);
                        videoEntityList.addAll(mMediaDatabase.videoDao().getVideoByFolderId(f.getId()));
                    }
                }

                for (VideoEntity v : videoEntityList) {
                    File sourceFile = new File(v.getPath());
                    boolean moved = false;
                    if (sourceFile.exists()) {
                        // The bin is flat: only the file name is kept in the target path, while
                        // the original path stays in the entity copied from the video and is what
                        // restore moves back to.
                        File targetFile = new File(recycleBinFolder, sourceFile.getName());
                        if (FileUtils.moveFile(sourceFile, targetFile)) {
                            moved = true;
                            RecycleBinEntity recycleBinEntity = new RecycleBinEntity(v);
                            recycleBinEntity.setRecycleBinPath(targetFile.getPath());
                            // Inserting the bin row before deleting the video row, inside the
                            // transaction, keeps each moved file recorded in one of the two
                            // tables.
                            mMediaDatabase.recycleBinDao().insert(recycleBinEntity);
                            mMediaDatabase.videoDao().delete(v);
                            // Scanning both paths lets the media store update its entry for the
                            // old location; the new location sits under .nomedia.
                            MediaScannerConnection.scanFile(mApplication.getApplicationContext(), new String[]{v.getPath(), recycleBinEntity.getRecycleBinPath()}, null, null);
                        }
                    }
                    if (!moved) {
                        // Keep the folder row so a video left in place is still listed under it.
                        folderEntityMap.remove(v.getFolderPath());
                    }
                }

                // Delete the folder
                mMediaDatabase.folderDao().delete(folderEntityMap.values());
                // True means no exception was thrown, not that every video was moved; videos that
                // were missing or failed to move are left where they were.
                result.postValue(true);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    result.postValue(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            result.setValue(false);
        }
        return result;
    }

    /**
     * Move the video to the recycle bin
     */
    public LiveData<Boolean> moveToRecycleBin(List<VideoEntity> videoEntityList) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        // Unlike the folder variant, folder creation also runs on the executor, so every error is
        // reported with postValue.
        mMediaExecutors.diskIO().execute(() -> {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Environment.isExternalStorageLegacy();
                }

                //Use a hidden folder to store the files
                File recycleBinFolder = new File(Environment.getExternalStorageDirectory(), "." + mApplication.getPackageName() + "/.nomedia/video/recycleBin");
                if (!recycleBinFolder.exists()) {
                    recycleBinFolder.mkdirs();
                }
                File nomedia = new File(recycleBinFolder, ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }

                // A video whose file is missing or whose move fails is skipped and keeps its video
                // row; the rest are still processed.
                mMediaDatabase.runInTransaction(() -> {
                    for (VideoEntity v : videoEntityList) {
                        File sourceFile = new File(v.getPath());
                        if (sourceFile.exists()) {
                            File targetFile = new File(recycleBinFolder, sourceFile.getName());
                            if (FileUtils.moveFile(sourceFile, targetFile)) {
                                RecycleBinEntity recycleBinEntity = new RecycleBinEntity(v);
                                recycleBinEntity.setRecycleBinPath(targetFile.getPath());
                                mMediaDatabase.recycleBinDao().insert(recycleBinEntity);
                                mMediaDatabase.videoDao().delete(v);
                                MediaScannerConnection.scanFile(mApplication.getApplicationContext(), new String[]{v.getPath(), recycleBinEntity.getRecycleBinPath()}, null, null);
                            }
                        }
                    }
                    // Posted after the loop whether or not any video moved, as in the folder
                    // variant.
                    result.postValue(true);
                });
            } catch (Exception e) {
                e.printStackTrace();
                result.postValue(false);
            }
        });
        return result;
    }

    /**
     * Delete files from the recycle bin
     */
    public LiveData<Boolean> removeFromRecycleBin(List<RecycleBinEntity> recycleBinEntities) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        // Here the try is inside the transaction body, so an exception is caught there and rows
        // already deleted before it are not undone by the transaction.
        mMediaExecutors.diskIO().execute(() -> mMediaDatabase.runInTransaction(() -> {
            try {
                for (RecycleBinEntity recycleBinEntity : recycleBinEntities) {
                    File file = new File(recycleBinEntity.getRecycleBinPath());
                    // An entry is removed only when its file exists and File.delete returns true;
                    // an entry whose file is already gone stays in the list.
                    if (file.exists()) {
                        boolean delete = file.delete();
                        if (delete) {
                            mMediaDatabase.recycleBinDao().delete(recycleBinEntity);
                            MediaScannerConnection.scanFile(mApplication.getApplicationContext(), new String[]{recycleBinEntity.getRecycleBinPath()}, null, null);
                        }
                    }
                }
                result.postValue(true);
            } catch (Exception e) {
                e.printStackTrace();
                result.postValue(false);
            }
        }));
        return result;
    }

    /**
     * Restore files from the recycle bin
     */
    public LiveData<Boolean> restore(List<RecycleBinEntity> recycleBinEntities) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        // Same structure as removeFromRecycleBin: the catch sits inside the transaction body.
        mMediaExecutors.diskIO().execute(() -> mMediaDatabase.runInTransaction(() -> {
            try {
                for (RecycleBinEntity recycleBinEntity : recycleBinEntities) {
                    File sourceFile = new File(recycleBinEntity.getRecycleBinPath());
                    if (sourceFile.exists()) {
                        // The target is the original path saved with the entry when it was moved
                        // to the bin.
                        File targetFile = new File(recycleBinEntity.getPath());
                        // Recreates the original directory if it was removed while the video sat
                        // in the bin.
                        if (targetFile.getParentFile() != null && (!targetFile.getParentFile().exists())) {
                            targetFile.getParentFile().mkdirs();
                        }
                        // An existing file at the original path is never overwritten; that entry
                        // is skipped and stays in the bin.
                        if (!targetFile.exists()) {
                            if (FileUtils.moveFile(sourceFile, targetFile)) {
                                VideoEntity videoEntity = new VideoEntity(recycleBinEntity);
                                // The id and bin path copied from the bin row are cleared so the
                                // new video row carries neither.
                                videoEntity.setId(0L);
                                videoEntity.setRecycleBinPath(null);

                                // Look up the folder record, creating it if it is missing
                                FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderByPath(videoEntity.getFolderPath());
                                if (folderEntity == null) {
                                    // The folder name is the parent directory's name; for a target
                                    // of /x/Movies/a.mp4 it is Movies, with the video's modified
                                    // date and thumbnail as the folder's.
                                    folderEntity = new FolderEntity(videoEntity.getDateModified(), targetFile.getParentFile().getName(), videoEntity.getFolderPath());
                                    folderEntity.setThumbnail(videoEntity.getThumbnail());
                                    Long folderId = mMediaDatabase.folderDao().insert(folderEntity);
                                    videoEntity.setFolderId(folderId);
                                } else {
                                    videoEntity.setFolderId(folderEntity.getId());
                                }
                                mMediaDatabase.videoDao().insert(videoEntity);
                                mMediaDatabase.recycleBinDao().delete(recycleBinEntity);
                                // Scans the restored path and the emptied bin path so the media
                                // store picks up the file at its original location.
                                MediaScannerConnection.scanFile(mApplication.getApplicationContext(), new String[]{videoEntity.getPath(), recycleBinEntity.getRecycleBinPath()}, null, null);
                            }
                        }
                    }
                }
                result.postValue(true);
            } catch (Exception e) {
                e.printStackTrace();
                result.postValue(false);
            }
        }));
        return result;
    }

}
