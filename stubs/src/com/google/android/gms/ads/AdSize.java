/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. Banner size in dp. */

package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
