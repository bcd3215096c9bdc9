package com.belrano.photofames;

/**
 * Would show an app-open ad whenever the app comes to the front. The ad SDK here never fills, so
 * creating it is all that is left to do.
 */
public class AppOpenManager {

    public AppOpenManager(MyApplication application) {
    }
}
