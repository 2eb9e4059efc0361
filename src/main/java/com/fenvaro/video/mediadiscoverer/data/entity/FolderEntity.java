/*
 * Holds one folder's id, latest modification date, video count, name, path and thumbnail, and
 * carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the six fields in the same order, or fields are read into the wrong
 * slots. equals matches on the id or the folder path, while hashCode uses the id alone.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderEntity implements Parcelable {


    /**
     * Rebuilds an entity through the protected Parcel constructor; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<FolderEntity> CREATOR = new Creator<FolderEntity>() {
        @Override
        public FolderEntity createFromParcel(Parcel in) {
            return new FolderEntity(in);
        }

        @Override
        public FolderEntity[] newArray(int size) {
            return new FolderEntity[size];
        }
    };
    /**
     * Stays 0 until setId is called, because neither public constructor sets it.
     */
    private long id;//文件夹ID
    private long dateModified;//文件夹最新修改日期
    private int videoCount;//文件夹下包含的视频数量
    private String folderName;//文件夹名称
    private String folderPath;//文件夹路径
    private String thumbnail;


    public FolderEntity() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof FolderEntity) {
            FolderEntity folderEntity = (FolderEntity) obj;
            // Equal when the ids match or the paths match; for example, two entities built by the
            // three-argument constructor both have id 0 and compare equal whatever their paths.
            // When the ids differ and this folderPath is null, the call throws
            // NullPointerException.
            return id == (folderEntity.getId()) || folderPath.equals(folderEntity.getFolderPath());
        }
        return false;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public long getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getVideoCount() {
        return videoCount;
    }

    @Override
    public int hashCode() {
        // The id is boxed to Long so its hash folds the 64-bit value into an int.
        return Long.valueOf(id).hashCode();
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is id, date, count, then the three strings; the Parcel constructor below
        // reads them back in exactly this order.
        dest.writeLong(id);
        dest.writeLong(dateModified);
        dest.writeInt(videoCount);
        dest.writeString(folderName);
        dest.writeString(folderPath);
        dest.writeString(thumbnail);
    }

    public static final String FOLDER_ID = "folder_id";//文件夹ID
    public static final String DATE_MODIFIED = "date_modified";//文件夹最新修改日期
    public static final String VIDEO_COUNT = "video_count";//文件夹下包含的视频数量
    public static final String FOLDER_NAME = "folder_name";//文件夹名称
    public static final String FOLDER_PATH = "folder_path";//文件夹路径

    /**
     * Leaves id and videoCount at 0 and thumbnail null until the setters fill them.
     */
    public FolderEntity(long dateModified, String folderName, String folderPath) {
        this.dateModified = dateModified;
        this.folderName = folderName;
        this.folderPath = folderPath;
    }


    /**
     * Reads fields in the order writeToParcel wrote them; a field added to one method must be
     * added at the same spot in the other.
     */
    protected FolderEntity(Parcel in) {
        id = in.readLong();
        dateModified = in.readLong();
        videoCount = in.readInt();
        folderName = in.readString();
        folderPath = in.readString();
        thumbnail = in.readString();
    }
}
