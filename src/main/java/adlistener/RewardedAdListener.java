/*
 * Callback pair for a full-screen ad: told when the ad is shown, then when it is closed.
 */
package adlistener;

/** A full-screen ad shown, then closed. */
public interface RewardedAdListener {
    void onAdShown();

    void onAdClosed();
}
