package adlisteners;

/** Told how a shown banner ends (the calls stay with the ad service). */
public interface BannerListener {
}
