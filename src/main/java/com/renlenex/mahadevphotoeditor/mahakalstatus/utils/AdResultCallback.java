package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

/**
 * What a screen does once an ad step is over (at once, or after the ad is closed).
 */
public interface AdResultCallback {

    void onResult();
}
