package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;

/**
 * Store, share, mail and link intents of the app.
 */
public class CategoryUtils {

    /**
     * Read only by ApiKeys.getDecodedKey, which nothing calls; no key ships with this build.
     */
    public static byte[] encodedKey = new byte[0];

    private static String getStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * The store app when there is one, else the store's web page.
     */
    public static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, getStoreUrl(packageName));
        }
    }

    /**
     * The store's search for this app's name, which lists its maker's other apps.
     */
    public static void openMoreApps(Activity activity) {
        String query = Uri.encode(activity.getString(R.string.app_name));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query)));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "https://play.google.com/store/search?q=" + query + "&c=apps");
        }
    }

    /**
     * The category a list shows when it is opened without one.
     */
    public static String getDefaultCategoryId(Context context) {
        return "0";
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getShareCaption(Context context) {
        return context.getString(R.string.app_name) + "\n" + getStoreUrl(context.getPackageName());
    }

    public static String getSenderName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Shares the text, followed by the app's caption.
     */
    public static void shareApp(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, (text.length() == 0 ? "" : text + "\n") + getShareCaption(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " ("
                + AppUtils.getAppVersionName(activity) + ")");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    /**
     * The server's reply names the page; before any reply the content server's root is used.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        return AppUtils.getString(context, "privacy_policy_url", RequestHelper.getBaseUrl());
    }
}
