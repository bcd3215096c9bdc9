/** Stand-in for the Google Mobile Ads SDK (not served by any registry), written for this project from its callers; no ad ever fills. Holds the maximum ad content rating. */

package com.google.android.gms.ads;

public class RequestConfiguration {

    public static final String MAX_AD_CONTENT_RATING_T = "T";

    private final String maxAdContentRating;

    private RequestConfiguration(String maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {

        private String maxAdContentRating;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating);
        }
    }
}
