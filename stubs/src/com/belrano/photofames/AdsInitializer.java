package com.belrano.photofames;

import android.content.Context;

/**
 * Would start the Facebook Audience Network SDK for mediation; that SDK is not part of this build.
 */
public class AdsInitializer {

    public static void init(Context context) {
    }
}
