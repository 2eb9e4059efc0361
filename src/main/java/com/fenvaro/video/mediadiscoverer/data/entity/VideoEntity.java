/*
 * Carries one video file's metadata (ids, size, dates, duration, watch state, dimensions, audio
 * track, thumbnail errors, play count, names, paths and private or recycle-bin state) and passes
 * it between Android components as a Parcelable. The fields are protected, so subclasses can read
 * and write them directly. writeToParcel, the Parcel constructor and the copy constructor each
 * list all 21 fields. Any new field must be added to all three, and the two Parcel methods must
 * stay in the same order. equals matches on the id or the path, while hashCode uses the id alone.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEntity implements Parcelable {

    /**
     * Key strings for the fields; not every field has one. FOLDER_ID, DATE_MODIFIED and
     * FOLDER_PATH hold the same strings as the FolderEntity constants of the same names.
     */
    public static final String VIDEO_ID = "video_id";//视频ID
    public static final String FOLDER_ID = "folder_id";//文件夹ID
    public static final String VIDEO_SIZE = "video_size";//视频大小
    public static final String DATE_MODIFIED = "date_modified";//视频修改日期
    public static final String VIDEO_DURATION = "video_duration";//视频时长
    public static final String VIDEO_LAST_WATCH_TIME = "video_last_watch_time";//视频观看时间
    public static final String VIDEO_WIDTH = "video_width";//视频宽度
    public static final String VIDEO_HEIGHT = "video_height";//视频高度
    public static final String VIDEO_AUDIO_TRACK_INDEX = "video_audio_track_index";//音轨道索引
    public static final String VIDEO_TITLE = "video_title";//视频名称
    public static final String VIDEO_EXT = "video_ext";//文件后缀
    public static final String VIDEO_THUMBNAIL = "video_thumbnail";//视频封面
    public static final String VIDEO_PATH = "video_path";//视频地址
    public static final String FOLDER_PATH = "folder_path";//文件夹路径

    /**
     * Stays 0 until setId is called, because the field-list constructor does not set it; equals
     * and hashCode both depend on it.
     */
    protected long id;//视频ID
    protected long folderId;//文件夹ID

    protected long size;//视频大小
    protected long dateModified;//视频修改日期
    protected long duration;//视频时长
    protected long lastWatchTime;//视频观看时间
    protected int lastWatchProgress;
    protected int width;//视频宽度
    protected int height;//视频高度

    /**
     * Kept apart from audioTrackIndex, and each is parcelled and copied on its own.
     */
    protected int audioTrack;

    protected int audioTrackIndex;  // 音轨道索引

    /**
     * This class only stores, parcels and copies this counter; nothing here changes it.
     */
    protected int thumbnailErrorCount;

    protected int playCount;  // 视频播放次数

    protected String title;//视频名称

    protected String ext;//文件后缀
    protected String thumbnail;//视频封面
    protected String path;//视频地址
    protected String folderPath;//文件夹路径

    protected String privatePath;//私密空间路径

    /**
     * Written to the Parcel as a single byte, since the field is a boolean.
     */
    protected boolean isPrivate;//是否是私密文件

    /**
     * Written to and read from the Parcel last, after the private flag.
     */
    protected String recycleBinPath;


    public VideoEntity() {
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof VideoEntity) {
            VideoEntity videoEntity = (VideoEntity) obj;
            // Equal when the ids match or the paths match, so two entities that were never given
            // an id both have id 0 and compare equal. When the ids differ and this path is null,
            // the call throws NullPointerException.
            return id == (videoEntity.getId()) || path.equals(videoEntity.getPath());
        }
        return false;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public int getAudioTrackIndex() {
        return audioTrackIndex;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDuration() {
        return duration;
    }

    public String getExt() {
        return ext;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getHeight() {
        return height;
    }


    public long getId() {
        return id;
    }

    public int getLastWatchProgress() {
        return lastWatchProgress;
    }

    public long getLastWatchTime() {
        return lastWatchTime;
    }

    public String getPath() {
        return path;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getPrivatePath() {
        return privatePath;
    }

    public String getRecycleBinPath() {
        return recycleBinPath;
    }

    public long getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getThumbnailErrorCount() {
        return thumbnailErrorCount;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Uses only the id, boxed to Long so all 64 bits fold into the int hash.
        return Long.valueOf(id).hashCode();
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setAudioTrack(int audioTrack) {
        this.audioTrack = audioTrack;
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastWatchProgress(int lastWatchProgress) {
        this.lastWatchProgress = lastWatchProgress;
    }

    public void setLastWatchTime(long lastWatchTime) {
        this.lastWatchTime = lastWatchTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }

    public void setRecycleBinPath(String recycleBinPath) {
        this.recycleBinPath = recycleBinPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailErrorCount(int thumbnailErrorCount) {
        this.thumbnailErrorCount = thumbnailErrorCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is six longs, seven ints, six strings, the private-flag byte, then recycleBinPath;
        // the Parcel constructor must match it exactly.
        dest.writeLong(id);
        dest.writeLong(folderId);
        dest.writeLong(size);
        dest.writeLong(dateModified);
        dest.writeLong(duration);
        dest.writeLong(lastWatchTime);
        dest.writeInt(lastWatchProgress);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(audioTrack);
        dest.writeInt(audioTrackIndex);
        dest.writeInt(thumbnailErrorCount);
        dest.writeInt(playCount);
        dest.writeString(title);
        dest.writeString(ext);
        dest.writeString(thumbnail);
        dest.writeString(path);
        dest.writeString(folderPath);
        dest.writeString(privatePath);
        // Parcel is written here as a byte, 1 for true and 0 for false, and is read back the same
        // way.
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeString(recycleBinPath);
    }

    /**
     * Used by FolderWithVideoEntity to rebuild its video list as well as for single entities.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    /**
     * Leaves id, folderId, lastWatchTime, lastWatchProgress, audio track fields,
     * thumbnailErrorCount and playCount at 0, ext, privatePath and recycleBinPath null, and
     * isPrivate false.
     */
    public VideoEntity(long size, long dateModified, long duration, int width, int height, String title, String thumbnail, String path, String folderPath) {
        this.size = size;
        this.dateModified = dateModified;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.title = title;
        this.thumbnail = thumbnail;
        this.path = path;
        this.folderPath = folderPath;
    }

    /**
     * Copies every field through the getters; strings are shared by reference, which is enough
     * because String is immutable. A null argument throws NullPointerException.
     */
    public VideoEntity(VideoEntity videoEntity) {
        this.id = videoEntity.getId();
        this.folderId = videoEntity.getFolderId();
        this.size = videoEntity.getSize();
        this.dateModified = videoEntity.getDateModified();
        this.duration = videoEntity.getDuration();
        this.lastWatchTime = videoEntity.getLastWatchTime();
        this.lastWatchProgress = videoEntity.getLastWatchProgress();
        this.width = videoEntity.getWidth();
        this.height = videoEntity.getHeight();
        this.audioTrack = videoEntity.getAudioTrack();
        this.audioTrackIndex = videoEntity.getAudioTrackIndex();
        this.thumbnailErrorCount = videoEntity.getThumbnailErrorCount();
        this.playCount = videoEntity.getPlayCount();
        this.title = videoEntity.getTitle();
        this.ext = videoEntity.getExt();
        this.thumbnail = videoEntity.getThumbnail();
        this.path = videoEntity.getPath();
        this.folderPath = videoEntity.getFolderPath();
        this.privatePath = videoEntity.getPrivatePath();
        this.isPrivate = videoEntity.isPrivate();
        this.recycleBinPath = videoEntity.getRecycleBinPath();
    }

    /**
     * Mirrors writeToParcel field for field; reading one type out of order shifts every later
     * value.
     */
    protected VideoEntity(Parcel in) {
        id = in.readLong();
        folderId = in.readLong();
        size = in.readLong();
        dateModified = in.readLong();
        duration = in.readLong();
        lastWatchTime = in.readLong();
        lastWatchProgress = in.readInt();
        width = in.readInt();
        height = in.readInt();
        audioTrack = in.readInt();
        audioTrackIndex = in.readInt();
        thumbnailErrorCount = in.readInt();
        playCount = in.readInt();
        title = in.readString();
        ext = in.readString();
        thumbnail = in.readString();
        path = in.readString();
        folderPath = in.readString();
        privatePath = in.readString();
        // Any non-zero byte reads as true, and only 0 reads as false.
        isPrivate = in.readByte() != 0;
        recycleBinPath = in.readString();
    }
}
