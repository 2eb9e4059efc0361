/*
 * Pairs one FolderEntity with the list of VideoEntity objects shown under it, so both travel
 * together through a Parcel. The folder is written as a nested Parcelable and the videos as a
 * typed list, read back with FolderEntity's class loader and VideoEntity.CREATOR. equals and
 * hashCode use only the folder's id and path, so the video list never affects them.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FolderWithVideoEntity implements Parcelable {


    public static final Creator<FolderWithVideoEntity> CREATOR = new Creator<FolderWithVideoEntity>() {
        @Override
        public FolderWithVideoEntity createFromParcel(Parcel in) {
            return new FolderWithVideoEntity(in);
        }

        @Override
        public FolderWithVideoEntity[] newArray(int size) {
            return new FolderWithVideoEntity[size];
        }
    };

    private FolderEntity folderEntity;
    private List<VideoEntity> videoEntities;

    public FolderWithVideoEntity() {
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof FolderWithVideoEntity) {
            FolderWithVideoEntity folderWithVideoEntity = (FolderWithVideoEntity) obj;
            // Both sides must have a folderEntity set, or this throws NullPointerException; equal
            // ids or equal folder paths make the pair equal.
            return folderEntity.getId() == (folderWithVideoEntity.getFolderEntity().getId())||folderEntity.getFolderPath().equals(folderWithVideoEntity.getFolderEntity().getFolderPath());
        }
        return false;
    }

    public FolderEntity getFolderEntity() {
        return folderEntity;
    }

    public List<VideoEntity> getVideoEntities() {
        return videoEntities;
    }

    @Override
    public int hashCode() {
        // Needs folderEntity set before the object goes into a hashed collection, since the hash
        // reads its id.
        return Long.valueOf(folderEntity.getId()).hashCode();
    }

    public void setFolderEntity(FolderEntity folderEntity) {
        this.folderEntity = folderEntity;
    }

    public void setVideoEntities(List<VideoEntity> videoEntities) {
        this.videoEntities = videoEntities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(folderEntity, flags);
        // A null list is written as a length of -1, and createTypedArrayList then reads it back as
        // null rather than an empty list.
        dest.writeTypedList(videoEntities);
    }



    protected FolderWithVideoEntity(Parcel in) {
        // The class loader lets readParcelable find FolderEntity's CREATOR when the object is
        // rebuilt.
        folderEntity = in.readParcelable(FolderEntity.class.getClassLoader());
        videoEntities = in.createTypedArrayList(VideoEntity.CREATOR);
    }
}
