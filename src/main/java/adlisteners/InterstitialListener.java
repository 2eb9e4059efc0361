package adlisteners;

/** Told how an interstitial load ends (the calls stay with the ad service). */
public interface InterstitialListener {
}
