/*
 * Stand-in for the StartApp SDK, which no package registry serves: only the members that the app
 * calls. It never has an ad: every request reports failure or "not displayed" on the main thread.
 */
package com.startapp.android.publish.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeAdDetails {
    Bitmap getImageBitmap();

    Bitmap getSecondaryImageBitmap();

    String getTitle();

    String getDescription();

    boolean isApp();

    void registerViewForInteraction(View view);
}
