/*
 * Fills a RelativeLayout with a banner ad. It tries AdMob first, then Facebook Audience Network if
 * AdMob fails, then StartApp if Facebook fails. Each failure callback removes its own ad view
 * before starting the next network, so at most one of these views sits in the container at a time.
 * The container's first child acts as a placeholder: it is hidden when a banner loads and shown
 * again on each failure.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.IslamicPackApp;

public class BannerAdLoader {

    private RelativeLayout container;
    private Context context;
    private IslamicPackApp app;

    private BannerAdLoader(Context context, RelativeLayout container) {
        this.context = context;
        // The application class must be IslamicPackApp, or this cast throws ClassCastException.
        this.app = (IslamicPackApp) context.getApplicationContext();
        this.container = container;
        loadAdMobBanner();

    }

    /**
     * The new loader is not kept by the caller; the anonymous listeners capture it, and through it
     * the container and app.
     */
    public static void create(Context context, RelativeLayout container) {
        new BannerAdLoader(context, container);
    }

    private void loadAdMobBanner() {
        if (app.getAdmobUnitId() == null) return;

        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(app.getAdmobUnitId());
        container.addView(adView);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                Log.e("zzzz", "onAdClosed: ------");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("zzzz", "onAdFailedToLoad: ------" + "code :: " + i);
                // This assumes the container already held a placeholder before the ad view was
                // appended; otherwise child 0 would be the ad view itself.
                container.getChildAt(0).setVisibility(View.VISIBLE);
                // Removing the failed view first keeps the placeholder at index 0 for the next
                // network's callbacks.
                container.removeView(adView);
                loadFacebookBanner();
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("zzzz", "onAdLeftApplication: ------");
            }

            @Override
            public void onAdLoaded() {
                container.getChildAt(0).setVisibility(View.INVISIBLE);
                Log.e("zzzz", "onAdLoaded: ------");
            }

            @Override
            public void onAdClicked() {
                Log.e("zzzz", "onAdClicked: ------");
            }

            @Override
            public void onAdOpened() {
                Log.e("zzzz", "onAdOpened: ------");
            }
        });
    }

    private void loadStartAppBanner() {
        // The context must be an Activity here, or this cast throws ClassCastException.
        final Banner banner = new Banner((Activity) context);
        container.addView(banner);

        banner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                container.getChildAt(0).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // StartApp is the last network in the chain, so after this failure the placeholder
                // stays visible and no further banner is requested.
                container.getChildAt(0).setVisibility(View.VISIBLE);
                container.removeView(banner);
            }

            @Override
            public void onClick(View view) {

            }
        });
    }

    private void loadFacebookBanner() {
        // Uses the Facebook banner ID that IslamicPackApp.onCreate read from resources, with a
        // fixed 50dp-high banner.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, app.getFacebookUnitId(), AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                container.getChildAt(0).setVisibility(View.VISIBLE);
                container.removeView(adView);
                loadStartAppBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.getChildAt(0).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }
}
