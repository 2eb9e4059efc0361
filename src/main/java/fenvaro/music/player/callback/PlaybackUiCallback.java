package fenvaro.music.player.callback;

/** A screen that shows the player's state. */
public interface PlaybackUiCallback {
}
