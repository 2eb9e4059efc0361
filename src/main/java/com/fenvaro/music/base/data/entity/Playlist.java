/*
 * Holds one MediaStore playlist: its id, name, song count, a selection flag for list screens and
 * the member song ids in play order. getTitle and getTrackCount are aliases of the name and count
 * getters for screens that expect those names.
 */
package com.fenvaro.music.base.data.entity;

import java.io.Serializable;

/** A MediaStore playlist with its song ids. */
public class Playlist implements Serializable {
    private long id;
    private String name;
    /**
     * Stored on its own and never recomputed from musicIds; the library passes musicIds.length
     * here, so the two agree only when built that way.
     */
    private int count;
    private boolean selected;
    /**
     * Starts as an empty array, so the no-arg constructor never yields null; the full constructor
     * and the setter keep whatever array they are given without copying it.
     */
    private long[] musicIds = new long[0];
    private String coverPath;

    public Playlist() {
    }

    public Playlist(long id, String name, int count, boolean selected, long[] musicIds) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.selected = selected;
        this.musicIds = musicIds;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public String getTitle() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCount() { return count; }
    public int getTrackCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public long[] getMusicIds() { return musicIds; }
    public void setMusicIds(long[] musicIds) { this.musicIds = musicIds; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
}
