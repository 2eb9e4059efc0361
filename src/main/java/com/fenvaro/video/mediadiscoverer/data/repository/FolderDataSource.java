/*
 * Manages the device's video folders as whole units: lists them from the local database, and
 * deletes or renames them both on storage and in the database. deleteFolder and renameFolder run
 * on the disk IO executor and report through a new LiveData, which gets null on success or an
 * Exception on failure. Each of the two takes one of two paths. With scoped storage on Android Q
 * and later it goes through DocumentsContract and MediaStore URIs. Otherwise it works on files
 * directly and updates MediaStore through batch deletes or media scans.
 */
package com.fenvaro.video.mediadiscoverer.data.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.FileUtils;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;
import com.fenvaro.video.mediadiscoverer.widget.IllegalRenameException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderDataSource {
    /**
     * Built once by getInstance. Later calls return this instance even if they pass a different
     * database.
     */
    private static FolderDataSource sInstance;

    private Application mApplication;
    private MediaDatabase mMediaDatabase;
    private MediaExecutors mMediaExecutors;

    private FolderDataSource(Application application, MediaDatabase database) {
        mApplication = application;
        mMediaDatabase = database;
        mMediaExecutors = new MediaExecutors();
    }

    public static FolderDataSource getInstance(Application application, MediaDatabase database) {
        if (sInstance == null) {
            synchronized (FolderDataSource.class) {
                if (sInstance == null)
                    sInstance = new FolderDataSource(application, database);
            }
        }
        return sInstance;
    }

    /**
     * Walks a directory depth first and appends the absolute path of every regular file below it
     * to list, which it also returns. A plain file adds only itself. listFiles gives null for
     * anything that is not a readable directory, which ends that branch with nothing added. For a
     * folder holding a.mp4 and a subfolder holding b.mp4, both paths are added, in the order
     * listFiles returns them.
     */
    private List<String> scanUpdateFile(File file, List<String> list) {
        if (file.isFile()) {
            list.add(file.getAbsolutePath());
            return list;
        }
        File[] files = file.listFiles();
        if (files == null)
            return list;

        for (File sub : files)
            scanUpdateFile(sub, list);

        return list;
    }

    /**
     * Gathers every folder row that listFolder returns for each chosen folder path, plus every
     * video in those folders. It then deletes files first and database rows after. The whole body
     * runs in one Room transaction. Exceptions are caught inside it, so rows deleted before a
     * failure stay deleted.
     */
    public LiveData<Exception> deleteFolder(List<FolderEntity> list) {
        MutableLiveData<Exception> liveData = new MutableLiveData<>();
        mMediaExecutors.diskIO().execute(() -> mMediaDatabase.runInTransaction(() -> {
            List<VideoEntity> videos = new ArrayList<>();
            // Keyed by folder path, so a folder reached from two chosen entries, such as a parent
            // and its child, is deleted only once.
            Map<String, FolderEntity> folderEntityMap = new HashMap<>(16);
            for (FolderEntity folder : list) {
                List<FolderEntity> folders = mMediaDatabase.folderDao().listFolder(folder.getFolderPath());
                for (FolderEntity folderEntity : folders) {
                    folderEntityMap.put(folderEntity.getFolderPath(), folderEntity);
                    videos.addAll(mMediaDatabase.videoDao().getVideoByFolderId(folderEntity.getId()));
                }
            }
            //  Android Q 及以上且不是使用兼容存储模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                try {
                    for (int i = 0; i < videos.size(); i++) {
                        // In this branch a video's path is a content URI string. getDocumentUri
                        // turns it into a document URI that DocumentsContract can delete.
                        Uri uri = MediaStore.getDocumentUri(mApplication, Uri.parse(videos.get(i).getPath()));
                        if (uri != null) {
                            boolean delete = DocumentsContract.deleteDocument(mApplication.getContentResolver(), uri);
                            // The database row and thumbnail are removed only when the document
                            // delete succeeded, so a video that could not be deleted keeps its
                            // row.
                            if (delete) {
                                File thumbnail = new File(videos.get(i).getThumbnail());
                                mMediaDatabase.videoDao().delete(videos.get(i));
                                if (thumbnail.exists())
                                    thumbnail.delete();
                            }
                        }
                    }
                    // Folder rows are removed after the loop, whether or not each video delete
                    // succeeded.
                    mMediaDatabase.folderDao().delete(folderEntityMap.values());
                    liveData.postValue(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    liveData.postValue(e);
                }
            } else {
                // One delete operation is added per video, in the same order as videos. So result
                // i below belongs to videos.get(i).
                ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
                for (VideoEntity videoEntity : videos) {
                    // Matches the MediaStore row by its DATA column, which holds the file path
                    // under legacy storage.
                    ContentProviderOperation build = ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                            .withSelection(MediaStore.Video.Media.DATA + "=?", new String[]{videoEntity.getPath() + ""})
                            .build();
                    contentProviderOperations.add(build);
                }
                try {
                    ContentProviderResult[] contentProviderResults = mApplication.getApplicationContext().getContentResolver().applyBatch(MediaStore.AUTHORITY, contentProviderOperations);
                    for (int i = 0; i < contentProviderResults.length; i++)
                        if (contentProviderResults[i].count > 0) {
                            File file = new File(videos.get(i).getPath());
                            File thumbnail = new File(videos.get(i).getThumbnail());
                            if (file.exists())
                                file.delete();
                            mMediaDatabase.videoDao().delete(videos.get(i));
                            if (thumbnail.exists())
                                thumbnail.delete();
                        }
                    mMediaDatabase.folderDao().delete(folderEntityMap.values());
                    liveData.postValue(null);
                } catch (Exception e) {
                    liveData.postValue(e);
                    e.printStackTrace();
                }
            }
        }));
        return liveData;
    }

    public LiveData<List<FolderEntity>> getFoldersObserver(String sort) {
        // sort is appended as-is after ORDER BY, so it must be a valid SQLite ordering term, such
        // as a column name followed by ASC or DESC.
        androidx.sqlite.db.SimpleSQLiteQuery query = new androidx.sqlite.db.SimpleSQLiteQuery("SELECT * FROM folder ORDER BY " + sort);
        return mMediaDatabase.folderDao().getFoldersObserver(query);
    }

    public LiveData<List<FolderWithVideoEntity>> getFoldersWithVideoObserver(String sort, String selection) {
        // Uses the same ordering rule as getFoldersObserver, but each row comes back as a
        // FolderWithVideoEntity.
        androidx.sqlite.db.SimpleSQLiteQuery query = new androidx.sqlite.db.SimpleSQLiteQuery("SELECT * FROM folder ORDER BY " + sort);
        return mMediaDatabase.folderDao().getFoldersWithVideoObserver(query);
    }

    /**
     * Renames the folder's directory to name within the same parent. It then rewrites the stored
     * paths of that folder, of every other folder row listFolder returns for the old path, and of
     * their videos. The LiveData gets IllegalRenameException for a volume root, a plain Exception
     * when the storage rename fails, or null once the database is updated.
     */
    public LiveData<Exception> renameFolder(FolderEntity folderEntity, String name) {
        MutableLiveData<Exception> liveData = new MutableLiveData<>();
        mMediaExecutors.diskIO().execute(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                try {
                    File path = new File(folderEntity.getFolderPath());
                    StorageManager storageManager = (StorageManager) mApplication.getSystemService(Context.STORAGE_SERVICE);
                    if (storageManager != null) {
                        StorageVolume storageVolume = storageManager.getStorageVolume(path);
                        if (storageVolume != null) {
                            // The root of the primary volume is taken as /storage/emulated/0, and
                            // a removable volume's root as /storage/ plus its UUID. A folder path
                            // equal to its volume root is refused.
                            String volumePath = storageVolume.isPrimary() ? "/storage/emulated/0" : "/storage/" + storageVolume.getUuid();
                            if (TextUtils.equals(volumePath, folderEntity.getFolderPath())) {
                                liveData.postValue(new IllegalRenameException("Can't rename the root directory"));
                                return;
                            }
                        }
                    }
                    // A null document URI and a null result from renameDocument both mean the
                    // storage rename did not happen, so the database is left untouched.
                    Uri uri = FileUtils.getDocumentUriFromFile(mApplication, path);
                    if (uri == null) {
                        liveData.postValue(new Exception("Renamed failed"));
                        return;
                    }
                    Uri renameUri = DocumentsContract.renameDocument(mApplication.getContentResolver(), uri, name);
                    if (renameUri == null) {
                        liveData.postValue(new Exception("Renamed failed"));
                        return;
                    }
                    mMediaDatabase.runInTransaction(() -> {
                        // The new path keeps the old parent. For example, renaming
                        // /storage/emulated/0/Movies/Trip to Holiday gives
                        // /storage/emulated/0/Movies/Holiday.
                        File newFile = new File(path.getParent(), name);
                        String newFolderPath = newFile.getPath();
                        String folderName = newFile.getName();

                        List<VideoEntity> videoList = new ArrayList<>();
                        for (FolderEntity folderEntity1 : mMediaDatabase.folderDao().listFolder(folderEntity.getFolderPath())) {
                            videoList.addAll(mMediaDatabase.videoDao().getVideoByFolderId(folderEntity1.getId()));
                            // The renamed folder itself gets both the new path and the new name.
                            // Other rows only have the old path replaced inside their own path, so
                            // .../Trip/Day1 becomes .../Holiday/Day1 and keeps its name.
                            if (folderEntity1.getId() == folderEntity.getId())
                                mMediaDatabase.folderDao().update(folderEntity.getId(), newFolderPath, folderName);
                            else {
                                folderEntity1.setFolderPath(folderEntity1.getFolderPath().replace(folderEntity.getFolderPath(), newFolderPath));
                                mMediaDatabase.folderDao().update(folderEntity1);
                            }
                        }

                        for (VideoEntity videoEntity : videoList) {
                            videoEntity.setFolderPath(videoEntity.getFolderPath().replace(folderEntity.getFolderPath(), newFolderPath));
                            // Looks up the moved file's MediaStore _ID by its new absolute path,
                            // built from the updated folder path, title and extension. The video's
                            // path then becomes a content URI with that ID appended. If no row
                            // matches, the video keeps its previous path.
                            Cursor cursor = mApplication.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                                    MediaStore.Video.Media.DATA + "=?", new String[]{new File(videoEntity.getFolderPath(), videoEntity.getTitle() + videoEntity.getExt()).getPath()}, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                videoEntity.setPath(contentUri.toString());
                                cursor.close();
                            }
                        }
                        mMediaDatabase.videoDao().update(videoList);
                        liveData.postValue(null);
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    liveData.postValue(e);
                }
            } else {
                // Under legacy storage only the primary external storage root is refused.
                if (folderEntity.getFolderPath().equals(Environment.getExternalStorageDirectory().getPath())) {
                    liveData.postValue(new IllegalRenameException("Can't rename the root directory"));
                    return;
                }
                File path = new File(folderEntity.getFolderPath());
                File newFile = new File(path.getParent(), name);
                boolean renameTo = false;
                String[] toBeUpdateFiles = new String[0];
                // The rename is tried only if the folder exists and the target name is free. The
                // old file paths are collected first because they no longer exist once renameTo
                // succeeds.
                if (path.exists() && !newFile.exists()) {
                    toBeUpdateFiles = scanUpdateFile(path, new ArrayList<>()).toArray(new String[0]);
                    renameTo = path.renameTo(newFile);
                }

                if (renameTo) {
                    String[] finalToBeUpdateFiles = toBeUpdateFiles;
                    String newFolderPath = newFile.getPath();
                    String folderName = newFile.getName();
                    mMediaDatabase.runInTransaction(() -> {
                        List<VideoEntity> videoList = new ArrayList<>();
                        for (FolderEntity folder : mMediaDatabase.folderDao().listFolder(folderEntity.getFolderPath())) {
                            videoList.addAll(mMediaDatabase.videoDao().getVideoByFolderId(folder.getId()));
                            if (folder.getId() == folderEntity.getId())
                                mMediaDatabase.folderDao().update(folderEntity.getId(), newFolderPath, folderName);
                            else {
                                folder.setFolderPath(folder.getFolderPath().replace(folderEntity.getFolderPath(), newFolderPath));
                                mMediaDatabase.folderDao().update(folder);
                            }
                        }

                        for (VideoEntity videoEntity : videoList) {
                            videoEntity.setFolderPath(videoEntity.getFolderPath().replace(folderEntity.getFolderPath(), newFolderPath));
                            // Here a video's path is a plain file path, so the same prefix
                            // replacement moves it into the new folder.
                            videoEntity.setPath(videoEntity.getPath().replace(folderEntity.getFolderPath(), newFolderPath));
                        }
                        mMediaDatabase.videoDao().update(videoList);

                        // Scanning the old paths lets MediaStore drop the entries for files that
                        // are gone. Scanning the new tree adds them back under their new paths.
                        // Both scans are started inside the transaction and finish asynchronously.
                        MediaScannerConnection.scanFile(mApplication.getApplicationContext(), finalToBeUpdateFiles, null, null);
                        MediaScannerConnection.scanFile(mApplication.getApplicationContext(), scanUpdateFile(newFile, new ArrayList<>()).toArray(new String[0]), null, null);
                        liveData.postValue(null);
                    });
                } else
                    liveData.postValue(new Exception("Renamed failed"));

            }

        });
        return liveData;
    }

}
