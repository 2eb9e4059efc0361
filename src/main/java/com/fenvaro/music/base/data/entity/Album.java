/*
 * Serializable record of an album's id, title, artist, song count and song ids. It offers
 * duplicate accessors so callers can use either naming.
 */
package com.fenvaro.music.base.data.entity;

import java.io.Serializable;

/** An album of the MediaStore library. */
public class Album implements Serializable {
    private long id;
    private String title;
    private String artist;
    private int songCount;
    /**
     * Starts as an empty array, so it is not null unless a caller sets null.
     */
    private long[] musicIds = new long[0];

    public Album() {
    }

    public Album(long id, String title, String artist, int songCount) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.songCount = songCount;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    /**
     * getName and setName use the same field as getTitle, and getTrackCount returns songCount.
     */
    public String getName() { return title; }
    public void setName(String name) { this.title = name; }
    public String getArtist() { return artist; }
    public int getSongCount() { return songCount; }
    public int getTrackCount() { return songCount; }
    public long[] getMusicIds() { return musicIds; }
    public void setMusicIds(long[] musicIds) { this.musicIds = musicIds; }
}
