/*
 * Declares how banner and collapsible banner ads are built from their configs, each call taking an
 * enableCache flag.
 */
package ads.provider;

import adconfig.BannerConfig;
import adconfig.CollapsibleBannerConfig;

public interface BannerViewFactory {
    BannerAd createBanner(BannerConfig config, boolean enableCache);
    CollapsibleBannerAd createCollapsibleBanner(CollapsibleBannerConfig config, boolean enableCache);
}
