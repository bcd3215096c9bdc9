/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. An empty ad request. */

package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
