package fenvaro.music.player.callback;

/** Clicks on the main title bar's icons. */
public class TitleClickCallback {
    public void onSearchClick() {
    }

    public void onEqualizerClick() {
    }

    public void onHomeClick() {
    }

    public void onThemeClick() {
    }
}
