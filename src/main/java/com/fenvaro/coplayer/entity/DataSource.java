/*
 * Describes one item to play and lets it cross process and Bundle boundaries as a Parcelable.
 * PlayerAssistant opens the uri when it is set and otherwise opens data. It seeks to startPosition
 * after preparing, and replay overwrites startPosition.
 */
package com.fenvaro.coplayer.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the player plays: a uri (or a url/path in data), a title and a start position in ms.
 */
public class DataSource implements Parcelable {
    private String data;
    private String title;
    private Uri uri;
    /**
     * In milliseconds; PlayerAssistant seeks here only when the value is above 0 and below the
     * duration.
     */
    private int startPosition;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other corrupts every later field.
     */
    protected DataSource(Parcel in) {
        data = in.readString();
        title = in.readString();
        // Uri is itself Parcelable, so its class loader is passed to rebuild it.
        uri = in.readParcelable(Uri.class.getClassLoader());
        startPosition = in.readInt();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(title);
        dest.writeParcelable(uri, flags);
        dest.writeInt(startPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataSource> CREATOR = new Creator<DataSource>() {
        @Override
        public DataSource createFromParcel(Parcel in) {
            return new DataSource(in);
        }

        @Override
        public DataSource[] newArray(int size) {
            return new DataSource[size];
        }
    };
}
