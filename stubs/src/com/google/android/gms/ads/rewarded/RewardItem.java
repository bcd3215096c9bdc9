/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. The reward granted by a rewarded ad. */

package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    String getType();

    int getAmount();
}
