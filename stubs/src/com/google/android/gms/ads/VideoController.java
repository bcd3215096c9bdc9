/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. Video of a native ad; never instantiated, since no ad fills. */

package com.google.android.gms.ads;

public abstract class VideoController {

    public abstract boolean hasVideoContent();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
