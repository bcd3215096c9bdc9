package com.android.objects;

import java.util.ArrayList;

/**
 * Reply of the update call, kept as JSON in the "last_responce_data" preference. AdHelper turns
 * its settings into the preferences that the screens read under the same names.
 */
public class ResponseApp {

    // 1 accepts the reply.
    public int statuscode;
    // 0 no update, 1 an update is offered, 2 the update is mandatory.
    public int update_app;
    public String update_url;
    public String privacy_policy_url;

    // 4 turns ads on.
    public int add_data;
    public String google_app_open_id;
    public String google_banner_id;
    public String google_interstitial_id;
    public String google_native_advance_id;
    public String google_reward_video_id;
    public String google_square_banner_id;
    public boolean direct_add = true;
    public boolean check_google_app_open_ad;
    public boolean check_facebook_mediation;
    public boolean check_google_rewarded_video_ad;
    public boolean check_for_verify_installer_id;
    public boolean ad_display_interstitial_activity_data;
    public boolean ad_display_google_banner_activity_data;
    public boolean ad_display_google_native_advance_activity_data;
    // Every how many steps an interstitial may show, and how long after the last one (ms).
    public int ad_display_count;
    public long ad_impressions_interval;
    public long rewarded_video_ad_impressions_interval;

    public int clear_data_count = 2;
    public long last_update_data_interval = 60 * 60 * 1000;

    public ArrayList<MoreAppData> more_apps = new ArrayList<>();
}
