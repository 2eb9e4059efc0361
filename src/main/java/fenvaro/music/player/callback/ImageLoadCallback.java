package fenvaro.music.player.callback;

/** Told about an image load; the callers need no result, so it has no required methods. */
public interface ImageLoadCallback {
}
