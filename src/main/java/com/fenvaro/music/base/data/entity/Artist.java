/*
 * Serializable record of an artist's id, name, album count, song count and song ids, with paired
 * accessors that share one field.
 */
package com.fenvaro.music.base.data.entity;

import java.io.Serializable;

/** An artist of the MediaStore library. */
public class Artist implements Serializable {
    private long id;
    private String title;
    private int albumCount;
    private int songCount;
    /**
     * Empty by default, so code that loops over the ids works before any are set.
     */
    private long[] musicIds = new long[0];

    public Artist() {
    }

    public Artist(long id, String title, int albumCount, int songCount) {
        this.id = id;
        this.title = title;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    /**
     * getName and getTitle return the same value, as do getTrackCount and getSongCount.
     */
    public String getName() { return title; }
    public void setName(String name) { this.title = name; }
    public int getAlbumCount() { return albumCount; }
    public int getSongCount() { return songCount; }
    public int getTrackCount() { return songCount; }
    public long[] getMusicIds() { return musicIds; }
    public void setMusicIds(long[] musicIds) { this.musicIds = musicIds; }
}
