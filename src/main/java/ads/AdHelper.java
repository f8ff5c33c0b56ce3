/*
 * Ad calls for the screens, all through InterstitialAdHelper's static slot: loadAd asks it to load
 * an interstitial, AdLoadListener stores the result there, and showAd shows whatever is stored
 * before asking for the next.
 */
package ads;

import android.app.Activity;

import com.velnelin.analogclockwidgetplus_7.R;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import app.widget.InterstitialAdHelper;

/**
 * Interstitial and banner ads of the screens.
 */
public abstract class AdHelper {

    /**
     * Shows the loaded interstitial, if there is one, and starts loading the next.
     */
    public static void showAd(Activity activity) {
        // With nothing loaded yet, or after a failed load, only a new load starts.
        if (InterstitialAdHelper.interstitialAd != null)
            InterstitialAdHelper.interstitialAd.show(activity);
        loadAd(activity);
    }

    public static void loadAd(Activity activity) {
        InterstitialAdHelper.loadInterstitial(activity);
    }

    /**
     * The unit id comes from a string resource. helpScreen is true on WidgetHelp; the request is the
     * same on every screen.
     */
    public static void setupBanner(BannerAdView banner, boolean helpScreen) {
        banner.setAdUnitId(banner.getContext().getString(R.string.yandex_banner_id));
        // Each call sends a new request, so calling it again reloads the banner.
        banner.loadAd(new AdRequest.Builder().build());
    }
}
