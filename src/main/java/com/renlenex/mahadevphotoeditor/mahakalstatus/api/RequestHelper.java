/*
 * Builds the content server URLs and the form parameters for the app's requests. The URL methods
 * make a new ApiKeys, take its base URL and append one decoded path, so the base URL, or its
 * content.base.url override, is looked up on each call. The parameter builders combine decoded
 * parameter names with caller input, fixed values, and the IDs of items held by the application
 * object or stored in preferences. Nothing is cached, and no method here sends a request.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.api;

import android.content.Context;
import android.net.Uri;

import com.android.objects.IdeasData;
import com.android.objects.ShayariData;
import com.belrano.photofames.MyApplication;
import com.loopj.android.http.RequestParams;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppConstants;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.util.ArrayList;

public class RequestHelper {

    /**
     * The path is appended as is, so any slash between the base and the path must come from the
     * decoded strings.
     */
    public static String getCategoryUrl() {

        ApiKeys keys = new ApiKeys();

        String url = keys.getBaseUrl();

        url += keys.getCategoryPath();
        return url;
    }

    public static String getRandomUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getRandomPath();

        return url;
    }

    public static String getThumbnailUrl(IdeasData data) {
        String thumb = getBaseImagePath();
        // For width 300, height 200, name "red rose" and hash "ab12", the tail is
        // "/300x200/red%20rose/ab12.png". Name and hash are escaped, so a reserved character such
        // as "#" or "?" stays part of the path.
        thumb += "/" + data.width + "x" + data.height + "/" + Uri.encode(data.name) + "/" + Uri.encode(data.hash) + ".png";

        // Uri.encode already writes spaces as %20, so this replace only changes spaces left in the
        // base URL or the image path, such as those from a content.base.url override.
        thumb = thumb.replace(" ", "%20");

        return thumb;

    }

    public static String getPopularUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getPopularPath();
        return url;
    }

    public static String getFeaturedUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getFeaturedPath();
        return url;
    }

    /**
     * Builds the same shape as getThumbnailUrl. getBaseThumbPath also appends the image path, so
     * both methods return the same URL for the same data.
     */
    public static String getFullImageUrl(IdeasData ideasData) {
        String fullImg = getBaseThumbPath();
        fullImg += "/" + ideasData.width + "x" + ideasData.height + "/" + Uri.encode(ideasData.name) + "/" + Uri.encode(ideasData.hash) + ".png";
        fullImg = fullImg.replace(" ", "%20");
        return fullImg;
    }

    public static String getUploadUrl() {

        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getUploadPath();
        return url;
    }

    /**
     * filter is sent under the search key and offset under the id key, while the page size is
     * fixed at 20.
     */
    public static RequestParams buildSearchParams(Context context, String filter, String offset) {

        ApiKeys keys = new ApiKeys();

        String shayariIds = "";

        try {

            // If the application object is not MyApplication, the cast throws and is caught.
            // shayariIds stays empty and the request is still built.
            MyApplication app = (MyApplication) context.getApplicationContext();

            // The application's list is copied into a new list first, so the ID string is built
            // from that copy.
            ArrayList<ShayariData> list = new ArrayList<>(app.getShayariList());

            shayariIds = AppUtils.getShayariIds(list);
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }

        RequestParams params = new RequestParams();

        params.put(keys.getSearchKey(), filter);
        params.put(keys.getCountKey(), String.valueOf(20));
        params.put(keys.getIdKey(), offset);
        params.put(keys.getLangKey(), keys.getLangValue());

        // Prefixing "" turns a null result from getShayariIds into the text "null" instead of a
        // null value.
        params.put(keys.getDeviceKey(), "" + shayariIds);

        return params;
    }

    public static String getCollectionUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getCollectionPath();
        return url;

    }

    public static String getTagUrl() {

        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getTagPath();
        return url;

    }

    public static String getFeedUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getFeedPath();
        return url;

    }

    private static String getBaseImagePath() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getImagePath();
        return  url;
    }

    private static String getBaseThumbPath() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getImagePath();
        return  url;
    }

    public static String getTrendingUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getTrendingPath();
        return url;
    }

    public static String getNewestUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getNewestPath();
        return url;
    }

    public static String resolveUrl(String input) {

        ApiKeys keys = new ApiKeys();

        String url;

        if (input.startsWith("https://") || input.startsWith("http://")) {

            url = input;
        }
        else {

            url = keys.getBaseUrl() + input;
        }

        return url;
    }

    public static String getBaseUrl() {
        ApiKeys keys = new ApiKeys();
        return keys.getBaseUrl();
    }

    public static String getLatestUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getLatestPath();
        return url;
    }

    public static String getPhotoUrl() {
        ApiKeys keys = new ApiKeys();
        String url = keys.getBaseUrl();
        url += keys.getPhotoPath();
        return url;

    }

    /**
     * Describes the app to the server: a fixed version "12", a display name, the package, the
     * Android SDK level, a store label, the device ID and the stored device data.
     */
    public static RequestParams buildDeviceParams(Context context) {
        ApiKeys keys = new ApiKeys();

        String name = "";

        try {

            String title = context.getString(R.string.app_name);

            // With app name "Editor" and package "a.b", this gives "Editor(a.b)". If the lookup
            // throws, the name stays empty and the request is still built.
            name = title + "(" + context.getPackageName() + ")";
        }

        catch (Exception e) {

            AppLogger.logException(e);
        }

        RequestParams params = new RequestParams();

        params.put(keys.getVersionKey(), "12");
        params.put(keys.getAppNameKey(), name);
        params.put(keys.getPackageKey(), AppUtils.getAppPackage(context));
        // SDK_INT is sent as decimal text, for example "33".
        params.put(keys.getSdkKey(), String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put(keys.getStoreKey(), "Google Play Store");
        params.put(keys.getDeviceIdKey(), AppUtils.getDeviceId(context));
        params.put(keys.getDeviceDataKey(), ""+AppUtils.getPreference(context, AppConstants.PREF_DEVICE_DATA, ""));

        return params;
    }

    /**
     * Unlike buildSearchParams, the caller chooses the page size, the type key carries a fixed
     * value, and the IDs come from the application's ideas list.
     */
    public static RequestParams buildSubmitParams(Context context, String input, String offset, String count) {

        ApiKeys keys = new ApiKeys();

        String ideasIds = "";

        try {

            // If the cast or the list lookup fails, the failure is logged below and ideasIds stays
            // empty.
            MyApplication app = (MyApplication) context.getApplicationContext();

            ArrayList<IdeasData> list = new ArrayList<>(app.getIdeasList());

            ideasIds = AppUtils.getIdeasIds(list);
        }
        catch (Exception e) {

            AppLogger.logException(e);
        }

        RequestParams params = new RequestParams();

        String searchKey = keys.getSearchKey();
        params.put(searchKey, input);
        params.put(keys.getTypeKey(), keys.getTypeValue());
        // A null offset or count becomes the text "null".
        params.put(keys.getCountKey(), "" + count);
        params.put(keys.getIdKey(), "" + offset);
        params.put(keys.getLangKey(), keys.getLangValue());

        params.put(keys.getDeviceKey(), "" + ideasIds);

        return params;
    }

}
