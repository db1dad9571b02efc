/*
 * Stand-in for the StartApp SDK, which no package registry serves: only the members that the app
 * calls. It never has an ad: every request reports failure or "not displayed" on the main thread.
 */
package com.startapp.android.publish.adsCommon;

import android.os.Handler;
import android.os.Looper;

public class Ad {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Runs the callback on the main thread after marking this ad as not filled. */
    protected void noAd(Runnable callback) {
        errorMessage = "No ad: StartApp stand-in";
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
