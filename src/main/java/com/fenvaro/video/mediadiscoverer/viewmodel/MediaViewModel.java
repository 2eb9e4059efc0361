/*
 * Turns screen requests about videos, folders, private videos and the recycle bin into
 * DataRepository calls. Most operations use a pair of LiveData: a trigger method sets an input
 * MutableLiveData, and a result LiveData built with Transformations.switchMap calls the repository
 * with that input. Callers observe the result through a getter and then call the trigger. Requests
 * that need two arguments are packed into a one-entry map or LongSparseArray and unpacked inside
 * the switchMap lambda. Other methods skip the pairs and either return the repository's LiveData
 * directly or call the repository synchronously.
 */
package com.fenvaro.video.mediadiscoverer.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.mediadiscoverer.data.repository.DataRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built only through the nested Factory because the constructor is private. Each switchMap result
 * observes its input only while the result itself has an active observer. If several inputs are
 * set while nobody observes, only the latest one runs once an observer attaches.
 */
public class MediaViewModel extends AndroidViewModel {
    /**
     * Set once in the constructor from the shared DataRepository instance. Every switchMap lambda
     * and every direct-call method reads it.
     */
    private DataRepository mDataRepository;
    /**
     * The input type is Void, so triggers set null. setValue(null) still counts as a new value, so
     * switchMap runs the scan again.
     */
    private final MutableLiveData<Void> mScanInputLiveData;
    private final LiveData<Boolean> mScanCompletedLiveData;

    private final MutableLiveData<String> mLoadVideoInputLiveData;
    private final LiveData<List<VideoEntity>> mLoadVideoCompletedLiveData;

    /**
     * Carries one folder id mapped to its sort order, since a single MutableLiveData can hold only
     * one value.
     */
    private final MutableLiveData<LongSparseArray<String>> mLoadVideoByFolderIdInputLiveData;
    private final LiveData<List<VideoEntity>> mLoadVideoByFolderIdCompletedLiveData;

    /**
     * Key is the new name and value is the video to rename, so null is allowed as a name because
     * HashMap accepts a null key.
     */
    private final MutableLiveData<Map<String, VideoEntity>> mRenameVideoInputLiveData;
    private final LiveData<Exception> mRenameVideoCompletedLiveData;

    private final MutableLiveData<List<VideoEntity>> mDeleteVideoInputLiveData;
    private final LiveData<Exception> mDeleteVideoCompletedLiveData;

    /**
     * Key is the search text and value is the sort order.
     */
    private final MutableLiveData<Map<String, String>> mQueryVideoInputLiveData;
    private final LiveData<List<VideoEntity>> mQueryVideoCompletedLiveData;

    private final MutableLiveData<String> mLoadFoldersInputLiveData;
    private final LiveData<List<FolderEntity>> mLoadFoldersCompletedLiveData;

    /**
     * Key is the folder sort order and value is the video sort order.
     */
    private final MutableLiveData<Map<String, String>> mLoadFolderWithVideoInputLiveData;
    private final LiveData<List<FolderWithVideoEntity>> mLoadFolderWithVideoCompletedLiveData;

    private final MutableLiveData<Map<String, FolderEntity>> mRenameFolderInputLiveData;
    private final LiveData<Exception> mRenameFolderCompletedLiveData;

    private final MutableLiveData<List<FolderEntity>> mDeleteFolderInputLiveData;
    private final LiveData<Exception> mDeleteFolderCompletedLiveData;

    private final MutableLiveData<Bitmap> mScreenShotInputLiveData;
    private final LiveData<String> mScreenShotCompletedLiveData;

    private final MutableLiveData<Void> mScanPrivateInputLiveData;
    private final LiveData<Boolean> mScanPrivateCompletedLiveData;

    /**
     * Key is the video and value is the target private flag.
     */
    private final MutableLiveData<Map<VideoEntity, Boolean>> mPrivateInputLiveData;
    private final LiveData<Boolean> mPrivateCompletedLiveData;

    private final MutableLiveData<String> mLoadPrivateVideosInputLiveData;
    private final LiveData<List<PrivateVideoEntity>> mLoadPrivateVideosCompletedLiveData;


    private final MutableLiveData<List<VideoEntity>> mMoveToRecycleBinLiveData;
    private final LiveData<Boolean> mMoveToRecycleBinCompletedLiveData;

    private final MutableLiveData<List<RecycleBinEntity>> mRemoveFromRecycleBinLiveData;
    private final LiveData<Boolean> mRemoveFromRecycleBinCompletedLiveData;

    private final MutableLiveData<List<RecycleBinEntity>> mRestoreVideoLiveData;
    private final LiveData<Boolean> mRestoreVideoCompletedLiveData;

    private final MutableLiveData<Void> mListRecycleBinLiveData;
    private final LiveData<List<RecycleBinEntity>> mListRecycleBinCompletedLiveData;

    /**
     * Builds every input/result pair up front, so each getter returns the same LiveData instance
     * for the whole life of the view model.
     */
    private MediaViewModel(@NonNull Application application) {
        super(application);
        mDataRepository = DataRepository.getInstance(application);

        mScanInputLiveData = new MutableLiveData<>();
        // Every trigger calls scanVideos again. switchMap drops the LiveData from an earlier call,
        // so observers only see the newest scan.
        mScanCompletedLiveData = Transformations.switchMap(mScanInputLiveData, input -> mDataRepository.scanVideos());

        mLoadVideoInputLiveData = new MutableLiveData<>();
        mLoadVideoCompletedLiveData = Transformations.switchMap(mLoadVideoInputLiveData, input -> {
            // Null or "" becomes "date_modified DESC". loadVideo() sends "" and therefore lands
            // here.
            if (TextUtils.isEmpty(input)) {
                input = "date_modified DESC";
            }
            return mDataRepository.getVideoObserver(input);
        });

        mLoadVideoByFolderIdInputLiveData = new MutableLiveData<>();
        mLoadVideoByFolderIdCompletedLiveData = Transformations.switchMap(mLoadVideoByFolderIdInputLiveData, input -> {
            // These defaults stay only if the array is empty. The loop keeps the last pair, and
            // loadVideoByFolderId always sends exactly one pair. Unlike the other loaders, an
            // empty order is passed through unchanged. For example, loadVideoByFolderId(7) sends
            // {7: ""} and calls getVideoByFolderObserver(7, "").
            long folderId = 0;
            String order = "";
            for (int i = 0; i < input.size(); i++) {
                folderId = input.keyAt(i);
                order = input.valueAt(i);
            }
            return mDataRepository.getVideoByFolderObserver(folderId, order);
        });

        mRenameVideoInputLiveData = new MutableLiveData<>();
        mRenameVideoCompletedLiveData = Transformations.switchMap(mRenameVideoInputLiveData, input -> {
            // With an empty map both values stay null and reach renameVideo as null.
            // renameVideoWithObserver always puts in one entry.
            String newName = null;
            VideoEntity videoEntity = null;
            for (Map.Entry<String, VideoEntity> entry : input.entrySet()) {
                newName = entry.getKey();
                videoEntity = entry.getValue();
            }
            return mDataRepository.renameVideo(videoEntity, newName);
        });

        mDeleteVideoInputLiveData = new MutableLiveData<>();
        // The result carries an Exception, which the repository presumably leaves null on success.
        // That depends on the repository, so observers should check for null.
        mDeleteVideoCompletedLiveData = Transformations.switchMap(mDeleteVideoInputLiveData, input -> {
            return mDataRepository.deleteVideo(input);
        });

        mQueryVideoInputLiveData = new MutableLiveData<>();
        mQueryVideoCompletedLiveData = Transformations.switchMap(mQueryVideoInputLiveData, input -> {
            // For example, queryVideo("cat") sends {"cat": "date_modified DESC"}. The lambda then
            // calls queryVideo("cat", "date_modified DESC"). queryVideo("cat", "") would fall back
            // to the same order through the check below.
            String query = null;
            String order = null;
            for (Map.Entry<String, String> entry : input.entrySet()) {
                query = entry.getKey();
                order = entry.getValue();
            }
            if (TextUtils.isEmpty(order)) {
                order = "date_modified DESC";
            }
            return mDataRepository.queryVideo(query, order);
        });

        mLoadFoldersInputLiveData = new MutableLiveData<>();
        // An empty or null order falls back to "date_modified DESC", the same value loadFolders()
        // sends.
        mLoadFoldersCompletedLiveData = Transformations.switchMap(mLoadFoldersInputLiveData, sortOrder -> {
            if (TextUtils.isEmpty(sortOrder)) {
                sortOrder = "date_modified DESC";
            }
            return mDataRepository.getFoldersObserver(sortOrder);
        });

        mLoadFolderWithVideoInputLiveData = new MutableLiveData<>();
        mLoadFolderWithVideoCompletedLiveData = Transformations.switchMap(mLoadFolderWithVideoInputLiveData, input -> {
            // Each order is defaulted on its own. For example, loadFoldersWithVideo("", "name")
            // becomes ("date_modified DESC", "name").
            String sortOrderFolder = null;
            String sortOrderVideo = null;
            for (Map.Entry<String, String> entry : input.entrySet()) {
                sortOrderFolder = entry.getKey();
                sortOrderVideo = entry.getValue();
            }

            if (TextUtils.isEmpty(sortOrderFolder)) {
                sortOrderFolder = "date_modified DESC";
            }

            if (TextUtils.isEmpty(sortOrderVideo)) {
                sortOrderVideo = "date_modified DESC";
            }
            return mDataRepository.getFolderWithVideoObserver(sortOrderFolder, sortOrderVideo);
        });

        mRenameFolderInputLiveData = new MutableLiveData<>();
        mRenameFolderCompletedLiveData = Transformations.switchMap(mRenameFolderInputLiveData, input -> {
            // Same one-entry unpacking as the video rename: the key is the new name and the value
            // is the folder.
            String newName = null;
            FolderEntity folderEntity = null;
            for (Map.Entry<String, FolderEntity> entry : input.entrySet()) {
                newName = entry.getKey();
                folderEntity = entry.getValue();
            }
            return mDataRepository.renameFolder(folderEntity, newName);
        });

        mDeleteFolderInputLiveData = new MutableLiveData<>();
        mDeleteFolderCompletedLiveData = Transformations.switchMap(mDeleteFolderInputLiveData, input -> {
            return mDataRepository.deleteFolder(input);
        });

        mScreenShotInputLiveData = new MutableLiveData<>();
        // Each new bitmap replaces the previous screenshot request. The String result comes
        // straight from the repository.
        mScreenShotCompletedLiveData = Transformations.switchMap(mScreenShotInputLiveData, inputBitmap -> {
            return mDataRepository.screenShot(inputBitmap);
        });

        mScanPrivateInputLiveData = new MutableLiveData<>();
        mScanPrivateCompletedLiveData = Transformations.switchMap(mScanPrivateInputLiveData, inputVoid -> mDataRepository.scanPrivateVideos());


        mPrivateInputLiveData = new MutableLiveData<>();
        // isPrivate is assigned by auto-unboxing, so a null Boolean value would throw a
        // NullPointerException. setPrivateWithObserver boxes a primitive, so values from that
        // method are never null.
        mPrivateCompletedLiveData = Transformations.switchMap(mPrivateInputLiveData, input -> {
            VideoEntity videoEntity = null;
            boolean isPrivate = false;
            for (Map.Entry<VideoEntity, Boolean> entry : input.entrySet()) {
                videoEntity = entry.getKey();
                isPrivate = entry.getValue();
            }
            return mDataRepository.setPrivate(videoEntity, isPrivate);
        });

        mLoadPrivateVideosInputLiveData = new MutableLiveData<>();
        // The order string goes to getPrivateVideos without a default. loadPrivateVideos()
        // supplies "date_modified desc".
        mLoadPrivateVideosCompletedLiveData = Transformations.switchMap(mLoadPrivateVideosInputLiveData, input -> mDataRepository.getPrivateVideos(input));


        mMoveToRecycleBinLiveData = new MutableLiveData<>();
        // The four recycle-bin pairs follow the same pattern: the list set as input is handed to
        // the repository, and its Boolean or list LiveData becomes the result.
        mMoveToRecycleBinCompletedLiveData = Transformations.switchMap(mMoveToRecycleBinLiveData, input -> mDataRepository.moveToRecycleBin(input));

        mRemoveFromRecycleBinLiveData = new MutableLiveData<>();
        mRemoveFromRecycleBinCompletedLiveData = Transformations.switchMap(mRemoveFromRecycleBinLiveData, input -> mDataRepository.removeFromRecycleBin(input));

        mRestoreVideoLiveData = new MutableLiveData<>();
        mRestoreVideoCompletedLiveData = Transformations.switchMap(mRestoreVideoLiveData, input -> mDataRepository.restore(input));

        mListRecycleBinLiveData = new MutableLiveData<>();
        mListRecycleBinCompletedLiveData = Transformations.switchMap(mListRecycleBinLiveData, input -> mDataRepository.listRecycleBin());
    }

    /**
     * Sets null only to fire the trigger. The result arrives on
     * getListRecycleBinCompletedLiveData.
     */
    public void listRecycleBin() {
        mListRecycleBinLiveData.setValue(null);
    }

    /**
     * Wraps one video in a list and goes through the observed path, so the result reaches
     * getMoveToRecycleBinCompletedLiveData.
     */
    public void moveToRecycleBinWithObserver(VideoEntity videoEntity) {
        List<VideoEntity> videoEntities = new ArrayList<>(1);
        videoEntities.add(videoEntity);
        moveToRecycleBinWithObserver(videoEntities);
    }

    /**
     * Returns the repository's LiveData directly. Observers of
     * getMoveToRecycleBinCompletedLiveData are not told about this call.
     */
    public LiveData<Boolean> moveToRecycleBin(List<VideoEntity> videoEntities) {
        return mDataRepository.moveToRecycleBin(videoEntities);
    }

    public void moveToRecycleBinWithObserver(List<VideoEntity> videoEntities) {
        mMoveToRecycleBinLiveData.setValue(videoEntities);
    }

    public LiveData<Boolean> getMoveToRecycleBinCompletedLiveData() {
        return mMoveToRecycleBinCompletedLiveData;
    }

    /**
     * Single-item form that goes through the observed list path. restoreVideo below follows the
     * same pattern.
     */
    public void removeFromRecycleBin(RecycleBinEntity recycleBinEntity) {
        List<RecycleBinEntity> recycleBinEntities = new ArrayList<>(1);
        recycleBinEntities.add(recycleBinEntity);
        removeFromRecycleBin(recycleBinEntities);
    }

    public void removeFromRecycleBin(List<RecycleBinEntity> recycleBinEntities) {
        mRemoveFromRecycleBinLiveData.setValue(recycleBinEntities);
    }

    public LiveData<Boolean> getRemoveFromRecycleBinCompletedLiveData() {
        return mRemoveFromRecycleBinCompletedLiveData;
    }

    public void restoreVideo(RecycleBinEntity recycleBinEntity) {
        List<RecycleBinEntity> recycleBinEntities = new ArrayList<>(1);
        recycleBinEntities.add(recycleBinEntity);
        restoreVideo(recycleBinEntities);
    }

    public void restoreVideo(List<RecycleBinEntity> recycleBinEntities) {
        mRestoreVideoLiveData.setValue(recycleBinEntities);
    }

    public LiveData<Boolean> getRestoreVideoCompletedLiveData() {
        return mRestoreVideoCompletedLiveData;
    }

    public LiveData<List<RecycleBinEntity>> getListRecycleBinCompletedLiveData() {
        return mListRecycleBinCompletedLiveData;
    }

    public void loadPrivateVideos() {
        loadPrivateVideos("date_modified desc");
    }

    public void loadPrivateVideos(String order) {
        mLoadPrivateVideosInputLiveData.setValue(order);
    }

    public LiveData<List<PrivateVideoEntity>> getPrivateVideosObserver() {
        return mLoadPrivateVideosCompletedLiveData;
    }

    /**
     * Direct call whose result belongs only to the returned LiveData, not to
     * getPrivateCompletedLiveData.
     */
    public LiveData<Boolean> setPrivate(VideoEntity videoEntity, boolean isPrivate) {
        return mDataRepository.setPrivate(videoEntity, isPrivate);
    }

    /**
     * Packs the pair into a map so one MutableLiveData can carry both arguments. The result
     * arrives on getPrivateCompletedLiveData.
     */
    public void setPrivateWithObserver(VideoEntity videoEntity, boolean isPrivate) {
        Map<VideoEntity, Boolean> map = new HashMap<>();
        map.put(videoEntity, isPrivate);
        mPrivateInputLiveData.setValue(map);
    }

    public LiveData<Boolean> getPrivateCompletedLiveData() {
        return mPrivateCompletedLiveData;
    }


    /**
     * Calls the repository directly and does not keep the returned value.
     * mScanPrivateInputLiveData is not set here.
     */
    public void scanPrivateVideos() {
        mDataRepository.scanPrivateVideos();
    }

    /**
     * Wraps the video in a one-item list and returns the repository's Boolean LiveData from the
     * list form.
     */
    public LiveData<Boolean> deletePrivateVideo(VideoEntity videoEntity) {
        List<VideoEntity> videoEntities = new ArrayList<>(1);
        videoEntities.add(videoEntity);
        return deletePrivateVideo(videoEntities);
    }

    public LiveData<Boolean> deletePrivateVideo(List<VideoEntity> videoEntities) {
        return mDataRepository.deletePrivateVideo(videoEntities);
    }

    /**
     * Forwards the varargs array as is. With no arguments the repository gets an empty array.
     */
    public void updatePrivateVideo(PrivateVideoEntity... privateVideoEntities) {
        mDataRepository.updatePrivateVideo(privateVideoEntities);
    }

    public void screenShot(Bitmap bitmap) {
        mScreenShotInputLiveData.setValue(bitmap);
    }

    public LiveData<String> getScreenShotCompletedObserver() {
        return mScreenShotCompletedLiveData;
    }

    /**
     * The new name becomes the map key. The result is observed through
     * getRenameFolderCompletedObserver.
     */
    public void renameFolderWithObserver(FolderEntity folderEntity, String newName) {
        Map<String, FolderEntity> map = new HashMap<>(1);
        map.put(newName, folderEntity);
        mRenameFolderInputLiveData.setValue(map);
    }

    public LiveData<Exception> getRenameFolderCompletedObserver() {
        return mRenameFolderCompletedLiveData;
    }

    public LiveData<Exception> renameFolder(FolderEntity folderEntity, String newName) {
        return mDataRepository.renameFolder(folderEntity, newName);
    }

    /**
     * Direct form: the caller observes the returned LiveData instead of
     * getDeleteFolderCompletedObserver.
     */
    public LiveData<Exception> deleteFolder(FolderEntity folderEntity) {
        List<FolderEntity> folderEntities = new ArrayList<>(1);
        folderEntities.add(folderEntity);
        return deleteFolder(folderEntities);
    }

    /**
     * Observed form: wraps the folder in a list and sets the input, so the result arrives on
     * getDeleteFolderCompletedObserver.
     */
    public void deleteFolderWithObserver(FolderEntity folderEntity) {
        List<FolderEntity> folderEntities = new ArrayList<>(1);
        folderEntities.add(folderEntity);
        deleteFolderWithObserver(folderEntities);
    }

    public LiveData<Exception> deleteFolder(List<FolderEntity> folderEntities) {
        return mDataRepository.deleteFolder(folderEntities);
    }


    /**
     * Has no observed counterpart. The repository's Boolean LiveData is the only way to see the
     * outcome.
     */
    public LiveData<Boolean> moveFolderToRecycleBin(List<FolderEntity> folderEntities) {
        return mDataRepository.moveFolderToRecycleBin(folderEntities);
    }

    public void deleteFolderWithObserver(List<FolderEntity> folderEntities) {
        mDeleteFolderInputLiveData.setValue(folderEntities);
    }

    public LiveData<Exception> getDeleteFolderCompletedObserver() {
        return mDeleteFolderCompletedLiveData;
    }

    public LiveData<List<FolderEntity>> getFoldersObserver() {
        return mLoadFoldersCompletedLiveData;
    }

    public void loadFolders() {
        loadFolders("date_modified DESC");
    }

    public void loadFolders(String sortOrder) {
        mLoadFoldersInputLiveData.setValue(sortOrder);
    }

    public LiveData<List<FolderWithVideoEntity>> getFolderWithVideoObserver() {
        return mLoadFolderWithVideoCompletedLiveData;
    }

    public void loadFoldersWithVideo() {
        loadFoldersWithVideo("date_modified DESC");
    }

    /**
     * Defaults the video order to "date_modified DESC" and passes the folder order through. The
     * lambda also defaults the folder order if it is empty.
     */
    public void loadFoldersWithVideo(String sortOrder) {
        loadFoldersWithVideo(sortOrder, "date_modified DESC");
    }

    public void loadFoldersWithVideo(String sortOrderFolder, String sortOrderVideo) {
        Map<String, String> map = new HashMap<>(1);
        map.put(sortOrderFolder, sortOrderVideo);
        mLoadFolderWithVideoInputLiveData.setValue(map);
    }

    public LiveData<Exception> renameVideo(VideoEntity videoEntity, String newName) {
        return mDataRepository.renameVideo(videoEntity, newName);
    }

    /**
     * The result is delivered through getRenameFolderCompletedObserver's video counterpart,
     * mRenameVideoCompletedLiveData, which this class exposes through no getter.
     */
    public void renameVideoWithObserver(Activity activity, VideoEntity videoEntity, String newName) {
        Map<String, VideoEntity> map = new HashMap<>(1);
        map.put(newName, videoEntity);
        mRenameVideoInputLiveData.setValue(map);
    }


    /**
     * Direct form returning the repository's LiveData. deleteVideoWithObserver is the form whose
     * result reaches getDeleteVideoCompleteObserver.
     */
    public LiveData<Exception> deleteVideo(VideoEntity videoEntity) {
        List<VideoEntity> videoEntities = new ArrayList<>(1);
        videoEntities.add(videoEntity);
        return deleteVideo(videoEntities);
    }

    public LiveData<Exception> deleteVideo(List<VideoEntity> videoEntities) {
        return mDataRepository.deleteVideo(videoEntities);
    }

    public void deleteVideoWithObserver(VideoEntity videoEntity) {
        List<VideoEntity> videoEntities = new ArrayList<>(1);
        videoEntities.add(videoEntity);
        deleteVideoWithObserver(videoEntities);
    }

    public void deleteVideoWithObserver(List<VideoEntity> videoEntities) {
        mDeleteVideoInputLiveData.setValue(videoEntities);
    }

    public LiveData<Exception> getDeleteVideoCompleteObserver() {
        return mDeleteVideoCompletedLiveData;
    }

    /**
     * Returns a plain List synchronously, so the thread this runs on depends on how the repository
     * reads the data.
     */
    public List<VideoEntity> getVideos(String query) {
        return mDataRepository.getVideos(query);
    }

    /**
     * Synchronous counterpart of loadVideoByFolderId, with the order passed through unchanged.
     */
    public List<VideoEntity> getVideosByFolderId(long folderId, String order) {
        return mDataRepository.getVideosByFolderId(folderId, order);
    }

    public LiveData<List<VideoEntity>> getQueryVideoObserver() {
        return mQueryVideoCompletedLiveData;
    }

    public void queryVideo(String query) {
        queryVideo(query, "date_modified DESC");
    }

    public void queryVideo(String query, String order) {
        Map<String, String> map = new HashMap<>(1);
        map.put(query, order);
        mQueryVideoInputLiveData.setValue(map);
    }

    public void updateVideo(VideoEntity... videoEntities) {
        mDataRepository.updateVideo(videoEntities);
    }

    /**
     * Wraps the raw SQL text in a SimpleSQLiteQuery with no bind arguments, so the string runs
     * exactly as written.
     */
    public void updateVideo(String inputQuery) {
        SimpleSQLiteQuery outputQuery = new SimpleSQLiteQuery(inputQuery);
        mDataRepository.updateVideo(outputQuery);
    }

    public LiveData<List<VideoEntity>> getVideoByFolderIdObserver() {
        return mLoadVideoByFolderIdCompletedLiveData;
    }

    public LiveData<List<VideoEntity>> getVideoObserver() {
        return mLoadVideoCompletedLiveData;
    }

    /**
     * Each call returns a fresh repository LiveData, separate from getVideoByFolderIdObserver.
     */
    public LiveData<List<VideoEntity>> loadVideoObserverByFolderId(long folderId, String order) {
        return mDataRepository.getVideoByFolderObserver(folderId, order);
    }

    /**
     * Sends an empty order, which reaches the repository as "" because the folder lambda applies
     * no default.
     */
    public void loadVideoByFolderId(long folderId) {
        loadVideoByFolderId(folderId, "");
    }

    public void loadVideoByFolderId(long folderId, String order) {
        // single folderId -> order pair
        LongSparseArray<String> longSparseArray = new LongSparseArray<>(1);
        longSparseArray.put(folderId, order);
        mLoadVideoByFolderIdInputLiveData.setValue(longSparseArray);
    }

    /**
     * Sends "", which the load lambda replaces with "date_modified DESC".
     */
    public void loadVideo() {
        loadVideo("");
    }

    public void loadVideo(String order) {
        mLoadVideoInputLiveData.setValue(order);
    }

    public void scanMedia(Uri uri) {
    }

    public void scanMedia(String filePath) {
    }

    /**
     * Sets null to fire a full scan. The Boolean result arrives on getScanCompletedObserver.
     */
    public void scanMedia() {
        mScanInputLiveData.setValue(null);
    }

    public LiveData<Boolean> getScanCompletedObserver() {
        return mScanCompletedLiveData;
    }

    public LiveData<Boolean> getScanPrivateCompletedObserver() {
        return mScanPrivateCompletedLiveData;
    }

    /**
     * Groups a minimum size, a list of formats and a hidden-file flag. The empty constructor
     * leaves them at 0, null and false.
     */
    private static class ScanConfig {
        int minSize;
        String[] formats;
        boolean isScanHideFile;

        ScanConfig(int minSize, String[] formats, boolean isScanHideFile) {
            this.minSize = minSize;
            this.formats = formats;
            this.isScanHideFile = isScanHideFile;
        }

        ScanConfig() {
        }
    }

    /**
     * Needed because the constructor is private, so ViewModelProvider cannot create MediaViewModel
     * by reflection.
     */
    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {
        /**
         * Kept so that create can pass it to the private constructor.
         */
        private Application mApplication;

        public Factory(@NonNull Application application) {
            super(application);
            mApplication = application;
        }


        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds a MediaViewModel whatever modelClass is, then casts it unchecked to T.
            return (T) new MediaViewModel(mApplication);
        }
    }
}
