/** Stand-in for the Facebook Audience Network SDK (not served by any registry), written for this project from its callers: a release build. */

package com.facebook.ads;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
