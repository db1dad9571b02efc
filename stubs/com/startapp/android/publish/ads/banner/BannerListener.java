/*
 * Stand-in for the StartApp SDK, which no package registry serves: only the members that the app
 * calls. It never has an ad: every request reports failure or "not displayed" on the main thread.
 */
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
