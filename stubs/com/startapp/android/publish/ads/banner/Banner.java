/*
 * Stand-in for the StartApp SDK, which no package registry serves: only the members that the app
 * calls. It never has an ad: every request reports failure or "not displayed" on the main thread.
 */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {

    public Banner(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        post(() -> listener.onFailedToReceiveAd(this));
    }
}
