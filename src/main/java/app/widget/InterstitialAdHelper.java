/*
 * Starts loading a full-screen interstitial ad through the mobile ads SDK, using the ad unit ID
 * from a string resource; the result goes to an AdLoadListener built for the same context.
 */
package app.widget;

import android.content.Context;

import com.velnelin.analogclockwidgetplus_7.R;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import ads.AdLoadListener;

public abstract class InterstitialAdHelper {
	
    public static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context owner) {
        // The shared field is cleared first, so no earlier ad stays in it while the new request is
        // pending.
        interstitialAd = null;
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(owner);
        interstitialAdLoader.setAdLoadListener(new AdLoadListener(owner));
        interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(owner.getString(R.string.yandex_interstitial_id)).build());
    }
}
