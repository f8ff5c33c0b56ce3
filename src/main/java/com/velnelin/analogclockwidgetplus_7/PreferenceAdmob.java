/*
 * Preference whose inflated view carries a banner ad. The banner is set up through AdHelper each
 * time the preference view is created.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.banner.BannerAdView;

import ads.AdHelper;

public class PreferenceAdmob extends Preference {

    /**
     * The two-argument constructor is the one preference XML inflation calls, which is why it
     * looks unused in code.
     */
    @SuppressWarnings("unused")

    public PreferenceAdmob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public final View onCreateView(ViewGroup parent) {
        View preference = super.onCreateView(parent);

        // The preference layout must contain R.id.yandex_view for this lookup to find the banner.
        final BannerAdView bannerAdView =
                preference.findViewById(R.id.yandex_view);
        AdHelper.setupBanner(bannerAdView, false);

        return preference;
    }
}
