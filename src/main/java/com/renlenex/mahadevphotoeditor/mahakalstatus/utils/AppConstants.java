package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

/**
 * Preference keys and request codes shared by the screens.
 */
public class AppConstants {

    public static final String FCM_TOKEN_KEY = "fcm_token";

    // The push token is what the update call sends as the device data.
    public static final String PREF_DEVICE_DATA = FCM_TOKEN_KEY;

    // Followed by the version code, e.g. "update_check_1".
    public static final String UPDATE_CHECK_KEY = "update_check_";

    public static final int REQ_ALBUM = 501;
    public static final int REQ_IDEAS = 502;
    public static final int REQ_FRAME = 503;
}
