// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

/** A loaded full-screen ad. The stand-in network never loads one. */
public interface InterstitialAd {
    void show(Activity activity);
}
