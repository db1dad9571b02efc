/*
 * Stand-in for the StartApp SDK, which no package registry serves: only the members that the app
 * calls. It never has an ad: every request reports failure or "not displayed" on the main thread.
 */
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {
    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }

    public NativeAdPreferences setSecondaryImageSize(int secondaryImageSize) {
        return this;
    }
}
