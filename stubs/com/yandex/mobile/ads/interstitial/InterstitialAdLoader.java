// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Loads interstitial ads. The stand-in answers every request, on the main thread, as a network
 * that has no ad to give.
 */
public final class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        final InterstitialAdLoadListener target = listener;
        // Always reports a failure, posted to the main thread, unlike the SDK, which requests an
        // ad and may call onAdLoaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null)
                target.onAdFailedToLoad(new AdRequestError("No ad for " + configuration.adUnitId));
        });
    }
}
