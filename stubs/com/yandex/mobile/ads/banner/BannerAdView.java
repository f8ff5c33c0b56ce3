// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;

/** A banner slot in a layout. The stand-in network has no ad to give, so it stays empty. */
public final class BannerAdView extends FrameLayout {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here; the SDK requests and displays a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
