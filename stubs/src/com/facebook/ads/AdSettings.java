/** Stand-in for the Facebook Audience Network SDK (not served by any registry), written for this project from its callers: there are no test devices to clear. */

package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void clearTestDevices() {
    }
}
