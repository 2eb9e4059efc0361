/*
 * Hides and unhides videos by moving each file into a per-package folder under Movies/VPrivate and
 * recording original location to hidden location pairs in a JSON ".config" file kept in that
 * folder. Room tables for private videos, folders and public videos are kept in step with the
 * files. Each public operation branches on scoped storage (API 29+ without legacy external
 * storage): that branch uses document URIs through DocumentsContract and the content resolver, and
 * the other uses plain java.io.File calls. A scan first migrates files from an older shared
 * "common" folder, then rebuilds database rows from the config and queues metadata and thumbnail
 * extraction. The config map is the state these operations share: each one reads it whole, changes
 * it, and writes it back whole over the old content. Background work reports completion through a
 * LiveData<Boolean>.
 */
package com.fenvaro.video.mediadiscoverer.data.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.utils.MediaExecutors;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fenvaro.video.mediadiscoverer.utils.FileUtils.createDirctory;
import static com.fenvaro.video.mediadiscoverer.utils.FileUtils.createFile;
import static com.fenvaro.video.mediadiscoverer.utils.FileUtils.getDocumentUriFromFile;
import static com.fenvaro.video.mediadiscoverer.utils.FileUtils.isFileExists;
import static com.fenvaro.video.mediadiscoverer.utils.FileUtils.moveFile;
import static com.fenvaro.video.mediadiscoverer.utils.FileUtils.renameFile;

/**
 * 隐藏视频模块
 */
public class PrivateVideoDataSource {
    /**
     * Single instance, created by the first getInstance call and kept for the life of the process.
     */
    private static PrivateVideoDataSource sInstance; // 私有变量保存单例
    private Application mApplication; // 应用上下文
    /**
     * Source of privateDao, folderDao and videoDao, which every operation below uses to keep rows
     * in step with the moved files.
     */
    private MediaDatabase mMediaDatabase;// 数据库
    /**
     * Provides the diskIO, networkIO and thumbnailThread executors that run all file and database
     * work off the calling thread.
     */
    private MediaExecutors mMediaExecutors;

    private PrivateVideoDataSource(Application application, MediaDatabase mediaDatabase) {
        mApplication = application;
        mMediaDatabase = mediaDatabase;
        mMediaExecutors = new MediaExecutors();
    }

    /**
     * Double-checked locking: only the first caller's application and database are used, and later
     * calls return that same instance whatever arguments they pass.
     */
    public static PrivateVideoDataSource getInstance(Application application, MediaDatabase mediaDatabase) {
        if (sInstance == null) {
            synchronized (PrivateVideoDataSource.class) {
                if (sInstance == null) {
                    sInstance = new PrivateVideoDataSource(application, mediaDatabase);
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建隐藏目录
     */
    private File createPrivateFolder() {
        // Ensures Movies/VPrivate/<package name> exists along with its marker files, and returns
        // it. Returns null when a directory cannot be created. If an exception is thrown after the
        // folder has been set, the folder is still returned even though a marker file may be
        // missing.
        File privateFolder = null;
        try {
            // Scoped-storage branch: existence checks and creation go through the FileUtils
            // helpers, which take a Context, rather than through java.io.File.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                File rootFolder = new File("/storage/emulated/0/Movies", "VPrivate");
                if (!isFileExists(mApplication.getApplicationContext(), rootFolder)) {
                    File parentFolder = rootFolder.getParentFile();
                    if (parentFolder == null) {
                        parentFolder = new File("/storage/emulated/0/Movies");
                    }
                    // Creates the VPrivate directory inside Movies. A false result aborts with
                    // null, so callers never receive a folder whose parent could not be made.
                    if (!createDirctory(mApplication.getApplicationContext(), parentFolder, "VPrivate")) {
                        return null;
                    }
                }
                // One subfolder per package name, for example Movies/VPrivate/<package>. It is
                // created under rootFolder only when it does not already exist.
                privateFolder = new File(rootFolder, mApplication.getPackageName());
                if (!isFileExists(mApplication.getApplicationContext(), privateFolder)
                        && !createDirctory(mApplication.getApplicationContext(), rootFolder, mApplication.getPackageName())) {
                    return null;
                }
                // A ".nomedia" file makes the Android media scanner skip this directory, so hidden
                // videos do not show up in MediaStore-based galleries.
                if (!isFileExists(mApplication.getApplicationContext(), new File(privateFolder, ".nomedia"))) {
                    createFile(mApplication.getApplicationContext(), null, privateFolder, ".nomedia");
                }
                // In this branch the "Do not delete this folder" marker goes into VPrivate itself,
                // whereas the legacy branch below puts it inside the per-package folder.
                if (!isFileExists(mApplication.getApplicationContext(), new File(rootFolder, "Do not delete this folder"))) {
                    createFile(mApplication.getApplicationContext(), null, rootFolder, "Do not delete this folder");
                }
            } else {
                // Legacy branch: resolves the same Movies/VPrivate location through Environment
                // and creates it with mkdirs, which also creates any missing parent directories.
                File rootFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VPrivate");
                if (!rootFolder.exists()) {
                    if (!rootFolder.mkdirs()) {
                        return null;
                    }
                }
                privateFolder = new File(rootFolder, mApplication.getPackageName());
                if (!privateFolder.exists()) {
                    if (!privateFolder.mkdir()) {
                        return null;
                    }
                }
                File nomediaFile = new File(privateFolder, ".nomedia");
                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();
                }

                File fileDoNotDelete = new File(privateFolder, "Do not delete this folder");
                if (!fileDoNotDelete.exists()) {
                    fileDoNotDelete.createNewFile();
                }
            }
        } catch (Exception e) {
            // The exception is only logged. Execution continues to the return, which yields
            // whatever privateFolder had been set to before the failure.
            e.printStackTrace();
        }
        return privateFolder;
    }

    /**
     * 将公共隐藏目录中的隐藏文件移动到自己的隐藏目录中
     */
    private void movePrivateFileToOwnFolder() throws IOException {
        // Runs only while the default preference "is_private_need_move" is true. The flag is
        // cleared when there is nothing to migrate or when a pass completes. An early return on a
        // failure leaves it set, so the next scan tries the migration again.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mApplication.getApplicationContext());
        if (!sp.getBoolean("is_private_need_move", false))
            return;

        // The old shared location is /storage/emulated/0/VPrivate/common with its own .config. The
        // destination is Movies/VPrivate/<package>/.config, the same folder that
        // createPrivateFolder returns.
        File rootFolder = new File("/storage/emulated/0", "VPrivate");
        File commonPrivateFolder = new File(rootFolder, "common");
        File commonConfigFile = new File(commonPrivateFolder, ".config");

        File privateRootFolder = new File("/storage/emulated/0/Movies", "VPrivate");
        File privateFolder = new File(privateRootFolder, mApplication.getPackageName());
        File privateConfigFile = new File(privateFolder, ".config");

        // Scoped branch: files are moved with DocumentsContract, so folder and file locations must
        // first be converted to document URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            Context context = mApplication.getApplicationContext();
            // With no old folder or no old config there is nothing to migrate, so the flag is
            // cleared for good.
            if (!isFileExists(context, commonPrivateFolder)) {
                sp.edit().putBoolean("is_private_need_move", false).apply();
                return;
            }
            if (!isFileExists(context, commonConfigFile)) {
                sp.edit().putBoolean("is_private_need_move", false).apply();
                return;
            }
            if (!isFileExists(context, privateFolder)) {
                createDirctory(context, privateRootFolder, privateFolder.getName());
            }
            // An empty destination config is created when it is missing. If that creation fails,
            // the migration stops with the flag still set.
            if (!isFileExists(context, privateConfigFile)
                    && !createFile(context, null, privateFolder, privateConfigFile.getName())) {
                return;
            }

            // Both folder URIs are required because moveDocument needs the source parent and the
            // target parent as well as the document itself.
            Uri oldFolderUri = getDocumentUriFromFile(context, commonPrivateFolder);
            Uri newFolderUri = getDocumentUriFromFile(context, privateFolder);
            if (oldFolderUri == null || newFolderUri == null) {
                return;
            }

            Uri oldConfigUri = getDocumentUriFromFile(context, commonConfigFile);
            if (oldConfigUri == null)
                return;
            ParcelFileDescriptor oldConfigDescr = mApplication.getContentResolver().openFileDescriptor(oldConfigUri, "r");
            if (oldConfigDescr == null)
                return;
            Uri newConfigUri = getDocumentUriFromFile(context, privateConfigFile);
            if (newConfigUri == null)
                return;
            ParcelFileDescriptor newConfigDescr = mApplication.getContentResolver().openFileDescriptor(newConfigUri, "r");
            if (newConfigDescr == null)
                return;

            // Map.class is registered with a default of null, so an old config that is not a
            // readable JSON object parses to null instead of throwing. The same adapter later
            // writes the merged map.
            Moshi moshi = new Moshi.Builder()
                    .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                    .build();
            JsonAdapter<Map<String, String>> mapJsonAdapter = moshi.adapter((Type) Map.class);

            FileInputStream inputStream = new FileInputStream(oldConfigDescr.getFileDescriptor());
            Map<String, String> oldVideoFileMap = mapJsonAdapter.fromJson(Okio.buffer(Okio.source(inputStream)));
            oldConfigDescr.close();
            // An unreadable old config stops the migration with the flag still set, so nothing is
            // moved and nothing is deleted.
            if (oldVideoFileMap == null)
                return;


            FileInputStream inputStream1 = new FileInputStream(newConfigDescr.getFileDescriptor());
            Map<String, String> newVideoFileMap = mapJsonAdapter.fromJson(Okio.buffer(Okio.source(inputStream1)));
            newConfigDescr.close();
            // An unreadable or empty destination config starts from an empty map. Only the entries
            // migrated in this pass are then written back.
            if (newVideoFileMap == null) {
                newVideoFileMap = new HashMap<>();
            }

            // Records whether every relevant entry reached the new folder. Only then is the old
            // folder deleted.
            boolean allMoved = true;
            List<PrivateVideoEntity> needUpdateList = new ArrayList<>();
            for (Map.Entry<String, String> entry : oldVideoFileMap.entrySet()) {
                // Keys are original video paths. An original path already present in the new
                // config is left alone, and the old folder is kept.
                if (newVideoFileMap.containsKey(entry.getKey())) {
                    // 新的存在隐藏文件，目前只处理不存在的文件
                    allMoved = false;
                    continue;
                }

                String filePath = entry.getValue();
                Uri fileUri;
                if (filePath.startsWith("content://")) {
                    fileUri = Uri.parse(filePath);
                } else {
                    fileUri = getDocumentUriFromFile(context, new File(filePath));
                    if (fileUri == null) {
                        allMoved = false;
                        continue;
                    }
                }

                // An entry whose file no longer exists is dropped without clearing allMoved, so
                // vanished files do not block deletion of the old folder.
                if (!isFileExists(context, fileUri)) {
                    continue;
                }

                // Only documents that sit directly in the old common folder are moved. Any other
                // location named in the config is ignored.
                if (!isDocumentInFolder(oldFolderUri, fileUri)) {
                    continue;
                }

                // Renames before moving by appending "_" and the current millis to the original
                // name, for example "clip.mp4" becomes "clip.mp4_<millis>". The moved name
                // therefore no longer ends with the video extension.
                Uri tempUri = DocumentsContract.renameDocument(mApplication.getContentResolver()
                        , fileUri, new File(entry.getKey()).getName() + "_" + System.currentTimeMillis());
                if (tempUri == null) {
                    allMoved = false;
                    continue;
                }

                // The URI returned by moveDocument is the file's new identity. It replaces the old
                // value both in the database row and in the new config.
                Uri movedUri = DocumentsContract.moveDocument(mApplication.getContentResolver(), tempUri, oldFolderUri, newFolderUri);
                if (movedUri != null) {
                    // The database row is found by the old config value exactly as stored. A path
                    // with no matching row still gets a config entry.
                    PrivateVideoEntity videoEntity = mMediaDatabase.privateDao().getVideoByPath(filePath);
                    if (videoEntity != null) {
                        videoEntity.setPrivatePath(movedUri.toString());
                        needUpdateList.add(videoEntity);
                    }
                    newVideoFileMap.put(entry.getKey(), movedUri.toString());
                } else {
                    allMoved = false;
                }
            }

            // 更新视频文件信息到数据库
            if (!needUpdateList.isEmpty()) {
                // All path updates are applied in one transaction after the loop, so the table is
                // never left with only some of the rows migrated.
                mMediaDatabase.runInTransaction(() -> mMediaDatabase.privateDao().update(needUpdateList.toArray(new PrivateVideoEntity[0])));
            }

            // 更新已隐藏的config文件
            if (!newVideoFileMap.isEmpty()) {
                ParcelFileDescriptor configDescriptor = mApplication.getContentResolver().openFileDescriptor(newConfigUri, "rwt");
                if (configDescriptor != null) {
                    String jsonModeString = mapJsonAdapter.toJson(newVideoFileMap);
                    FileWriter fileWriter = new FileWriter(configDescriptor.getFileDescriptor());
                    fileWriter.write(jsonModeString);
                    fileWriter.close();
                    configDescriptor.close();
                }
            }

            // 删除旧的公共隐藏目录
            if (allMoved) {
                // Deletes the old common folder document only when no entry was skipped or failed.
                DocumentsContract.deleteDocument(mApplication.getContentResolver(), oldFolderUri);
            }

            // The flag is cleared even when some entries stayed behind, so those entries are not
            // retried on later scans.
            sp.edit().putBoolean("is_private_need_move", false).apply();
        } else {
            // Legacy branch: the same migration done with java.io.File checks and moveFile,
            // without the temporary rename step.
            if (!commonPrivateFolder.exists()) {
                sp.edit().putBoolean("is_private_need_move", false).apply();
                return;
            }
            if (!commonConfigFile.exists()) {
                sp.edit().putBoolean("is_private_need_move", false).apply();
                return;
            }
            if (!privateFolder.exists()) {
                privateFolder.mkdirs();
            }
            if (!privateConfigFile.exists()) {
                if (!privateConfigFile.createNewFile()) {
                    return;
                }
            }

            Moshi moshi = new Moshi.Builder()
                    .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                    .build();
            JsonAdapter<Map<String, String>> mapJsonAdapter = moshi.adapter((Type) Map.class);
            Source source = Okio.source(commonConfigFile);
            // A null result, meaning the old config could not be parsed, stops the migration with
            // the flag still set.
            Map<String, String> oldVideoFileMap = mapJsonAdapter.fromJson(Okio.buffer(source));
            if (oldVideoFileMap == null) {
                return;
            }
            Source source1 = Okio.source(privateConfigFile);
            Map<String, String> newVideoFileMap = mapJsonAdapter.fromJson(Okio.buffer(source1));
            if (newVideoFileMap == null) {
                newVideoFileMap = new HashMap<>();
            }

            List<PrivateVideoEntity> needUpdateList = new ArrayList<>();
            // Unlike the scoped branch, an original path already in the new config is not skipped;
            // its value is overwritten by the newly moved file.
            for (Map.Entry<String, String> entry : oldVideoFileMap.entrySet()) {
                String key = entry.getKey();
                String filePath = entry.getValue();

                File oldFile = new File(filePath);
                if (!oldFile.exists()) {
                    continue;
                }
                // Only files whose canonical parent is the old common folder are moved. Paths that
                // lead elsewhere, including through "..", are skipped.
                if (!isInsideFolder(commonPrivateFolder, oldFile)) {
                    continue;
                }
                // The moved file keeps its hidden name and only changes directory. A false result
                // from moveFile skips the entry.
                File newFile = new File(privateFolder, oldFile.getName());
                // 移动隐藏文件位置
                if (!moveFile(oldFile, newFile)) {
                    continue;
                }

                PrivateVideoEntity videoEntity = mMediaDatabase.privateDao().getVideoByPath(filePath);
                if (videoEntity != null) {
                    videoEntity.setPrivatePath(newFile.getPath());
                    needUpdateList.add(videoEntity);
                }
                newVideoFileMap.put(key, newFile.getPath());
            }
            if (!needUpdateList.isEmpty()) {
                mMediaDatabase.runInTransaction(() -> mMediaDatabase.privateDao().update(needUpdateList.toArray(new PrivateVideoEntity[0])));
            }

            // In this branch the destination config is rewritten on every completed pass, even
            // when the map is empty.
            String jsonModeString = mapJsonAdapter.toJson(newVideoFileMap);
            FileWriter fileWriter = new FileWriter(privateConfigFile);
            fileWriter.write(jsonModeString);
            fileWriter.close();

            // File.delete removes a directory only when it is empty, so the old folder stays if
            // anything, such as its .config, is still inside.
            commonPrivateFolder.delete();

            sp.edit().putBoolean("is_private_need_move", false).apply();
        }

    }

    /**
     * 获取对应排序规则下的隐藏视频列表
     */
    public LiveData<List<PrivateVideoEntity>> getPrivateVideoObserver(String orderBy) {
        // orderBy is appended verbatim as the ORDER BY clause. For example "title ASC" gives
        // SELECT * FROM private ORDER BY title ASC.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM private ORDER BY " + orderBy);
        return mMediaDatabase.privateDao().getPrivateVideosObserver(query);
    }

    /**
     * 扫描隐藏视频
     */
    public LiveData<Boolean> scanPrivateVideos() {
        // Every completion path posts or sets true. The value signals that the scan finished, not
        // that it found or added anything.
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            // The folder is created on the calling thread before any background work starts.
            File privateFolder = createPrivateFolder();
            if (privateFolder == null || !isFileExists(mApplication.getApplicationContext(), privateFolder)) {
                // setValue, unlike postValue, must run on the main thread, so this early exit
                // requires the method to be called from the main thread.
                liveData.setValue(true);
                return liveData;
            }

            mMediaExecutors.diskIO().execute(() -> {
                try {
                    // Migration runs first so that files moved in from the old common folder are
                    // already in the config read next.
                    movePrivateFileToOwnFolder();

                    File configFile = new File(privateFolder, ".config");
                    if (!isFileExists(mApplication.getApplicationContext(), configFile)) {
                        liveData.postValue(true);
                        return;
                    }

                    Moshi moshi = new Moshi.Builder()
                            .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                            .build();
                    JsonAdapter<Map<String, String>> mapJsonAdapter = moshi.adapter((Type) Map.class);

                    Uri configFileUri = getDocumentUriFromFile(mApplication, configFile);
                    if (configFileUri == null) {
                        liveData.postValue(true);
                        return;
                    }
                    Uri privateFolderUri = getDocumentUriFromFile(mApplication.getApplicationContext(), privateFolder);
                    if (privateFolderUri == null) {
                        liveData.postValue(true);
                        return;
                    }
                    ParcelFileDescriptor configDescriptor = mApplication.getContentResolver().openFileDescriptor(configFileUri, "rw");
                    if (configDescriptor == null) {
                        liveData.postValue(true);
                        return;
                    }
                    FileInputStream inputStream = new FileInputStream(configDescriptor.getFileDescriptor());
                    // The config is read through the file descriptor because in this mode the file
                    // is reached by document URI rather than by path.
                    Map<String, String> videoFileMap = mapJsonAdapter.fromJson(Okio.buffer(Okio.source(inputStream)));
                    inputStream.close();
                    configDescriptor.close();
                    if (videoFileMap == null || videoFileMap.isEmpty()) {
                        liveData.postValue(true);
                        return;
                    }

                    // All reconciliation runs in one transaction. An exception anywhere, for
                    // example from substring on a name without a dot, rolls back every change and
                    // ends in the catch, which still posts true.
                    mMediaDatabase.runInTransaction(() -> {
                        for (Map.Entry<String, String> entry : videoFileMap.entrySet()) {
                            String privatePath = entry.getValue();
                            Uri privateUri;// 隐藏文件路径以content://开头说明是SAF存储访问框架创建的文件
                            // An empty value cannot point to a hidden file, so the entry is
                            // skipped rather than parsed.
                            if (TextUtils.isEmpty(privatePath)) {
                                continue;
                            } else if (privatePath.startsWith("content://")) {
                                privateUri = Uri.parse(privatePath);
                            } else {
                                File privateFile = new File(privatePath);
                                privateUri = getDocumentUriFromFile(mApplication.getApplicationContext(), privateFile);
                            }
                            if (privateUri == null) {
                                continue;
                            }
                            // Entries whose hidden document is not directly inside this app's
                            // private folder are ignored, so the scan never adopts files
                            // elsewhere.
                            if (!isDocumentInFolder(privateFolderUri, privateUri)) {
                                continue;
                            }

                            // The row is looked up by the config value exactly as stored, which
                            // may be a plain path from legacy mode or a URI string.
                            PrivateVideoEntity videoEntity = mMediaDatabase.privateDao().getVideoByPath(privatePath);
                            // A config entry whose hidden file has gone loses its database row and
                            // its thumbnail file. The config entry itself is left in place.
                            if (!isFileExists(mApplication.getApplicationContext(), privateUri)) {
                                if (videoEntity != null) {
                                    //视频已经不存在了，直接删除数据库
                                    mMediaDatabase.privateDao().delete(videoEntity);
                                    //删除关联的数据
                                    File fileThumbnail = new File(videoEntity.getThumbnail());
                                    if (fileThumbnail.exists()) {
                                        fileThumbnail.delete();
                                    }
                                }
                                continue;
                            }

                            // The key is the video's original path, converted to a document URI
                            // that becomes the entity's public path. A null URI skips the entry.
                            File file = new File(entry.getKey());
                            Uri uri = getDocumentUriFromFile(mApplication.getApplicationContext(), file);
                            if (uri == null) {
                                continue;
                            }

                            // An existing row is refreshed to URI form. The extension is taken
                            // from the last dot, for example "a.b.mp4" gives ".mp4".
                            if (videoEntity != null) {
                                //路径存在的话，更新
                                videoEntity.setPath(uri.toString());
                                videoEntity.setPrivatePath(privateUri.toString());
                                videoEntity.setExt(file.getName().substring(file.getName().lastIndexOf(".")));
                                mMediaDatabase.privateDao().update(videoEntity);
                            } else {
                                //路径不存在的话，如果存在此隐藏文件的信息直接跳过，如果不存在尝试查询数据获取文件信息，否则新增一份记录
                                videoEntity = mMediaDatabase.privateDao().getVideoByPath(privateUri.toString());
                                if (videoEntity != null) {
                                    continue;
                                }
                                // Folder rows are keyed by the original parent directory path, not
                                // by the hidden folder.
                                FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderByPath(file.getParent());
                                long size = 0;
                                long date_modify = System.currentTimeMillis();
                                // Size and modification time come from the document provider. If
                                // the cursor is null or empty they stay 0 and the current time.
                                Cursor cursor = mApplication.getContentResolver().query(privateUri
                                        , new String[]{DocumentsContract.Document.COLUMN_LAST_MODIFIED, DocumentsContract.Document.COLUMN_SIZE}
                                        , null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    date_modify = cursor.getLong(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED));
                                    size = cursor.getLong(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE));
                                    cursor.close();
                                }
                                long folderId;
                                if (folderEntity == null) {
                                    folderEntity = new FolderEntity(date_modify, file.getParentFile().getName(), file.getParent());
                                    folderId = mMediaDatabase.folderDao().insert(folderEntity);
                                } else {
                                    folderId = folderEntity.getId();
                                    //最新的视频比文件夹的最新视频更新，更新文件夹的最新视频时间
                                    if (folderEntity.getDateModified() <= date_modify) {
                                        folderEntity.setDateModified(date_modify);
                                        mMediaDatabase.folderDao().update(folderEntity);
                                    }
                                }
                                videoEntity = new PrivateVideoEntity();
                                videoEntity.setSize(size);
                                videoEntity.setDateModified(date_modify);
                                // The title is the name before the last dot, for example
                                // "clip.final.mp4" gives "clip.final".
                                videoEntity.setTitle(file.getName().substring(0, file.getName().lastIndexOf(".")));
                                videoEntity.setExt(file.getName().substring(file.getName().lastIndexOf(".")));
                                videoEntity.setPath(uri.toString());
                                videoEntity.setFolderId(folderId);
                                videoEntity.setFolderPath(file.getParent());
                                videoEntity.setPrivatePath(privateUri.toString());
                                videoEntity.setPrivate(true);
                                // The generated row id is set on the entity before getVideoInfo,
                                // which names the thumbnail file after that id.
                                long id = mMediaDatabase.privateDao().insert(videoEntity);
                                videoEntity.setId(id);
                                // Queued on the thumbnail thread, so metadata extraction runs
                                // outside this transaction and may finish after the scan has
                                // posted true.
                                getVideoInfo(videoEntity);
                            }
                        }
                    });
                    liveData.postValue(true);
                } catch (Exception e) {
                    liveData.postValue(true);
                    e.printStackTrace();
                }
            });
        } else {
            File privateFolder = createPrivateFolder();
            if (privateFolder == null || !privateFolder.exists()) {
                liveData.setValue(true);
                return liveData;
            }

            // Legacy branch. It runs on the networkIO executor and does not wrap its inserts in a
            // transaction.
            mMediaExecutors.networkIO().execute(() -> {
                try {
                    movePrivateFileToOwnFolder();

                    File config = new File(privateFolder, ".config");
                    if (!config.exists()) {
                        liveData.postValue(true);
                        return;
                    }

                    Moshi moshi = new Moshi.Builder()
                            .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                            .build();
                    JsonAdapter<Map<String, String>> mapJsonAdapter = moshi.adapter((Type) Map.class);

                    Source source = Okio.source(config);
                    Map<String, String> videoFileMap = mapJsonAdapter.fromJson(Okio.buffer(source));
                    if (videoFileMap == null || videoFileMap.isEmpty()) {
                        liveData.postValue(true);
                        return;
                    }

                    for (Map.Entry<String, String> entry : videoFileMap.entrySet()) {
                        File file = new File(entry.getKey());
                        File privateFile = new File(entry.getValue());
                        if (!privateFile.exists()) {
                            continue;
                        }
                        // The same direct-child check as the scoped branch, done here with
                        // canonical java.io paths.
                        if (!isInsideFolder(privateFolder, privateFile)) {
                            continue;
                        }
                        // A hidden file that already has a row is skipped entirely. Legacy rows
                        // are only added, never refreshed.
                        PrivateVideoEntity videoEntity = mMediaDatabase.privateDao().getVideoByPath(entry.getValue());
                        if (videoEntity != null)
                            continue;

                        FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderByPath(file.getParent());
                        long folderId;
                        if (folderEntity == null) {
                            folderEntity = new FolderEntity(privateFile.lastModified(),
                                    file.getParentFile().getName(), file.getParent());
                            folderId = mMediaDatabase.folderDao().insert(folderEntity);
                        } else {
                            folderId = folderEntity.getId();
                            //最新的视频比文件夹的最新视频更新，更新文件夹的最新视频时间
                            if (folderEntity.getDateModified() <= privateFile.lastModified()) {
                                folderEntity.setDateModified(privateFile.lastModified());
                                mMediaDatabase.folderDao().update(folderEntity);
                            }
                        }

                        videoEntity = new PrivateVideoEntity();
                        videoEntity.setSize(privateFile.length());
                        videoEntity.setDateModified(privateFile.lastModified());
                        videoEntity.setTitle(file.getName().substring(0, file.getName().lastIndexOf(".")));
                        videoEntity.setPath(file.getPath());
                        videoEntity.setFolderId(folderId);
                        videoEntity.setFolderPath(file.getParent());
                        videoEntity.setPrivatePath(privateFile.getPath());
                        videoEntity.setPrivate(true);
                        long id = mMediaDatabase.privateDao().insert(videoEntity);
                        videoEntity.setId(id);
                        getVideoInfo(videoEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted after both normal completion and a caught exception, so observers always
                // get exactly one true.
                liveData.postValue(true);
            });
        }
        return liveData;
    }

    /**
     * 更新视频到数据库
     *
     * @param videoEntites 视频信息
     */
    public void updateVideo(PrivateVideoEntity... videoEntites) {
        // Runs asynchronously and reports nothing back. All given entities are updated in a single
        // transaction.
        mMediaExecutors.diskIO().execute(() -> mMediaDatabase.runInTransaction(() -> mMediaDatabase.privateDao().update(videoEntites)));
    }

    /**
     * 设置文件隐藏
     *
     * @param set true：进行隐藏操作；false：进行公开操作
     */
    public LiveData<Boolean> setPrivate(VideoEntity videoEntity, boolean set) {
        // Posts false on any failed step or exception. On success true is posted from inside the
        // database transaction, after the rows have been moved between tables.
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        mMediaExecutors.diskIO().execute(() -> {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    File privateFolder = createPrivateFolder();
                    if (privateFolder == null) {
                        liveData.postValue(false);
                        return;
                    }
                    File config = new File(privateFolder, ".config");
                    if (!isFileExists(mApplication.getApplicationContext(), config)) {
                        // A missing config is created empty. It then parses to null below and is
                        // treated as an empty map.
                        createFile(mApplication.getApplicationContext(), null, privateFolder, ".config");
                    }

                    Moshi moshi = new Moshi.Builder()
                            .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                            .build();
                    JsonAdapter<Map<String, String>> mapJsonAdapter = moshi.adapter((Type) Map.class);
                    Uri configUri = getDocumentUriFromFile(mApplication, config);
                    if (configUri == null) {
                        liveData.postValue(false);
                        return;
                    }
                    ParcelFileDescriptor descriptor = mApplication.getContentResolver().openFileDescriptor(configUri, "r");
                    if (descriptor == null) {
                        liveData.postValue(false);
                        return;
                    }
                    FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
                    Map<String, String> videoFileMap = mapJsonAdapter.fromJson(Okio.buffer(Okio.source(inputStream)));
                    inputStream.close();
                    descriptor.close();
                    if (videoFileMap == null) {
                        videoFileMap = new HashMap<>();
                    }

                    if (set) {
                        // 隐藏操作
                        if (!isFileExists(mApplication.getApplicationContext(), Uri.parse(videoEntity.getPath()))) {
                            liveData.postValue(false);
                            return;
                        }
                        // The original file is rebuilt from folder path, title and extension, for
                        // example "/storage/emulated/0/DCIM" with "clip" and ".mp4". This path
                        // becomes the config key.
                        File originFile = new File(videoEntity.getFolderPath(), videoEntity.getTitle() + videoEntity.getExt());
                        String newTitle = videoEntity.getTitle() + videoEntity.getExt() + "_" + System.currentTimeMillis();
                        // The file is renamed in place to "clip.mp4_<millis>" before the move. The
                        // returned URI is the move source.
                        Uri tempUri = renameFile(mApplication.getApplicationContext(), originFile, newTitle);
                        if (tempUri == null) {
                            liveData.postValue(false);
                            return;
                        }

                        Uri oldFolderUri = getDocumentUriFromFile(mApplication, new File(videoEntity.getFolderPath()));
                        Uri newFolderUri = getDocumentUriFromFile(mApplication, privateFolder);
                        if (oldFolderUri == null || newFolderUri == null) {
                            liveData.postValue(false);
                            return;
                        }

                        // Order of steps: move, then write the config, then update the database. A
                        // failure after the move posts false while the file already sits in the
                        // private folder.
                        Uri privateUri = DocumentsContract.moveDocument(mApplication.getContentResolver(), tempUri, oldFolderUri, newFolderUri);
                        if (privateUri == null) {
                            liveData.postValue(false);
                            return;
                        }

                        ParcelFileDescriptor configDescriptor = mApplication.getContentResolver().openFileDescriptor(configUri, "rwt");
                        if (configDescriptor == null) {
                            liveData.postValue(false);
                            return;
                        }
                        // Stores original path to hidden document URI. A later scan uses this pair
                        // to rebuild the row, and unhiding removes it by the same key.
                        videoFileMap.put(originFile.getPath(), privateUri.toString());
                        String jsonModeString = mapJsonAdapter.toJson(videoFileMap);
                        FileWriter fileWriter = new FileWriter(configDescriptor.getFileDescriptor());
                        fileWriter.write(jsonModeString);
                        fileWriter.close();
                        configDescriptor.close();

                        mMediaDatabase.runInTransaction(() -> {
                            // The hidden copy is built from the public entity. Insert into the
                            // private table and delete from the video table happen in one
                            // transaction.
                            PrivateVideoEntity videoEntity1 = new PrivateVideoEntity(videoEntity);
                            videoEntity1.setPrivate(true);
                            videoEntity1.setPrivatePath(privateUri.toString());

                            mMediaDatabase.privateDao().insert(videoEntity1);
                            mMediaDatabase.videoDao().delete(videoEntity);

                            liveData.postValue(true);
                        });
                    } else {
                        // 公开操作
                        Uri privateFileUri = Uri.parse(videoEntity.getPrivatePath());
                        if (!isFileExists(mApplication.getApplicationContext(), privateFileUri)) {
                            liveData.postValue(false);
                            return;
                        }
                        File targetFile = new File(videoEntity.getFolderPath(), videoEntity.getTitle() + videoEntity.getExt());
                        // The hidden file is renamed back to title plus extension while still in
                        // the private folder, then moved to its original folder.
                        Uri tempUri = DocumentsContract.renameDocument(mApplication.getContentResolver()
                                , Uri.parse(videoEntity.getPrivatePath()), videoEntity.getTitle() + videoEntity.getExt());
                        if (tempUri == null) {
                            liveData.postValue(false);
                            return;
                        }

                        Uri oldFolderUri = getDocumentUriFromFile(mApplication, privateFolder);
                        Uri newFolderUri = getDocumentUriFromFile(mApplication, targetFile.getParentFile());
                        if (oldFolderUri == null || newFolderUri == null) {
                            liveData.postValue(false);
                            return;
                        }

                        Uri uri = DocumentsContract.moveDocument(mApplication.getContentResolver(), tempUri, oldFolderUri, newFolderUri);
                        if (uri == null) {
                            liveData.postValue(false);
                            return;
                        }

                        ParcelFileDescriptor configDescriptor = mApplication.getContentResolver().openFileDescriptor(configUri, "rwt");
                        if (configDescriptor == null) {
                            liveData.postValue(false);
                            return;
                        }

                        // The key removed is folder path plus title plus extension, which matches
                        // the key written when the video was hidden.
                        videoFileMap.remove(targetFile.getPath());
                        String jsonModeString = mapJsonAdapter.toJson(videoFileMap);
                        FileWriter fileWriter = new FileWriter(configDescriptor.getFileDescriptor());
                        fileWriter.write(jsonModeString);
                        fileWriter.close();
                        configDescriptor.close();

                        mMediaDatabase.runInTransaction(() -> {
                            // The private row's id is saved before it is reset to 0 for the
                            // video-table insert, and is then used to delete the private row.
                            long id = videoEntity.getId();
                            videoEntity.setId(0);
                            videoEntity.setPrivate(false);
                            // 先按真实路径从媒体库查询，查不到时由文档Uri获取媒体Uri
                            Cursor cursor = mApplication.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?"
                                    , new String[]{new File(videoEntity.getFolderPath(), videoEntity.getTitle() + videoEntity.getExt()).getPath()}, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                                Uri newPath = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                                videoEntity.setPath(newPath.toString());
                                cursor.close();
                            } else {
                                Uri videoUri = MediaStore.getMediaUri(mApplication.getApplicationContext(), uri);
                                if (videoUri != null) {
                                    videoEntity.setPath(videoUri.toString());
                                }
                            }
                            videoEntity.setPrivatePath(null);
                            // A folder row is created when none exists for the original directory,
                            // using this video's date and thumbnail as its first values.
                            FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderByPath(videoEntity.getFolderPath());
                            if (folderEntity == null) {
                                folderEntity = new FolderEntity(videoEntity.getDateModified()
                                        , targetFile.getParentFile().getName()
                                        , videoEntity.getFolderPath());
                                folderEntity.setThumbnail(videoEntity.getThumbnail());
                                long folderId = mMediaDatabase.folderDao().insert(folderEntity);
                                videoEntity.setFolderId(folderId);
                            } else {
                                videoEntity.setFolderId(folderEntity.getId());
                            }
                            mMediaDatabase.videoDao().insert(videoEntity);
                            mMediaDatabase.privateDao().delete(id);

                            liveData.postValue(true);
                        });

                    }
                } else {
                    // Legacy branch: hiding and unhiding are plain file moves, and the entity's
                    // path is a filesystem path.
                    File privateFolder = createPrivateFolder();
                    if (privateFolder == null) {
                        liveData.postValue(false);
                        return;
                    }

                    File config = new File(privateFolder, ".config");
                    if (!config.exists()) {
                        // A new empty config parses to null and is then treated as an empty map.
                        config.createNewFile();
                    }

                    Moshi moshi = new Moshi.Builder()
                            .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                            .build();
                    JsonAdapter<Map<String, String>> mapJsonAdapter = moshi.adapter((Type) Map.class);
                    Source source = Okio.source(config);
                    Map<String, String> videoFileMap = mapJsonAdapter.fromJson(Okio.buffer(source));
                    if (videoFileMap == null) {
                        videoFileMap = new HashMap<>();
                    }

                    if (set) {
                        // 隐藏操作
                        File originFile = new File(videoEntity.getPath());
                        if (!originFile.exists()) {
                            liveData.postValue(false);
                            return;
                        }
                        // The hidden name is title plus extension plus "_" and the current millis,
                        // for example "clip.mp4_<millis>" in the private folder.
                        File targetFile = new File(privateFolder, videoEntity.getTitle() + videoEntity.getExt() + "_" + System.currentTimeMillis());

                        boolean move = moveFile(originFile, targetFile);
                        if (!move) {
                            liveData.postValue(false);
                            return;
                        }

                        // The key is the entity's plain path. Unhiding removes the entry by that
                        // same path.
                        videoFileMap.put(videoEntity.getPath(), targetFile.getPath());
                        String jsonModeString = mapJsonAdapter.toJson(videoFileMap);
                        FileWriter fileWriter = new FileWriter(config);
                        fileWriter.write(jsonModeString);
                        fileWriter.close();

                        mMediaDatabase.runInTransaction(() -> {
                            PrivateVideoEntity videoEntity1 = new PrivateVideoEntity(videoEntity);
                            videoEntity1.setPrivate(true);
                            videoEntity1.setPrivatePath(targetFile.getPath());

                            mMediaDatabase.privateDao().insert(videoEntity1);
                            mMediaDatabase.videoDao().delete(videoEntity);

                            // Asks the media scanner to rescan both the hidden path and the
                            // original path, so MediaStore reflects that the file has moved.
                            MediaScannerConnection.scanFile(mApplication.getApplicationContext()
                                    , new String[]{videoEntity1.getPrivatePath()
                                            , videoEntity1.getPath()}, null, null);

                            liveData.postValue(true);
                        });
                    } else {
                        // 公开操作
                        File originFile = new File(videoEntity.getPrivatePath());
                        if (!originFile.exists()) {
                            liveData.postValue(false);
                            return;
                        }

                        File targetFile = new File(videoEntity.getPath());
                        // Missing parent directories of the original location are recreated so the
                        // move back can succeed.
                        if (targetFile.getParentFile() != null) {
                            if (!targetFile.getParentFile().exists()) {
                                targetFile.getParentFile().mkdirs();
                            }
                        }

                        if (!moveFile(originFile, targetFile)) {
                            liveData.postValue(false);
                            return;
                        }

                        // The entry is removed by the restored path, which equals the key written
                        // when hiding.
                        videoFileMap.remove(videoEntity.getPath());
                        String jsonModeString = mapJsonAdapter.toJson(videoFileMap);
                        FileWriter fileWriter = new FileWriter(config);
                        fileWriter.write(jsonModeString);
                        fileWriter.close();

                        mMediaDatabase.runInTransaction(() -> {
                            long id = videoEntity.getId();
                            videoEntity.setId(0);
                            videoEntity.setPrivate(false);
                            videoEntity.setPrivatePath(null);
                            FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderByPath(videoEntity.getFolderPath());
                            if (folderEntity == null) {
                                folderEntity = new FolderEntity(videoEntity.getDateModified()
                                        , targetFile.getParentFile().getName()
                                        , videoEntity.getFolderPath());
                                folderEntity.setThumbnail(videoEntity.getThumbnail());
                                long folderId = mMediaDatabase.folderDao().insert(folderEntity);
                                videoEntity.setFolderId(folderId);
                            } else {
                                videoEntity.setFolderId(folderEntity.getId());
                            }

                            mMediaDatabase.videoDao().insert(videoEntity);
                            mMediaDatabase.privateDao().delete(id);

                            MediaScannerConnection.scanFile(mApplication.getApplicationContext()
                                    , new String[]{originFile.getPath()
                                            , videoEntity.getPath()}, null, null);

                            liveData.postValue(true);
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed config write or a failed transaction, ends
                // with false.
                e.printStackTrace();
                liveData.postValue(false);
            }
        });
        return liveData;
    }

    /**
     * 删除文件
     */
    public LiveData<Boolean> deleteVideo(List<VideoEntity> videoEntities) {
        // All work, file deletions included, runs inside one database transaction on diskIO. Only
        // the database part of it can be rolled back.
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        mMediaExecutors.diskIO().execute(() -> {
            mMediaDatabase.runInTransaction(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    try {
                        File privateFolder = createPrivateFolder();
                        if (privateFolder == null) {
                            liveData.postValue(false);
                            return;
                        }
                        if (!isFileExists(mApplication, privateFolder)) {
                            liveData.postValue(false);
                            return;
                        }

                        // The config is read only if it exists and has a document URI. Otherwise
                        // videoFileMap stays null and the config is never rewritten.
                        File config = new File(privateFolder, ".config");
                        Uri configUri = getDocumentUriFromFile(mApplication, config);
                        Map<String, String> videoFileMap = null;
                        Moshi moshi = null;
                        JsonAdapter<Map<String, String>> mapJsonAdapter = null;
                        if (isFileExists(mApplication.getApplicationContext(), config) && configUri != null) {
                            ParcelFileDescriptor descr = mApplication.getContentResolver().openFileDescriptor(configUri, "r");
                            if (descr != null) {
                                FileInputStream inputStream = new FileInputStream(descr.getFileDescriptor());

                                moshi = new Moshi.Builder()
                                        .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                                        .build();
                                mapJsonAdapter = moshi.adapter((Type) Map.class);
                                videoFileMap = mapJsonAdapter.fromJson(Okio.buffer(Okio.source(inputStream)));

                                inputStream.close();
                                descr.close();
                            }
                        }

                        for (int i = 0; i < videoEntities.size(); i++) {
                            Uri fileUri;
                            // Private paths may be URIs or plain paths. A null private path throws
                            // here, and the catch then posts false.
                            if (videoEntities.get(i).getPrivatePath().startsWith("content://")) {
                                fileUri = Uri.parse(videoEntities.get(i).getPrivatePath());
                            } else {
                                fileUri = getDocumentUriFromFile(mApplication.getApplicationContext()
                                        , new File(videoEntities.get(i).getPrivatePath()));
                            }
                            if (fileUri == null) {
                                continue;
                            }

                            // Only when deleteDocument succeeds are the config entry, the database
                            // row and the thumbnail removed. A failed deletion leaves all three in
                            // place.
                            if (DocumentsContract.deleteDocument(mApplication.getContentResolver(), fileUri)) {
                                if (videoFileMap != null) {
                                    // The config key is rebuilt as folder path plus title plus
                                    // extension, matching the key used when the video was hidden.
                                    File oldFile = new File(videoEntities.get(i).getFolderPath(),
                                            videoEntities.get(i).getTitle() + videoEntities.get(i).getExt());
                                    videoFileMap.remove(oldFile.getPath());
                                }
                                mMediaDatabase.privateDao().delete(videoEntities.get(i).getId());
                                File fileThumbnail = new File(videoEntities.get(i).getThumbnail());
                                if (fileThumbnail.exists()) {
                                    fileThumbnail.delete();
                                }
                            }
                        }

                        // Whenever videoFileMap is non-null, mapJsonAdapter was created in the
                        // same step, so writing back cannot meet a null adapter.
                        if (videoFileMap != null) {
                            ParcelFileDescriptor descriptor = mApplication.getContentResolver().openFileDescriptor(configUri, "rwt");
                            if (descriptor != null) {
                                String jsonModeString = mapJsonAdapter.toJson(videoFileMap);
                                FileWriter fileWriter = new FileWriter(descriptor.getFileDescriptor());
                                fileWriter.write(jsonModeString);
                                fileWriter.close();
                                descriptor.close();
                            }
                        }

                        liveData.postValue(true);
                    } catch (Exception e) {
                        liveData.postValue(false);
                        e.printStackTrace();
                    }
                } else {
                    // Legacy branch: one MediaStore Files delete per video, selected by DATA equal
                    // to its private path. Appending "" turns a null path into the string "null".
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    for (VideoEntity videoEntity : videoEntities) {
                        ContentProviderOperation videoOperation = ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                                .withSelection(MediaStore.MediaColumns.DATA + "=?", new String[]{videoEntity.getPrivatePath() + ""})
                                .build();
                        operations.add(videoOperation);
                    }

                    try {
                        // applyBatch returns one result per operation in order, so result index i
                        // corresponds to videoEntities index i in the loop below.
                        ContentProviderResult[] result = mApplication
                                .getApplicationContext().getContentResolver().applyBatch(MediaStore.AUTHORITY, operations);

                        File privateFolder = createPrivateFolder();
                        File config = new File(privateFolder, ".config");
                        // A newly created config is seeded with "{}" so that it parses as an empty
                        // map.
                        if (!config.exists()) {
                            config.createNewFile();
                            FileWriter fileWriter = new FileWriter(config);
                            fileWriter.write("{}");
                            fileWriter.close();
                        }

                        Moshi moshi = new Moshi.Builder()
                                .add(DefaultOnDataMismatchAdapter.newFactory(Map.class, null))
                                .build();
                        JsonAdapter<Map<String, String>> mapJsonAdapter = moshi.adapter((Type) Map.class);

                        Source source = Okio.source(config);
                        Map<String, String> videoFileMap = mapJsonAdapter.fromJson(Okio.buffer(source));
                        if (videoFileMap == null) {
                            videoFileMap = new HashMap<>();
                        }

                        // Each file is also deleted directly with File.delete, whatever the
                        // MediaStore result was. Its row and thumbnail follow.
                        for (int i = 0; i < result.length; i++) {
                            File oldFile = new File(videoEntities.get(i).getPrivatePath());
                            File fileThumbnail = new File(videoEntities.get(i).getThumbnail());
                            if (oldFile.exists()) {
                                oldFile.delete();
                            }
                            //删除关联的数据
                            mMediaDatabase.privateDao().delete(videoEntities.get(i).getId());
                            if (fileThumbnail.exists()) {
                                fileThumbnail.delete();
                            }
                            // The legacy config key is the entity's plain path. The config is
                            // rewritten after every single removal.
                            videoFileMap.remove(videoEntities.get(i).getPath());
                            String jsonModeString = mapJsonAdapter.toJson(videoFileMap);
                            FileWriter fileWriter = new FileWriter(config);
                            fileWriter.write(jsonModeString);
                            fileWriter.close();
                        }
                        liveData.postValue(true);
                    } catch (Exception e) {
                        liveData.postValue(false);
                        e.printStackTrace();
                    }
                }
            });
        });
        return liveData;
    }


    /**
     * 获取视频时长，视频画面宽高信息
     */
    private void getVideoInfo(PrivateVideoEntity videoEntity) {
        // Runs on the thumbnail thread, fills only fields that are still 0, and writes back only
        // if something changed.
        mMediaExecutors.thumbnailThread().execute(() -> {
            File thumbnailFolderPath = new File(mApplication.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail");
            if (!thumbnailFolderPath.exists()) {
                thumbnailFolderPath.mkdir();
            }
            boolean isUpdate = false;
            // Skipped once extraction has failed three times: the count goes 0, 1, 2 on failing
            // attempts and reaches 3, which is greater than 2.
            if (videoEntity.getThumbnailErrorCount() > 2) {
                return;
            }
            MediaMetadataRetriever retriever = null;
            try {
                // The retriever is created lazily on the first field that needs it and reused for
                // the rest, so at most one data source is opened.
                if (videoEntity.getDuration() == 0) {

                    retriever = new MediaMetadataRetriever();
                    // The private path is parsed as a Uri. A plain legacy path gives a Uri without
                    // a scheme, which the retriever opens as a file path.
                    retriever.setDataSource(mApplication.getApplicationContext(), Uri.parse(videoEntity.getPrivatePath()));
                    // Duration is returned in milliseconds as a string. A missing value stores 0,
                    // so extraction is tried again on the next call.
                    String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (!TextUtils.isEmpty(durationString)) {
                        videoEntity.setDuration(Long.parseLong(durationString));
                    } else {
                        videoEntity.setDuration(0L);
                    }
                    isUpdate = true;
                }
                if (videoEntity.getWidth() == 0) {
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(mApplication.getApplicationContext(), Uri.parse(videoEntity.getPrivatePath()));
                    }
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    videoEntity.setWidth(TextUtils.isEmpty(width) ? 0 : Integer.parseInt(width));
                    isUpdate = true;
                }
                if (videoEntity.getHeight() == 0) {
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(mApplication.getApplicationContext(), Uri.parse(videoEntity.getPrivatePath()));
                    }
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    videoEntity.setHeight(TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height));
                    isUpdate = true;
                }
                //生成缩略图
                String videoThumbPath = thumbnailFolderPath.getPath() + File.separator + "private_" + videoEntity.getId();
                File fileThumbnail = new File(videoThumbPath);
                if (!fileThumbnail.exists()) {
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(mApplication.getApplicationContext(), Uri.parse(videoEntity.getPrivatePath()));
                    }
                    // Videos shorter than 5000 ms pass -1, which lets the retriever pick the
                    // frame. Longer ones use 3,000,000 microseconds, that is 3 s, snapped to the
                    // nearest sync frame.
                    Bitmap bitmap = retriever.getFrameAtTime(videoEntity.getDuration() < 5 * 1000 ? -1 : 3 * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        // Landscape or square frames are cropped to 480x270 and portrait frames to
                        // 270x480. OPTIONS_RECYCLE_INPUT recycles the full-size frame.
                        boolean orientation = videoEntity.getWidth() >= videoEntity.getHeight();
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, orientation ? 480 : 270, orientation ? 270 : 480,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        if (bitmap != null) {
                            FileOutputStream fos = new FileOutputStream(fileThumbnail);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                            fos.flush();
                            fos.close();
                        }
                        // The thumbnail path is recorded whenever a frame was grabbed, even if
                        // cropping returned null and no file was written.
                        videoEntity.setThumbnail(videoThumbPath);
                        isUpdate = true;
                    }
                }
                if (isUpdate) {
                    // Updates the row and, if this video is at least as new as its folder, also
                    // sets it as the folder's thumbnail, all in one transaction.
                    mMediaDatabase.runInTransaction(() -> {
                        mMediaDatabase.privateDao().update(videoEntity);
                        FolderEntity folderEntity = mMediaDatabase.folderDao().getFolderById(videoEntity.getFolderId());
                        //更新当前文件的缩略图到文件夹中
                        if (folderEntity != null && folderEntity.getDateModified() <= videoEntity.getDateModified()) {
                            folderEntity.setThumbnail(videoEntity.getThumbnail());
                            mMediaDatabase.folderDao().update(folderEntity);
                        }
                    });
                }
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed attempt increments the error count and persists it, so repeated
                // failures eventually stop further extraction for this video.
                videoEntity.setThumbnailErrorCount(videoEntity.getThumbnailErrorCount() + 1);
                mMediaDatabase.privateDao().update(videoEntity);
                if (retriever != null) {
                    try { retriever.release(); } catch (java.io.IOException ignored) { }
                }
            }
        });
    }

    /**
     * 判断文件是否直接位于指定目录中
     */
    private static boolean isInsideFolder(File folder, File file) {
        // Canonical paths resolve ".." and symbolic links, so only a file whose real parent is
        // exactly the folder counts. For example, with folder /a/b, /a/b/c.mp4 is true and
        // /a/b/d/c.mp4 is false.
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(folder.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断文档是否直接位于指定文档目录中
     */
    private static boolean isDocumentInFolder(Uri folderUri, Uri documentUri) {
        // A document counts as inside only with the same authority and a document id equal to the
        // folder id, then "/", then one non-empty segment. For example, with folder id "F",
        // "F/v.mp4" is true and "F/sub/v.mp4" is false.
        try {
            if (!TextUtils.equals(folderUri.getAuthority(), documentUri.getAuthority())) {
                return false;
            }
            String prefix = DocumentsContract.getDocumentId(folderUri) + "/";
            String documentId = DocumentsContract.getDocumentId(documentUri);
            if (!documentId.startsWith(prefix)) {
                return false;
            }
            String name = documentId.substring(prefix.length());
            return !name.isEmpty() && !name.contains("/") && !name.equals(".") && !name.equals("..");
        } catch (IllegalArgumentException e) {
            // getDocumentId throws IllegalArgumentException for URIs that are not document URIs.
            // Such input is treated as outside the folder.
            return false;
        }
    }

    /**
     * 解析失败时返回默认值的适配器
     */
    static class DefaultOnDataMismatchAdapter<T> extends JsonAdapter<T> {
        /**
         * Wraps the adapter that would otherwise handle the type and substitutes defaultValue
         * whenever reading fails.
         */
        private final JsonAdapter<T> delegate;
        private final T defaultValue;

        public static <T> JsonAdapter.Factory newFactory(Class<T> type, T defaultValue) {
            return new JsonAdapter.Factory() {
                @Override
                public JsonAdapter<?> create(Type requestedType, Set<? extends Annotation> annotations, Moshi moshi) {
                    // Matches only when the requested type is identical to the given class, here
                    // the raw Map.class, not a parameterized Map type.
                    if (type != requestedType) {
                        return null;
                    }
                    // nextAdapter returns the adapter that comes after this factory, so the
                    // wrapper delegates instead of resolving back to itself.
                    JsonAdapter<T> delegate = moshi.nextAdapter(this, type, annotations);
                    return new DefaultOnDataMismatchAdapter<>(delegate, defaultValue);
                }
            };
        }

        private DefaultOnDataMismatchAdapter(JsonAdapter<T> delegate, T defaultValue) {
            this.delegate = delegate;
            this.defaultValue = defaultValue;
        }

        @Override
        public T fromJson(JsonReader reader) throws IOException {
            // Parsing runs on a peeked copy of the reader. On success the real reader skips the
            // value and stays aligned; on failure the default is returned without touching it.
            JsonReader peeked = reader.peekJson();
            T result;
            try {
                result = delegate.fromJson(peeked);
                reader.skipValue();
            } catch (Exception e) {
                // Any exception, such as malformed JSON or a non-object value, yields the default,
                // which is null for every factory registered above.
                result = defaultValue;
            } finally {
                peeked.close();
            }
            return result;
        }

        @Override
        public void toJson(JsonWriter writer, T value) throws IOException {
            delegate.toJson(writer, value);
        }
    }
}
