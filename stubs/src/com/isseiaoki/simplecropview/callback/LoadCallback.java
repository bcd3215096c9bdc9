/*
 * Stand-in for the SimpleCropView library (not served by any registry), written for this project
 * from its callers: CropImageView.load reports the outcome of loading a picture through this
 * callback, on the main thread.
 */

package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onFailure(Throwable e);
}
