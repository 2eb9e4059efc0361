/*
 * Carries the player's launch settings, set through Builder and passed between screens as a
 * Parcelable extra. Builder starts with an empty list, index 0, progress 0, looping on and sort
 * type 0. build copies the video list into the bean. The parcel form writes and reads the fields
 * in one fixed order, so both sides must stay in step.
 */
package com.fenvaro.videoplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvaro.videostore.po.Video;

import java.util.ArrayList;
import java.util.List;

/** What the player is asked to play: the list, the start index and progress, and its menu. */
public class VideoConfigBean implements Parcelable {
    private final ArrayList<Video> videoList;
    private final int index;
    private final long progress;
    private final boolean loop;
    private final ArrayList<Integer> menuItems;
    private final int sortType;

    private VideoConfigBean(Builder builder) {
        // The video list is copied, so later changes to the list given to setVideoList do not
        // reach the bean.
        videoList = new ArrayList<>(builder.videoList);
        index = builder.position;
        progress = builder.progress;
        loop = builder.loop;
        menuItems = builder.menuItems;
        sortType = builder.sortType;
    }

    /**
     * Reads must follow writeToParcel field by field: typed video list, index, progress, loop
     * byte, menu list, sort type. Any change of order misreads every field after it.
     */
    protected VideoConfigBean(Parcel in) {
        videoList = in.createTypedArrayList(Video.CREATOR);
        index = in.readInt();
        progress = in.readLong();
        // loop travels as one byte: 1 for true, 0 for false.
        loop = in.readByte() != 0;
        menuItems = new ArrayList<>();
        // menuItems is read as a generic list of boxed Integers, using Integer's class loader.
        in.readList(menuItems, Integer.class.getClassLoader());
        sortType = in.readInt();
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public int getIndex() {
        return index;
    }

    public long getProgress() {
        return progress;
    }

    public boolean isLoop() {
        return loop;
    }

    public ArrayList<Integer> getMenuItems() {
        return menuItems;
    }

    public int getSortType() {
        return sortType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(videoList);
        dest.writeInt(index);
        dest.writeLong(progress);
        dest.writeByte((byte) (loop ? 1 : 0));
        dest.writeList(menuItems);
        dest.writeInt(sortType);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    public static final Creator<VideoConfigBean> CREATOR = new Creator<VideoConfigBean>() {
        @Override
        public VideoConfigBean createFromParcel(Parcel in) {
            return new VideoConfigBean(in);
        }

        @Override
        public VideoConfigBean[] newArray(int size) {
            return new VideoConfigBean[size];
        }
    };

    public static class Builder {
        private List<Video> videoList = new ArrayList<>();
        private int position;
        private long progress;
        /**
         * Looping is on unless the caller turns it off. VideoPlayerActivity then restarts a
         * multi-video list at index 0 after its last video.
         */
        private boolean loop = true;
        private ArrayList<Integer> menuItems = new ArrayList<>();
        private int sortType;

        public Builder setVideoList(List<Video> videoList) {
            this.videoList = videoList;
            return this;
        }

        /**
         * Stored as the bean's index, the list position the player starts at.
         */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setProgress(long progress) {
            this.progress = progress;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setMenuItems(ArrayList<Integer> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        public Builder setSortType(int sortType) {
            this.sortType = sortType;
            return this;
        }

        public VideoConfigBean build() {
            return new VideoConfigBean(this);
        }
    }
}
