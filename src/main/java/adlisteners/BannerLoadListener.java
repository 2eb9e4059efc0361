package adlisteners;

/** Told how a banner load ends (the calls stay with the ad service). */
public interface BannerLoadListener {
}
