/*
 * Publishes the videos of at least 10 MiB with one of five suffixes found in the external
 * MediaStore, skipping folders whose display name matches a folder that holds a .nomedia entry.
 * The constructor collects those folder names once and then runs a first load, so both queries run
 * on the constructing thread. While there are active observers, a content observer watches
 * external media and reloads when a changed URI names a single video row. Each load refills one
 * shared list and publishes it with setValue, which LiveData requires on the main thread.
 */
package com.fenvaro.video.mediadiscoverer.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//继承LiveData类
public class VideoLiveData extends LiveData<List<VideoEntity>> {
    private ContentResolver contentResolver;
    private ContentObserver contentObserver;
    /**
     * Filled only by the constructor, so a .nomedia file added later has no effect until a new
     * instance is built.
     */
    private List<String> noMediaList = new ArrayList<>();
    /**
     * Each load clears and refills this same instance before publishing it.
     */
    private List<VideoEntity> videoList = new ArrayList<>();
    public VideoLiveData(Context builder){
        contentResolver = builder.getContentResolver();
        // new Handler() binds to the constructing thread's Looper, so that thread needs one, and
        // onChange runs there.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, @Nullable Uri uri) {
                super.onChange(selfChange, uri);
                Log.d("TAG",(uri==null)? "null" :uri.toString());
                if (uri != null) {
                    // Only URIs shaped like media/external/video/media/<numeric id> give 0; a
                    // notification for the whole video collection does not reload.
                    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
                    matcher.addURI("media","/external/video/media/#",0);
                    int match = matcher.match(uri);
                    if (match == 0) {
                        loadData();
                    }
                }

            }
        };
        getNoMediaFileList();
        loadData();
    }

    //获取包含.nomedia文件的文件夹列表
    private void getNoMediaFileList() {
        // Rows with MEDIA_TYPE 0 whose title contains .nomedia; only bucket display names are
        // kept, so two folders sharing a name are both excluded.
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),new String[]{MediaStore.MediaColumns.BUCKET_DISPLAY_NAME},MediaStore.Files.FileColumns.MEDIA_TYPE+"=0 AND "+MediaStore.MediaColumns.TITLE + " LIKE ?",new String[]{"%.nomedia%"},null);
        if (cursor != null && cursor.moveToFirst()) {
            noMediaList.clear();
            do {
                String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                noMediaList.add(folderName);
            } while (cursor.moveToNext());
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * One _data LIKE test per suffix, joined by OR inside parentheses, then a size floor. For
     * {".mp4", ".mkv"} the result is (_data LIKE '%.mp4' OR _data LIKE '%.mkv') AND _size >=
     * 10485760. The opening parenthesis is added with the first suffix only, so the array must not
     * be empty.
     */
    private String getVideoSelection(String[] suffixes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i<suffixes.length;i++) {
            if(i != 0){
                stringBuilder.append(" OR ");
            }else{
                stringBuilder.append("(");
            }
            stringBuilder.append(MediaStore.Files.FileColumns.DATA);  //_data属性
            stringBuilder.append(" LIKE '%");
            stringBuilder.append(suffixes[i]);
            stringBuilder.append("'");
        }
        stringBuilder.append(") AND ");
        stringBuilder.append(MediaStore.Files.FileColumns.SIZE);//大小属性
        stringBuilder.append(" >= ");
        stringBuilder.append(1024 * 1024 * 10);
        return stringBuilder.toString();
    }

    private void loadData() {
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.DURATION,
                        MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Files.FileColumns.BUCKET_ID,
                        MediaStore.Files.FileColumns.WIDTH,
                        MediaStore.Files.FileColumns.HEIGHT,
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.MediaColumns.DATA},
                getVideoSelection(new String[]{".mp4", ".flv", ".vob", ".mkv", ".avi"}),null,null);
        // A null or empty cursor clears and publishes nothing, so observers keep the previous
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            videoList.clear();
            do {
                String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                if(!noMediaList.contains(folderName)){//若无媒体列表中不包含此文件夹，读取视频信息
                    long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    long videoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    long videoDateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));//视频修改日期
                    long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
                    long folderId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));//文件夹id
                    int videoWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH));
                    int videoHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT));
                    String videoTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String folderPath = new File(videoPath).getParentFile().getPath();
                    VideoEntity videoEntity = new VideoEntity(videoSize, videoDateModify, videoDuration, videoWidth,
                            videoHeight, videoTitle, "", videoPath, folderPath);
                    videoEntity.setId(videoId);
                    videoEntity.setFolderId(folderId);
                    videoList.add(videoEntity);
                }

            } while (cursor.moveToNext());
            // Published once after all rows are read, not per row.
            setValue(videoList);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        // true also covers descendant URIs; onChange narrows these to single video rows.
        contentResolver.registerContentObserver(Uri.parse("content://media/external/"), true, contentObserver);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Stops notifications while nothing observes; onActive registers again.
        contentResolver.unregisterContentObserver(contentObserver);
    }
}
