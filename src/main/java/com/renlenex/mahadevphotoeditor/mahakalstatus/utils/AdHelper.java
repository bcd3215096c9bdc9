/*
 * Reads the cached server reply from the preference "last_responce_data", accepts it only with
 * status code 1, and copies its fields into separate preferences through AppUtils. With no usable
 * reply every load method returns without writing, so earlier values stay. The pacing checks
 * compare counters and timestamps in the same preferences: an ad counter against a display count,
 * a failure count against a limit, and the time since a load against an interval. Before anything
 * is loaded, reads fall back to 0 or false, which lets the pacing checks pass and leaves every
 * placement off.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.content.Context;

import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Turns the stored server reply into the preferences the screens read, and paces the ads with
 * counters kept in preferences.
 */
public class AdHelper {

    public static final String TAG = "AdHelper";

    // Preloads stop after this many failures in a row, until an ad is seen or the settings reload.
    private static final int MAX_AD_FAILURES = 3;

    /**
     * Parses on every call. An unparsable value is logged, and that, an empty reply or any status
     * other than 1 gives null.
     */
    private static ResponseApp getResponse(Context context) {
        try {
            ResponseApp response = new Gson().fromJson(AppUtils.getString(context, "last_responce_data", ""), ResponseApp.class);
            if (response != null && response.statuscode == 1) {
                return response;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    /**
     * Keeps null unit ids out of preferences, so readers always get a string.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * App settings: cache clearing, refresh interval, installer check, privacy page.
     */
    public static void loadSettings(Context context) {
        ResponseApp response = getResponse(context);
        if (response == null) {
            return;
        }
        AppUtils.putInt(context, "clear_data_count", response.clear_data_count);
        AppUtils.putLong(context, "last_update_data_interval", response.last_update_data_interval);
        AppUtils.putBoolean(context, "check_for_verify_installer_id", response.check_for_verify_installer_id);
        // An empty or missing URL leaves the previously stored one in place.
        if (response.privacy_policy_url != null && response.privacy_policy_url.length() != 0) {
            AppUtils.putString(context, "privacy_policy_url", response.privacy_policy_url);
        }
    }

    /**
     * Ad switch, unit ids, placements and pacing.
     */
    public static void loadAdSettings(Context context) {
        ResponseApp response = getResponse(context);
        if (response == null) {
            return;
        }
        AppUtils.putInt(context, "add_data", response.add_data);
        AppUtils.putString(context, "google_app_open_id", text(response.google_app_open_id));
        AppUtils.putString(context, "google_banner_id", text(response.google_banner_id));
        AppUtils.putString(context, "google_interstitial_id", text(response.google_interstitial_id));
        AppUtils.putString(context, "google_native_advance_id", text(response.google_native_advance_id));
        AppUtils.putString(context, "google_reward_video_id", text(response.google_reward_video_id));
        AppUtils.putString(context, "google_square_banner_id", text(response.google_square_banner_id));
        AppUtils.putBoolean(context, "direct_add", response.direct_add);
        AppUtils.putBoolean(context, "ad_display_interstitial_activity_data", response.ad_display_interstitial_activity_data);
        AppUtils.putBoolean(context, "ad_display_google_banner_activity_data", response.ad_display_google_banner_activity_data);
        AppUtils.putBoolean(context, "ad_display_google_native_advance_activity_data", response.ad_display_google_native_advance_activity_data);
        AppUtils.putInt(context, "ad_display_count", response.ad_display_count);
        AppUtils.putLong(context, "ad_impressions_interval", response.ad_impressions_interval);
        AppUtils.putLong(context, "rewarded_video_ad_impressions_interval", response.rewarded_video_ad_impressions_interval);
        // Reloading the ad settings clears the failure count, which lets interstitial loads resume
        // after MAX_AD_FAILURES was reached.
        AppUtils.putInt(context, "ad_failure_count", 0);
    }

    /**
     * Which ad formats and SDKs are switched on.
     */
    public static void loadAppSettings(Context context) {
        ResponseApp response = getResponse(context);
        if (response == null) {
            return;
        }
        AppUtils.putBoolean(context, "check_google_app_open_ad", response.check_google_app_open_ad);
        AppUtils.putBoolean(context, "check_facebook_mediation", response.check_facebook_mediation);
        AppUtils.putBoolean(context, "check_google_rewarded_video_ad", response.check_google_rewarded_video_ad);
    }

    /**
     * Whether the reply offers an update.
     */
    public static boolean hasNotice(Context context) {
        ResponseApp response = getResponse(context);
        // Any nonzero update_app counts, including 2, which DialogHelper treats as a mandatory
        // update.
        return response != null && response.update_app != 0;
    }

    public static ArrayList<MoreAppData> getMoreApps(Context context) {
        ResponseApp response = getResponse(context);
        // Never null: a missing reply or list gives a fresh empty list.
        return response == null || response.more_apps == null ? new ArrayList<>() : response.more_apps;
    }

    /**
     * False while the ad-free time that rewarded videos earned is running; once it is over, the
     * earned time starts again from nothing.
     */
    public static boolean canAdRewardVideoImpressionsInterval(Context context) {
        long earned = AppUtils.getLong(context, "rewarded_video_ad_impressions_interval_temp", 0);
        long since = System.currentTimeMillis() - AppUtils.getLong(context, "rewarded_video_ad_previous_load_add_timemills", 0);
        // With no stored load time, since is the whole current time, so the check passes; 600000
        // ms earned with a load 100000 ms ago gives false.
        if (since < earned) {
            return false;
        }
        // With the earned time cleared, the next call passes at once until a reward stores new
        // time.
        AppUtils.putLong(context, "rewarded_video_ad_impressions_interval_temp", 0);
        return true;
    }

    public static boolean canAdImpressionsInterval(Context context) {
        long since = System.currentTimeMillis() - AppUtils.getLong(context, "previous_load_add_timemills", 0);
        // With an interval of 30000, a load 20000 ms ago gives false and one 30000 ms ago gives
        // true; an unset interval of 0 lets the check pass.
        return since >= AppUtils.getLong(context, "ad_impressions_interval", 0);
    }

    public static boolean canShowDirectAd(Context context) {
        // updateAdCounter raises the counter and recordAdShown resets it. With ad_display_count 3,
        // counts 0 to 2 give false and 3 gives true; a display count of 0 lets every call pass.
        return AppUtils.getInt(context, "ad_counter", 0) >= AppUtils.getInt(context, "ad_display_count", 0);
    }

    public static boolean canLoadInterstitial(Context context) {
        // Counts 0, 1 and 2 allow a load; recordAdImpression and loadAdSettings bring the count
        // back to 0.
        return AppUtils.getInt(context, "ad_failure_count", 0) < MAX_AD_FAILURES;
    }

    public static boolean isAdPlacementEnabled(Context context, String placement) {
        // The placement is a preference key such as those loadAdSettings writes; an unknown key
        // reads false.
        return AppUtils.getBoolean(context, placement, false);
    }

    public static void updateAdCounter(Context context) {
        AppUtils.putInt(context, "ad_counter", AppUtils.getInt(context, "ad_counter", 0) + 1);
    }

    public static void recordAdShown(Context context) {
        AppUtils.putInt(context, "ad_counter", 0);
    }

    public static void recordAdImpression(Context context) {
        AppUtils.putInt(context, "ad_failure_count", 0);
    }

    public static void recordAdFailure(Context context) {
        AppUtils.putInt(context, "ad_failure_count", AppUtils.getInt(context, "ad_failure_count", 0) + 1);
    }

    /**
     * The rewarded button stays hidden until the settings are loaded again.
     */
    public static void onRewardedAdFailed(Context context) {
        AppUtils.putBoolean(context, "check_google_rewarded_video_ad", false);
    }
}
