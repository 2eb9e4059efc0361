/*
 * Parcelable record of a genre's id, title, song count and song ids. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel is read back strictly in
 * sequence.
 */
package com.fenvaro.music.base.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A genre of the MediaStore library; passed to GenresDetailActivity as an extra. */
public class Genres implements Parcelable {
    private long id;
    private String title;
    private int songCount;
    /**
     * Empty by default. A parcelled copy gets whatever array was written.
     */
    private long[] musicIds = new long[0];

    public Genres() {
    }

    public Genres(long id, String title, int songCount) {
        this.id = id;
        this.title = title;
        this.songCount = songCount;
    }

    protected Genres(Parcel in) {
        id = in.readLong();
        title = in.readString();
        songCount = in.readInt();
        // Same order as writeToParcel: id, title, song count, then the id array. A change to
        // either method must be made in both.
        musicIds = in.createLongArray();
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public String getName() { return title; }
    public void setName(String name) { this.title = name; }
    public int getSongCount() { return songCount; }
    public long[] getMusicIds() { return musicIds; }
    public void setMusicIds(long[] musicIds) { this.musicIds = musicIds; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(songCount);
        dest.writeLongArray(musicIds);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Parcelable framework looks up this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<Genres> CREATOR = new Creator<Genres>() {
        @Override
        public Genres createFromParcel(Parcel in) {
            return new Genres(in);
        }

        @Override
        public Genres[] newArray(int size) {
            return new Genres[size];
        }
    };
}
