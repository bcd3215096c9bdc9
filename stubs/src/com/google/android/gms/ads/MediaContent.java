/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. Media of a native ad. */

package com.google.android.gms.ads;

public interface MediaContent {

    VideoController getVideoController();
}
