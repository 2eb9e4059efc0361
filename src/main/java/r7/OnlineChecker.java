package r7;

import com.fenvaro.music.base.data.entity.Music;

/** A song is online when it streams from a web address rather than a file on the device. */
public final class OnlineChecker {
    private OnlineChecker() {
    }

    public static boolean isOnline(Music music) {
        String path = music == null ? null : music.getPath();
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
