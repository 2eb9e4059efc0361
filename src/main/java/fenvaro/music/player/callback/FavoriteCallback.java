/*
 * onFavoriteState answers a query, and onFavoriteResult answers a toggle with a mode code.
 */
package fenvaro.music.player.callback;

/** Answers of oi.FavoriteHelper: the song's state, and a toggle's result (1 added, 2 removed, -4 error). */
public interface FavoriteCallback {
    void onFavoriteState(boolean favorite);

    void onFavoriteResult(int mode);
}
