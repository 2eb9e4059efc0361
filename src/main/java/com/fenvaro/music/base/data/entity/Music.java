/*
 * Holds one playable item as a mutable bean: the MediaStore columns (ids, title, artist, album,
 * path, duration, size), playback fields (type, media type, uri, lyrics) and the descriptive
 * fields of an online generated song. Only the constructor's nine columns are set at creation;
 * every other field stays 0 or null until a setter fills it. Identity rests on the numeric id
 * alone, so lists, sets and maps treat two instances built from the same row as one song. Being
 * Serializable, it can travel as an Intent or Bundle extra.
 */
package com.fenvaro.music.base.data.entity;

import java.io.Serializable;

/** One song (or, with type 7, a video in the queue) as the library and the player know it. */
public class Music implements Serializable {
    /**
     * Compared against the value held in type; any other value is treated by callers as an
     * ordinary song.
     */
    public static final int TYPE_VIDEO = 7;

    /**
     * The only field equals and hashCode read, so changing it after the object is placed in a
     * HashSet or HashMap leaves it filed under the old hash.
     */
    private long id;
    private long artistId;
    private long albumId;
    private String title;
    private String artist;
    private String album;
    /**
     * Full file path; getData returns the same value, and the library splits it at the last '/' to
     * find the song's folder.
     */
    private String path;
    private long duration;
    private long size;
    private long dateAdded;
    private int type;
    private int mediaType;
    private String uri;
    private String lyrics;
    private String lyricsJson;
    private String musicId;
    private String coverPath;

    public Music() {
    }

    /**
     * Leaves dateAdded, type, mediaType, uri, lyrics, musicId, coverPath and the online-song
     * fields at their defaults (0 or null).
     */
    public Music(long id, long artistId, long albumId, String title, String artist, String album, String path,
                 long duration, long size) {
        this.id = id;
        this.artistId = artistId;
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getArtistId() { return artistId; }
    public void setArtistId(long artistId) { this.artistId = artistId; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    /** The file path (MediaStore DATA). */
    public String getData() { return path; }
    /** Duration in milliseconds. */
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDateAdded() { return dateAdded; }
    public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getLyrics() { return lyrics; }
    public void setLyrics(String lyrics) { this.lyrics = lyrics; }
    public String getLyricsJson() { return lyricsJson; }
    public void setLyricsJson(String lyricsJson) { this.lyricsJson = lyricsJson; }
    /** The server id of an online song; null for local songs. */
    public String getMusicId() { return musicId; }
    public void setMusicId(String musicId) { this.musicId = musicId; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }

    // Fields of an online AI song (set by ExploreMapper.toMusic, read when recreating the song).
    private String lyricsPart, genre, timbre, gender, emotion, instrument, aiGenType, model, descriptions;
    private int bpm;

    public String getLyricsPart() { return lyricsPart; }
    public void setLyricsPart(String lyricsPart) { this.lyricsPart = lyricsPart; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getTimbre() { return timbre; }
    public void setTimbre(String timbre) { this.timbre = timbre; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getEmotion() { return emotion; }
    public void setEmotion(String emotion) { this.emotion = emotion; }
    public String getInstrument() { return instrument; }
    public void setInstrument(String instrument) { this.instrument = instrument; }
    public int getBpm() { return bpm; }
    public void setBpm(int bpm) { this.bpm = bpm; }
    public String getAiGenType() { return aiGenType; }
    public void setAiGenType(String aiGenType) { this.aiGenType = aiGenType; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getDescriptions() { return descriptions; }
    public void setDescriptions(String descriptions) { this.descriptions = descriptions; }

    /**
     * Two instances with the same id are equal whatever their titles or paths; because the id
     * defaults to 0, two objects whose id was never set are also equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Music && ((Music) o).id == id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits, so it stays consistent with equals
        // comparing only id.
        return Long.hashCode(id);
    }
}
