/*
 * A single-method interface, implemented to continue after the interstitial step.
 */
package fenvaro.music.player.callback;

/** Runs once an interstitial ad is closed or was not shown. */
public interface AdCompleteCallback {
    void onComplete();
}
