/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. Banner and native ad events; every method is a no-op by default. */

package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
