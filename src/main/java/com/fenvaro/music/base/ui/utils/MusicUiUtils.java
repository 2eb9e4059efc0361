/*
 * Reads and edits the music library through MediaStore queries, MusicLoader and PlayerSettings,
 * which stores sort orders, filtered folders, the scan length and chosen artwork paths. Song lists
 * go through getSortedSongs, which applies the order saved for a page or else the library order;
 * the folder and duration filters are added on top. Playlists and favourites are plain MediaStore
 * playlists read member by member, so most playlist methods query every playlist again on each
 * call. Hosts must forward activity results to onActivityResult: request 1020 finishes an artwork
 * pick kept in static fields, and request 1026 releases the delete confirmation parked in
 * MusicDeleteHelper.
 */
package com.fenvaro.music.base.ui.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvaro.music.base.data.entity.Folder;
import com.fenvaro.music.base.data.entity.Music;
import com.fenvaro.music.base.data.entity.Playlist;

import java.util.ArrayList;
import java.util.List;

import app.media.store.MusicLoader;
import app.musicvideo.bridge.AppContext;
import fenvaro.music.player.base.BaseApplication;
import musicplayer.online.R;

/** The music library over MediaStore: songs, songs of an album/artist/folder, playlists and favourites. */
public final class MusicUiUtils {
    private MusicUiUtils() {
    }

    /** All songs that pass the duration filter, in the saved sort order. */
    public static List<Music> queryAllMusic(Context context) {
        // minDurationSec is the process-wide filter that saveScanDuration updates.
        List<Music> songs = MusicLoader.getMusicLongerThan(context, BaseApplication.minDurationSec);
        java.util.Set<String> filtered = settings(context).getFilteredFolders();
        // A song's folder is its path up to the last '/', so /sdcard/Music/a.mp3 maps to
        // /sdcard/Music; matching is exact, so songs in subfolders of a filtered folder stay in
        // the list.
        songs.removeIf(music -> filtered.contains(music.getPath().substring(0, Math.max(music.getPath().lastIndexOf('/'), 0))));
        return songs;
    }

    public static List<Music> getAlbumSongs(Context context, long albumId) {
        // Uses the order saved for the album_track page, with the album id bound as a query
        // argument.
        return getSortedSongs(context, "album_track", "album_id=?", new String[]{String.valueOf(albumId)});
    }

    public static List<Music> getArtistSongs(Context context, long artistId) {
        return getSortedSongs(context, "artist_track", "artist_id=?", new String[]{String.valueOf(artistId)});
    }

    /** Songs directly inside folder path and at least duration seconds long. */
    public static List<Music> getFolderSongs(Context context, String path, int duration) {
        // The trailing slash keeps "/Music" from matching files under "/Music2" in the LIKE
        // prefix.
        String folder = path.endsWith("/") ? path : path + "/";
        // Seconds become milliseconds for MediaStore's duration, e.g. 30 becomes "30000"; the LIKE
        // prefix also returns files in subfolders, which the loop below drops.
        List<Music> all = getSortedSongs(context, "folder_track",
                "_data LIKE ? AND duration>=?", new String[]{folder + "%", String.valueOf(duration * 1000L)});
        List<Music> songs = new ArrayList<>();
        for (Music music : all) {
            // Keeps direct children only: for folder /a/, /a/b.mp3 has no '/' after the prefix and
            // stays, while /a/sub/c.mp3 is dropped.
            if (music.getPath().indexOf('/', folder.length()) < 0) songs.add(music);
        }
        return songs;
    }

    /** Folders holding songs at least duration seconds long, each with the number of those songs. */
    public static List<Folder> getFoldersWithDuration(Context context, int duration) {
        // LinkedHashMap keeps folders in the order their first song was returned.
        java.util.Map<String, Folder> folders = new java.util.LinkedHashMap<>();
        for (Object song : MusicLoader.getMusicLongerThan(context, duration)) {
            String path = ((Music) song).getPath();
            // Same folder derivation as queryAllMusic, so the paths line up with the
            // filtered-folder set.
            String dir = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
            Folder folder = folders.get(dir);
            // The display name is the last segment, e.g. /sdcard/Music gives Music; a new folder
            // starts at a count of 1 and each later song adds one.
            if (folder == null) folders.put(dir, new Folder(dir, dir.substring(dir.lastIndexOf('/') + 1), 1));
            else folder.setSongCount(folder.getSongCount() + 1);
        }
        return new ArrayList<>(folders.values());
    }

    /** Title, album and artist to show; MediaStore's "<unknown>" becomes the app's "Unknown". */
    public static String[] getDisplayInfo(Context context, long id, String title, String album, String artist) {
        String unknown = context.getString(R.string.unknown);
        // Title is replaced only when empty or null, while album and artist are also replaced when
        // MediaStore reports UNKNOWN_STRING; the id is not used.
        return new String[]{TextUtils.isEmpty(title) ? unknown : title,
                TextUtils.isEmpty(album) || MediaStore.UNKNOWN_STRING.equals(album) ? unknown : album,
                TextUtils.isEmpty(artist) || MediaStore.UNKNOWN_STRING.equals(artist) ? unknown : artist};
    }

    /** The MediaStore playlists, each with its song ids. */
    public static List<Playlist> getPlaylists(Context context) {
        List<Playlist> playlists = new ArrayList<>();
        // Sorted by the saved "playlist" order, falling back to _ID; try-with-resources accepts a
        // null cursor and skips closing it.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                app.musicvideo.bridge.PlayerSettings.getInstance(context).getListSortOrder("playlist", MediaStore.Audio.Playlists._ID))) {
            while (cursor != null && cursor.moveToNext()) {
                // One member query per playlist; the count passed on is the number of member ids
                // found.
                long[] ids = getPlaylistMusicIds(context, cursor.getLong(0));
                playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1), ids.length, false, ids));
            }
        }
        return playlists;
    }

    public static Playlist getPlaylistById(long playlistId) {
        // Uses the application context and returns null when no playlist has that id.
        for (Playlist playlist : getPlaylists(AppContext.getContext())) {
            if (playlist.getId() == playlistId) return playlist;
        }
        return null;
    }

    public static long[] getPlaylistMusicIds(Context context, long playlistId) {
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        List<Long> ids = new ArrayList<>();
        // Members come back in PLAY_ORDER, so the returned array follows the playlist's order.
        try (Cursor cursor = context.getContentResolver().query(members,
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            while (cursor != null && cursor.moveToNext()) ids.add(cursor.getLong(0));
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) result[i] = ids.get(i);
        return result;
    }

    /** Creates a playlist named name unless one exists; returns its id (-1 on failure). */
    public static long createPlaylist(Context context, String name) {
        // Name match is exact and case-sensitive; when a match exists, its id is returned and
        // nothing is inserted.
        for (Playlist playlist : getPlaylists(context)) {
            if (playlist.getName().equals(name)) return playlist.getId();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // The new playlist's id is the last path segment of the URI the insert returns.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /** Adds the songs not yet in the playlist; returns how many were added, or -1 when all were there. */
    public static int addMusicToPlaylist(Context context, List<Music> musicList, long playlistId) {
        // Membership is checked against the ids present before this call.
        long[] present = getPlaylistMusicIds(context, playlistId);
        ContentResolver resolver = context.getContentResolver();
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Play orders continue after the current members: with 3 present, new songs get 4, 5 and
        // so on.
        int order = present.length, added = 0;
        for (Music music : musicList) {
            boolean there = false;
            for (long id : present) there |= id == music.getId();
            if (there) continue;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, music.getId());
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++order);
            resolver.insert(members, values);
            added++;
        }
        // Example: two songs both already present returns -1; an empty musicList returns 0.
        return added == 0 && !musicList.isEmpty() ? -1 : added;
    }

    /** The playlist named "Favorites" (the main screen makes it); -1 while there is none. */
    public static long getFavoritePlaylistId(Context context) {
        // The name comes from a string resource, so the lookup follows the app's current language.
        String name = context.getString(R.string.favorites);
        for (Playlist playlist : getPlaylists(context)) {
            if (playlist.getName().equals(name)) return playlist.getId();
        }
        return -1;
    }

    /** The songs of the Favorites playlist. */
    public static List<Music> getFavoriteTracks(Context context) {
        long favoriteId = getFavoritePlaylistId(context);
        List<Music> tracks = new ArrayList<>();
        if (favoriteId < 0) return tracks;
        long[] ids = getPlaylistMusicIds(context, favoriteId);
        // Loads every song once and then walks the playlist ids, so results keep playlist order
        // and ids with no song row are skipped.
        List<Music> all = MusicLoader.buildMusicList(context, MusicLoader.queryMusic(context, null, null));
        for (long id : ids) {
            for (Music music : all) {
                if (music.getId() == id) tracks.add(music);
            }
        }
        return tracks;
    }

    public static boolean isFavorite(Context context, long musicId) {
        // Without a Favorites playlist nothing counts as a favourite.
        long favoriteId = getFavoritePlaylistId(context);
        if (favoriteId < 0) return false;
        for (long id : getPlaylistMusicIds(context, favoriteId)) {
            if (id == musicId) return true;
        }
        return false;
    }

    // ----- library -----
    /** Deletes the songs from the device (below API 30 at once, on 30+ through the system request). */
    public static void deleteFiles(Object host, long[] ids, com.fenvaro.music.base.data.kit.MusicDeleteHelper.DeleteMusicListener listener) {
        // A null array returns at once and the listener is never called.
        if (ids == null) return;
        List<Long> list = new ArrayList<>();
        for (long id : ids) list.add(id);
        // MusicDeleteHelper takes a List of boxed ids, so the array is copied into one.
        com.fenvaro.music.base.data.kit.MusicDeleteHelper.INSTANCE.deleteMusicList(host, list, listener);
    }

    /** Writes a song's new title, album and artist to MediaStore and reports whether anything changed. */
    public static void saveSongInfo(Context context, long id, String oldTitle, String title, String album, String artist,
                                    p7.OptionListener listener) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // Stays 0 when the update throws SecurityException, so the listener then hears false.
        int rows = 0;
        try {
            rows = context.getContentResolver().update(android.content.ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), values, null, null);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Listener may be null; otherwise it receives the new values whether or not the write
        // succeeded.
        if (listener != null) listener.onSongEdited(rows > 0, id, title, album, artist);
    }

    /** Shares the song's file. */
    public static void shareMusic(android.app.Activity activity, long id) {
        // Shares the content URI rather than the file path; the read-grant flag lets the chosen
        // app open it.
        Uri uri = android.content.ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND)
                .setType("audio/*").putExtra(android.content.Intent.EXTRA_STREAM, uri)
                .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(android.content.Intent.createChooser(send, null));
    }
    public static void deleteAlbumSongs(Object host, long albumId, com.fenvaro.music.base.data.kit.MusicDeleteHelper.DeleteMusicListener listener) {
        com.fenvaro.music.base.data.kit.MusicDeleteHelper.INSTANCE.deleteByAlbum(host, albumId, listener);
    }

    public static void deleteArtistSongs(Object host, long artistId, com.fenvaro.music.base.data.kit.MusicDeleteHelper.DeleteMusicListener listener) {
        com.fenvaro.music.base.data.kit.MusicDeleteHelper.INSTANCE.deleteByArtist(host, artistId, listener);
    }

    /** Songs in the order a detail list (folder_track, genre_track, playlist_track, album_track, artist_track) saved, else the library's. */
    public static List<Music> getSortedSongs(Context context, String page, String where, String[] args) {
        // The page's saved order wins; without one the library-wide order from
        // setTrackListSortOrder is used.
        String order = settings(context).getListSortOrder(page, settings(context).getSortOrder());
        return MusicLoader.buildMusicList(context, MusicLoader.queryMusic(context, where, args, order));
    }

    /** Songs directly inside the folder that pass the duration filter. */
    public static List<Music> getFolderSongs(Context context, String path) {
        // Applies the process-wide minimum length instead of an explicit one.
        return getFolderSongs(context, path, BaseApplication.minDurationSec);
    }

    /** The songs of a MediaStore genre. */
    public static List<Music> getGenreSongs(Context context, long genreId) {
        Uri members = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        List<Long> ids = new ArrayList<>();
        // Provider failures are logged and leave the id list empty, so the genre then shows no
        // songs.
        try (Cursor cursor = context.getContentResolver().query(members,
                new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) ids.add(cursor.getLong(0));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        List<Music> songs = new ArrayList<>();
        // Filters every song in genre_track order by membership, so results follow the saved order
        // rather than the genre's own order.
        for (Music music : getSortedSongs(context, "genre_track", null, null)) {
            if (ids.contains(music.getId())) songs.add(music);
        }
        return songs;
    }
    /** Activity results the lists hand on: 1026 = the user allowed the system delete request. */
    public static void onActivityResult(Context context, int requestCode, int resultCode, android.content.Intent data) {
        // Read before any checks; a 1026 result other than OK leaves it pending.
        com.fenvaro.music.base.data.kit.MusicDeleteHelper.DeleteConfirmCallback pending =
                com.fenvaro.music.base.data.kit.MusicDeleteHelper.INSTANCE.getPendingCallback();
        if (requestCode == 1020) onArtworkPicked(context, resultCode, data);
        if (requestCode == 1026 && resultCode == android.app.Activity.RESULT_OK && pending != null) {
            // Cleared before the call so the confirmation runs only once, even if onConfirmed
            // triggers another result.
            com.fenvaro.music.base.data.kit.MusicDeleteHelper.INSTANCE.setPendingCallback(null);
            pending.onConfirmed();
        }
    }

    /**
     * Alias of onActivityResult for hosts that use this name.
     */
    public static void handleActivityResult(Context context, int requestCode, int resultCode, android.content.Intent data) {
        onActivityResult(context, requestCode, resultCode, data);
    }
    // ----- end of library -----
    // ----- library pages -----
    private static app.musicvideo.bridge.PlayerSettings settings(Context context) {
        return app.musicvideo.bridge.PlayerSettings.getInstance(context);
    }

    /** The all-songs order (the one every song query reads). */
    public static void setTrackListSortOrder(Context context, String order) {
        // Writes the global order that getSortedSongs falls back to for every page without its
        // own.
        settings(context).setSortOrder(order);
    }

    public static void setArtistSortOrder(Context context, String order) {
        settings(context).setListSortOrder("artist", order);
    }

    public static void setAlbumSortOrder(Context context, String order) {
        settings(context).setListSortOrder("album", order);
    }

    public static void setGenreSortOrder(Context context, String order) {
        settings(context).setListSortOrder("genre", order);
    }

    public static void setPlaylistSortOrder(Context context, String order) {
        settings(context).setListSortOrder("playlist", order);
    }

    /**
     * Writes the folder_track page's order.
     */
    public static void setAllSongsSortOrder(Context context, String order) {
        settings(context).setListSortOrder("folder_track", order);
    }

    /**
     * Writes the playlist_track page's order.
     */
    public static void setFragmentIdsSortOrder(Context context, String order) {
        settings(context).setListSortOrder("playlist_track", order);
    }

    public static void setGenreTrackSortOrder(Context context, String order) {
        settings(context).setListSortOrder("genre_track", order);
    }

    public static void setArtistTrackSortOrder(Context context, String order) {
        settings(context).setListSortOrder("artist_track", order);
    }

    public static void setArtistAlbumSortOrder(Context context, String order) {
        settings(context).setListSortOrder("artist_album", order);
    }

    public static void setAlbumTrackSortOrder(Context context, String order) {
        settings(context).setListSortOrder("album_track", order);
    }

    /** Rows of a MediaStore table (artists, albums, genres); none when the provider lacks it. */
    private static Cursor queryTable(Context context, Uri uri, String[] projection, String sortOrder) {
        try {
            // A missing table or provider error returns null, which every caller checks before
            // reading rows.
            return context.getContentResolver().query(uri, projection, null, null, sortOrder);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<com.fenvaro.music.base.data.entity.Artist> getArtists(Context context) {
        List<com.fenvaro.music.base.data.entity.Artist> artists = new ArrayList<>();
        try (Cursor c = queryTable(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                settings(context).getListSortOrder("artist", MediaStore.Audio.Artists.ARTIST_KEY))) {
            while (c != null && c.moveToNext()) {
                artists.add(new com.fenvaro.music.base.data.entity.Artist(c.getLong(0), c.getString(1), c.getInt(2), c.getInt(3)));
            }
        }
        return artists;
    }

    public static List<com.fenvaro.music.base.data.entity.Album> getAlbums(Context context) {
        List<com.fenvaro.music.base.data.entity.Album> albums = new ArrayList<>();
        try (Cursor c = queryTable(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                settings(context).getListSortOrder("album", MediaStore.Audio.Albums.ALBUM_KEY))) {
            while (c != null && c.moveToNext()) {
                albums.add(new com.fenvaro.music.base.data.entity.Album(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3)));
            }
        }
        return albums;
    }

    public static List<com.fenvaro.music.base.data.entity.Genres> queryGenres(Context context) {
        List<com.fenvaro.music.base.data.entity.Genres> genres = new ArrayList<>();
        try (Cursor c = queryTable(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME}, settings(context).getListSortOrder("genre", MediaStore.Audio.Genres.NAME))) {
            while (c != null && c.moveToNext()) {
                // Each genre's count loads that genre's members and all songs again, so this costs
                // one full song query per genre.
                genres.add(new com.fenvaro.music.base.data.entity.Genres(c.getLong(0), c.getString(1), getGenreSongs(context, c.getLong(0)).size()));
            }
        }
        return genres;
    }

    /** The folders holding songs that pass the duration filter. */
    public static List<Folder> getFolderList(Context context) {
        // The duration filter runs first, then folders on the filtered list are removed by exact
        // path.
        List<Folder> folders = getFoldersWithDuration(context, BaseApplication.minDurationSec);
        java.util.Set<String> filtered = settings(context).getFilteredFolders();
        folders.removeIf(folder -> filtered.contains(folder.getPath()));
        return folders;
    }

    /** Songs added in the last days days. */
    public static List<Music> getLastAdded(Context context, int days) {
        // MediaStore's date_added is in seconds: 7 days gives now minus 604800 seconds.
        long since = System.currentTimeMillis() / 1000 - days * 86400L;
        return MusicLoader.buildMusicList(context, MusicLoader.queryMusic(context, "date_added>?", new String[]{String.valueOf(since)}));
    }

    /** The count most played songs, most played first. */
    public static List<Music> getTopTracks(Context context, int count) {
        List<Music> played = oh.LibraryRepository.getInstance(context).getPlayedMusic(BaseApplication.minDurationSec, true);
        // A count above the list size returns everything; the copy detaches the result from the
        // played list.
        return new ArrayList<>(played.subList(0, Math.min(count, played.size())));
    }

    /** Listens per album id (byAlbum) or per artist id. */
    private static java.util.Map<Long, Integer> getListens(Context context, boolean byAlbum) {
        oh.LibraryRepository history = oh.LibraryRepository.getInstance(context);
        java.util.Map<Long, Integer> listens = new java.util.HashMap<>();
        for (Music music : history.getPlayedMusic(BaseApplication.minDurationSec, false)) {
            // Sums play counts per album or artist: two songs of album 5 played 3 and 4 times give
            // 7.
            listens.merge(byAlbum ? music.getAlbumId() : music.getArtistId(), history.getPlayCount(music.getId()), Integer::sum);
        }
        return listens;
    }

    /** The most listened artist (null when nothing was played). */
    public static com.fenvaro.music.base.data.entity.Artist getTopArtist(Context context) {
        java.util.Map<Long, Integer> listens = getListens(context, false);
        com.fenvaro.music.base.data.entity.Artist top = null;
        for (com.fenvaro.music.base.data.entity.Artist a : getArtists(context)) {
            // Strictly greater, so the first in list order wins ties and an item with 0 listens
            // never becomes top; listens.get(top) is only reached for ids already found in the
            // map.
            if (listens.getOrDefault(a.getId(), 0) > (top == null ? 0 : listens.get(top.getId()))) top = a;
        }
        return top;
    }

    /** The most listened album (null when nothing was played). */
    public static com.fenvaro.music.base.data.entity.Album getTopAlbum(Context context) {
        java.util.Map<Long, Integer> listens = getListens(context, true);
        com.fenvaro.music.base.data.entity.Album top = null;
        for (com.fenvaro.music.base.data.entity.Album a : getAlbums(context)) {
            if (listens.getOrDefault(a.getId(), 0) > (top == null ? 0 : listens.get(top.getId()))) top = a;
        }
        return top;
    }

    /** The artist of the song playing (null without one). */
    public static com.fenvaro.music.base.data.entity.Artist getCurrentArtist(Context context) {
        // Scans every artist for the playing song's artist id.
        Music music = ads.banner.EffectSettings.getCurrentMusic();
        if (music != null) {
            for (com.fenvaro.music.base.data.entity.Artist a : getArtists(context)) {
                if (a.getId() == music.getArtistId()) return a;
            }
        }
        return null;
    }

    /** The album of the song playing (null without one). */
    public static com.fenvaro.music.base.data.entity.Album getCurrentAlbum(Context context) {
        // Scans every album for the playing song's album id.
        Music music = ads.banner.EffectSettings.getCurrentMusic();
        if (music != null) {
            for (com.fenvaro.music.base.data.entity.Album a : getAlbums(context)) {
                if (a.getId() == music.getAlbumId()) return a;
            }
        }
        return null;
    }

    /** Takes the songs out of the MediaStore playlist. */
    public static void removeFromPlaylist(Context context, long[] ids, long playlistId) {
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        for (long id : ids) {
            // One delete per id; ids not in the playlist delete nothing.
            context.getContentResolver().delete(members, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    /** Renames a MediaStore playlist. */
    public static void renamePlaylist(Context context, long playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(playlistId)});
    }

    /** Deletes a MediaStore playlist with its members. */
    public static void deletePlaylist(Context context, long playlistId) {
        // Members are removed first, then the playlist row itself.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null, null);
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(playlistId)});
    }
    /** The library is read from MediaStore, so it is ready at once: listener loads now. */
    public static void addMediaEventListener(Context context, p7.ListUpdateListener listener) {
        // Called synchronously with false, before this method returns.
        listener.onMediaChanged(false);
    }
    // ----- end of library pages -----
    // ----- library pages: artwork -----
    private static callback.ListCallback artworkCallback;
    private static long artworkId;
    private static int artworkType;
    private static int artworkPosition;

    /** Picks an image as the item's artwork (request 1020); the choice goes to callback. */
    public static void chooseArtwork(androidx.fragment.app.Fragment host, long id, int type, int position, callback.ListCallback callback) {
        artworkCallback = callback;
        artworkId = id;
        artworkType = type;
        artworkPosition = position;
        // The persistable grant lets the image URI stay readable after a restart; the host must
        // forward request 1020 to onActivityResult.
        host.startActivityForResult(new android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT).setType("image/*")
                .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION), 1020);
    }

    /** Drops the item's own artwork, back to the song's. */
    public static void restoreArtwork(Context context, long id, int type) {
        // Saving null clears the stored path, so getArtistImage returns null again.
        app.musicvideo.bridge.PlayerSettings.getInstance(context).saveArtworkPath(app.musicvideo.bridge.AppConstants.keyForType(type), id, null);
    }

    private static void onArtworkPicked(Context context, int resultCode, android.content.Intent data) {
        callback.ListCallback callback = artworkCallback;
        // Cleared before the checks, so a cancelled pick drops the callback too.
        artworkCallback = null;
        if (resultCode != android.app.Activity.RESULT_OK || data == null || data.getData() == null) return;
        try {
            // A refused persistable grant is logged, and the path is still saved.
            context.getContentResolver().takePersistableUriPermission(data.getData(), android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String path = data.getData().toString();
        // Uses the id and type stored by chooseArtwork, not anything from the result intent.
        app.musicvideo.bridge.PlayerSettings.getInstance(context).saveArtworkPath(app.musicvideo.bridge.AppConstants.keyForType(artworkType), artworkId, path);
        if (callback != null) callback.onArtworkSelected(true, artworkId, path, artworkType, artworkPosition);
    }
    // ----- end of library pages: artwork -----
    // ----- library details: artist -----
    /** The artist's albums, in the order saved for the artist's albums page. */
    public static List<com.fenvaro.music.base.data.entity.Album> getArtistAlbums(Context context, long artistId) {
        List<com.fenvaro.music.base.data.entity.Album> albums = new ArrayList<>();
        // Saved "artist_album" order, else ALBUM_KEY.
        try (Cursor c = queryTable(context, MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), new String[]{MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                settings(context).getListSortOrder("artist_album", MediaStore.Audio.Albums.ALBUM_KEY))) {
            while (c != null && c.moveToNext()) {
                albums.add(new com.fenvaro.music.base.data.entity.Album(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3)));
            }
        }
        return albums;
    }

    /** The artwork chosen for the item (null when none was chosen). */
    public static String getArtistImage(Context context, long id, int type) {
        // The type selects the key, so the same id can hold different artwork per type.
        return app.musicvideo.bridge.PlayerSettings.getInstance(context).getArtworkPath(app.musicvideo.bridge.AppConstants.keyForType(type), id);
    }
    // ----- end of library details: artist -----

    // ----- videos played as audio (VideoModuleImpl) -----

    /** Keeps a video's progress and resolution while it plays in the music queue. */
    public static void saveVideoInfo(Context context, long id, long progress, String resolution) {
        // Stored in the video_info preferences as "<id>_progress" and "<id>_resolution"; apply
        // writes asynchronously.
        context.getSharedPreferences("video_info", Context.MODE_PRIVATE).edit()
                .putLong(id + "_progress", progress)
                .putString(id + "_resolution", resolution)
                .apply();
    }
    // ----- scan filter (settings page) -----
    /** The shortest song length (seconds) the library keeps. */
    public static int getScanDuration(Context context) {
        return settings(context).getFilterDuration();
    }

    /** Keeps songs of at least seconds in the library and tells the lists to filter again. */
    public static void saveScanDuration(Context context, int seconds) {
        // Persisted first, then the in-memory filter is updated, and only then are the lists told
        // to reload, so they read the new value.
        settings(context).setFilterDuration(seconds);
        BaseApplication.setDurationFilter(seconds);
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new android.content.Intent("musicplayer.online.filter_notify_list").setPackage(context.getPackageName()));
    }

    /** Leaves the folders at paths out of the library. */
    public static void saveFilteredFolders(Context context, List<String> paths) {
        // Replaces the whole set; entries are compared exactly with folder paths that have no
        // trailing slash.
        settings(context).setFilteredFolders(new java.util.HashSet<>(paths));
    }
    // ----- end of scan filter -----
}
