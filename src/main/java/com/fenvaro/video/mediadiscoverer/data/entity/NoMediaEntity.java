/*
 * Holds a folder path and a file path, and treats two entries as equal when this folder path
 * contains the other's. The check works as a nesting test: a longer path can match a shorter one
 * it contains, but not the reverse. Hashing uses the file path instead.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

import android.text.TextUtils;

public class NoMediaEntity {

    private String folderPath;//文件夹路径
    private String path;

    public NoMediaEntity() {
    }

    public NoMediaEntity(String folderPath, String path) {
        this.folderPath = folderPath;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NoMediaEntity) {
            NoMediaEntity folderEntity = (NoMediaEntity) obj;
            // Both folder paths must be non-empty, or the method falls through to false.
            if (!TextUtils.isEmpty(this.folderPath)&&!TextUtils.isEmpty(folderEntity.folderPath)){
                // Only the longer or equal-length path is searched, so "/a/b" equals "/a" but "/a"
                // does not equal "/a/b". contains matches anywhere in the string, not only at the
                // start.
                if (this.folderPath.length() >= folderEntity.folderPath.length()) {
                    return this.folderPath.contains(folderEntity.folderPath);
                }
            }
        }
        return false;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        // Hashes the file path, which must be non-null here.
        return path.hashCode();
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
