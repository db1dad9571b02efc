package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * StartApp interstitial listener of the add press: the add goes on whether the ad was hidden or
 * never displayed.
 */
public class StickerPackListAdListener implements AdDisplayListener {
    private final IslamicPackStickerPackListActivity activity;

    StickerPackListAdListener(IslamicPackStickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adHidden(Ad ad) {
        activity.proceedAfterAd();
    }

    @Override
    public void adDisplayed(Ad ad) {
    }

    @Override
    public void adClicked(Ad ad) {
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        activity.proceedAfterAd();
    }
}
