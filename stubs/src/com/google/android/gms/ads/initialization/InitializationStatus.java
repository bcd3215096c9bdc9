/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. No mediation adapters are present. */

package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {

    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
