/*
 * Load callback of an interstitial request: a successful load replaces
 * InterstitialAdHelper.interstitialAd, the slot that AdHelper.showAd reads, and a failure leaves
 * the slot as it was.
 */
package ads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

import app.widget.InterstitialAdHelper;

/**
 * Keeps a loaded interstitial until AdHelper.showAd shows it.
 */
public final class AdLoadListener implements InterstitialAdLoadListener {
    public final Context owner;

    public AdLoadListener(Context owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // A second load before a show overwrites the first ad, so only the latest one is kept.
        InterstitialAdHelper.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError error) {
        // No ad: interstitialAd stays null and nothing is shown.
    }
}
