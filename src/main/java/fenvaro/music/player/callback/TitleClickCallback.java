/*
 * A concrete class of empty methods, so a screen overrides only the icons it has.
 * SelectTitleListener extends it and calls onSearchClick from searchClicked.
 */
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

    /** The menu icon, where the screen's own menu is not the sort/view one. */
    public void onMenuClick(android.view.View anchor) {
    }
}
