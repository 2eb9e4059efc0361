// SCAFFOLD, not committed
package ads.banner;
public class BannerAdManager {
    private static BannerAdManager i = new BannerAdManager();
    public static BannerAdManager getInstance() { return i; }
    public void loadBanner(android.view.ViewGroup g) {}
}
