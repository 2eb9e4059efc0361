/*
 * Serializable record of a folder's path, title, song count and a selection flag. Every field can
 * be changed after construction.
 */
package com.fenvaro.music.base.data.entity;

import java.io.Serializable;

/** A folder that holds songs. */
public class Folder implements Serializable {
    private String path;
    private String title;
    private int songCount;
    /**
     * Not set by either constructor, so every new folder starts unselected.
     */
    private boolean selected;

    public Folder() {
    }

    public Folder(String path, String title, int songCount) {
        this.path = path;
        this.title = title;
        this.songCount = songCount;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getSongCount() { return songCount; }
    public void setSongCount(int songCount) { this.songCount = songCount; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
