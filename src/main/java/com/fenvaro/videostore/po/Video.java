/*
 * Carries one video between the database, the lists and Parcel transfers. It has twenty stored
 * fields, three folder aggregates and two list-only flags. VideoDao_Impl fills it through the
 * seventeen-argument constructor plus setters for the rest. The Parcel constructor and
 * writeToParcel must read and write the same sequence. Equality and hashing use only videoId, so
 * two objects for the same row are equal whatever their other fields hold.
 */
package com.fenvaro.videostore.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the {@code video} table (VideoStoreDatabase). The folder query also fills
 * {@code video_count}, {@code video_recent_added_count} and {@code folder_size}.
 */
public class Video implements Parcelable {
    private long videoId;
    private String uri;
    private String path;
    private String displayName;
    private String title;
    private String extension;
    private long size;
    private long duration;
    private int width;
    private int height;
    private String mimeType;
    private long dateTaken;
    private long dateModified;
    private String folderName;
    private String folderPath;
    private boolean recentAdded;
    private long lastPlaybackTime;
    /**
     * Starts as "" rather than null; readVideos also maps a NULL thumbnail to "".
     */
    private String thumbnail = "";
    /**
     * A nullable Boolean with three states. It starts false, but a row holding NULL reads back as
     * null, and unboxing that without a null check throws.
     */
    private Boolean isPrivateVideo = false;
    /**
     * Long.MIN_VALUE marks a video that was never watched; readVideos uses the same value for a
     * missing or NULL column.
     */
    private long lastWatchTime = Long.MIN_VALUE;
    /**
     * The three folder aggregates are not table columns; they are set only when a folder query
     * selects them and are 0 otherwise.
     */
    private int videoCount;
    private int videoRecentAddedCount;
    private long folderSize;
    // not stored: list state
    private boolean lastItem;
    private boolean marked;

    /**
     * Leaves every field at its default: strings null except thumbnail, isPrivateVideo false and
     * lastWatchTime Long.MIN_VALUE.
     */
    public Video() {
    }

    /**
     * Sets only the seventeen leading columns. Thumbnail, privacy, watch time and the aggregates
     * keep their defaults until their setters run.
     */
    public Video(long videoId, String uri, String path, String displayName, String title, String extension,
                 long size, long duration, int width, int height, String mimeType, long dateTaken,
                 long dateModified, String folderName, String folderPath, boolean recentAdded,
                 long lastPlaybackTime) {
        this.videoId = videoId;
        this.uri = uri;
        this.path = path;
        this.displayName = displayName;
        this.title = title;
        this.extension = extension;
        this.size = size;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.dateModified = dateModified;
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.recentAdded = recentAdded;
        this.lastPlaybackTime = lastPlaybackTime;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so any mismatch shifts every later field.
     */
    protected Video(Parcel in) {
        videoId = in.readLong();
        uri = in.readString();
        path = in.readString();
        displayName = in.readString();
        title = in.readString();
        extension = in.readString();
        size = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        dateTaken = in.readLong();
        dateModified = in.readLong();
        folderName = in.readString();
        folderPath = in.readString();
        recentAdded = in.readByte() != 0;
        lastPlaybackTime = in.readLong();
        thumbnail = in.readString();
        // Privacy takes one byte: 2 means null, 1 means true and any other value false.
        byte p = in.readByte();
        isPrivateVideo = p == 2 ? null : p == 1;
        lastWatchTime = in.readLong();
        videoCount = in.readInt();
        videoRecentAddedCount = in.readInt();
        folderSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeString(title);
        dest.writeString(extension);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeString(folderName);
        dest.writeString(folderPath);
        // recentAdded is written as a byte, 1 or 0, which the Parcel constructor reads with != 0.
        dest.writeByte((byte) (recentAdded ? 1 : 0));
        dest.writeLong(lastPlaybackTime);
        dest.writeString(thumbnail);
        // A three-state encoding that the Parcel constructor decodes: null is written as 2, true
        // as 1 and false as 0.
        dest.writeByte((byte) (isPrivateVideo == null ? 2 : isPrivateVideo ? 1 : 0));
        dest.writeLong(lastWatchTime);
        dest.writeInt(videoCount);
        dest.writeInt(videoRecentAddedCount);
        dest.writeLong(folderSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public long getVideoId() { return videoId; }
    public void setVideoId(long videoId) { this.videoId = videoId; }
    /** The MediaStore id; callers name it id. */
    public long getId() { return videoId; }
    public void setId(long id) { this.videoId = id; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    /**
     * Returns the same stored string as getUri, with no parsing.
     */
    public String getUriString() { return uri; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    /** The file name on disk (display name with extension). */
    public String getFileName() { return displayName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    /** "width x height", as the recent list shows it. */
    public String getResolution() { return width + " x " + height; }
    public void setHeight(int height) { this.height = height; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public boolean getRecentAdded() { return recentAdded; }
    public void setRecentAdded(boolean recentAdded) { this.recentAdded = recentAdded; }
    /**
     * Another name for recentAdded.
     */
    public boolean isNew() { return recentAdded; }
    public long getLastPlaybackTime() { return lastPlaybackTime; }
    public void setLastPlaybackTime(long lastPlaybackTime) { this.lastPlaybackTime = lastPlaybackTime; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    /**
     * Returns the boxed Boolean, so the result may be null.
     */
    public Boolean isPrivateVideo() { return isPrivateVideo; }
    public void setPrivateVideo(Boolean privateVideo) { isPrivateVideo = privateVideo; }
    /** An encrypted video is one kept in the private folder. */
    public Boolean isEncrypted() { return isPrivateVideo; }
    public void setEncrypted(Boolean encrypted) { isPrivateVideo = encrypted; }
    public long getLastWatchTime() { return lastWatchTime; }
    public void setLastWatchTime(long lastWatchTime) { this.lastWatchTime = lastWatchTime; }
    /** The position watched to in ms; Long.MIN_VALUE when never watched. */
    public long getWatchProgress() { return lastWatchTime; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public int getVideoRecentAddedCount() { return videoRecentAddedCount; }
    public void setVideoRecentAddedCount(int count) { this.videoRecentAddedCount = count; }
    public long getFolderSize() { return folderSize; }
    public void setFolderSize(long folderSize) { this.folderSize = folderSize; }
    public boolean isLastItem() { return lastItem; }
    public void setLastItem(boolean lastItem) { this.lastItem = lastItem; }
    public boolean isMarked() { return marked; }
    public void setMarked(boolean marked) { this.marked = marked; }

    @Override
    public boolean equals(Object o) {
        // Only videoId is compared, so a list or set treats an edited copy as the same video;
        // marked, lastItem and every other field are ignored.
        return o instanceof Video && ((Video) o).videoId == videoId;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so the two stay consistent.
        return Long.hashCode(videoId);
    }

    @Override
    public String toString() {
        return "Video{" + videoId + ", " + title + ", " + path + "}";
    }
}
