// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.yandex.mobile.ads.common;

/** Why a request brought no ad. */
public final class AdRequestError {
    public final String description;

    public AdRequestError(String description) {
        this.description = description;
    }
}
