/*
 * Turns the byte tables of EncodedStrings into request parameter names, values, URL parts and
 * display names, and reads ad unit ids from stored preferences. Each table getter builds a String
 * from its bytes with the platform default charset and passes it to decode, which lowers every
 * character by four. Nothing is cached, so each call repeats the work. getBaseUrl checks a system
 * property first. RequestHelper combines these results into URLs and request parameters.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.api;

import android.content.Context;

import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;

public class ApiKeys {

    /**
     * Package-private like the other key and path getters, so only code in the api package, such
     * as RequestHelper, can call them.
     */
    String getSearchKey() {
        return decode(new String(EncodedStrings.encodedSearchKey));
    }

    String getTypeKey() {
        return decode(new String(EncodedStrings.encodedTypeKey));
    }

    String getCountKey() {
        return decode(new String(EncodedStrings.encodedCountKey));
    }

    String getIdKey() {
        return decode(new String(EncodedStrings.encodedIdKey));
    }

    String getLangKey() {
        return decode(new String(EncodedStrings.encodedLangKey));
    }

    String getDeviceKey() {
        return decode(new String(EncodedStrings.encodedDeviceKey));
    }

    String getTypeValue() {
        return decode(new String(EncodedStrings.encodedTypeValue));
    }

    String getLangValue() {
        return decode(new String(EncodedStrings.encodedLangValue));
    }

    String getVersionKey() {
        return decode(new String(EncodedStrings.encodedVersionKey));
    }

    String getDeviceIdKey() {
        return decode(new String(EncodedStrings.encodedDeviceIdKey));
    }

    String getSdkKey() {
        return decode(new String(EncodedStrings.encodedSdkKey));
    }

    String getDeviceDataKey() {
        return decode(new String(EncodedStrings.encodedDeviceDataKey));
    }

    String getAppNameKey() {
        return decode(new String(EncodedStrings.encodedAppNameKey));
    }

    String getPackageKey() {
        return decode(new String(EncodedStrings.encodedPackageKey));
    }

    String getStoreKey() {
        return decode(new String(EncodedStrings.encodedStoreKey));
    }

    String getImagePath() {
        return decode(new String(EncodedStrings.encodedImagePath));
    }

    String getTrendingPath() {
        return decode(new String(EncodedStrings.encodedTrendingPath));
    }

    String getNewestPath() {
        return decode(new String(EncodedStrings.encodedNewestPath));
    }

    String getCategoryPath() {
        return decode(new String(EncodedStrings.encodedCategoryPath));
    }

    String getRandomPath() {
        return decode(new String(EncodedStrings.encodedRandomPath));
    }

    String getPopularPath() {
        return decode(new String(EncodedStrings.encodedPopularPath));
    }

    String getFeaturedPath() {
        return decode(new String(EncodedStrings.encodedFeaturedPath));
    }

    String getLatestPath() {
        return decode(new String(EncodedStrings.encodedLatestPath));
    }

    String getUploadPath() {
        return decode(new String(EncodedStrings.encodedUploadPath));
    }

    String getPhotoPath() {
        return decode(new String(EncodedStrings.encodedPhotoPath));
    }

    String getCollectionPath() {
        return decode(new String(EncodedStrings.encodedCollectionPath));
    }

    String getTagPath() {
        return decode(new String(EncodedStrings.encodedTagPath));
    }

    String getFeedPath() {
        return decode(new String(EncodedStrings.encodedFeedPath));
    }

    String getBaseUrl() {
        // The "content.base.url" setting points the app at another content server, such as the
        // stand-in that the tests and the start command run on this machine.
        String baseUrl = System.getProperty("content.base.url");
        // Any set value wins, even an empty one, and it is returned as is without being decoded.
        if (baseUrl != null) {
            return baseUrl;
        }
        return decode(new String(EncodedStrings.encodedBaseUrl));
    }

    /**
     * The public getters from here on return decoded names that code outside this package may
     * read.
     */
    public String getRootName() {
        return decode(new String(EncodedStrings.encodedRootName));
    }

    public String getAppTag() {
        return decode(new String(EncodedStrings.encodedAppTag));
    }

    public String getOsName() {
        return decode(new String(EncodedStrings.encodedOsName));
    }

    public String getPlatformName() {
        return decode(new String(EncodedStrings.encodedPlatformName));
    }

    public String getStoreName() {
        return decode(new String(EncodedStrings.encodedStoreName));
    }

    // Shifts every character back by four.
    private String decode(String input) {

        try {

            // The output has the same length as the input, and code 72 becomes code 68. A
            // character below code 4 wraps to the top of the char range, because the int result is
            // cast back to char.
            char[] data = new char[input.length()];

            for (int index = 0; index < input.length(); index++) {
                data[index] = (char) (input.charAt(index) - 4);
            }

            return String.valueOf(data);
        }
        catch (Exception e) {
            // Any exception inside the loop is logged, and the method falls through to return an
            // empty string instead of throwing.
            AppLogger.logException(e);
        }

        return "";
    }

    /**
     * Applies the same shift of four to a table held by CategoryUtils instead of EncodedStrings.
     */
    public String getDecodedKey() {
        return decode(new String(CategoryUtils.encodedKey));
    }


    /**
     * Ad unit ids are not in the tables. Each comes from a stored preference under a fixed name,
     * with an empty string passed as the fallback.
     */
    public String getAppOpenId(Context context) {

        return AppUtils.getPreference(context, "google_app_open_id", "");
    }

    public String getBannerId(Context context) {

        return AppUtils.getPreference(context, "google_banner_id", "");
    }

    public String getInterstitialId(Context context) {

        return AppUtils.getPreference(context, "google_interstitial_id", "");
    }

    public String getNativeAdId(Context context) {

        return AppUtils.getPreference(context, "google_native_advance_id", "");
    }

    public String getRewardVideoId(Context context) {

        return AppUtils.getPreference(context, "google_reward_video_id", "");
    }

    public String getSquareBannerId(Context context) {

        return AppUtils.getPreference(context, "google_square_banner_id", "");
    }
}
