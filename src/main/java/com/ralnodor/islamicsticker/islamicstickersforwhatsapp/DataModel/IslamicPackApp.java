/*
 * Holds process-wide app state. On startup it copies the banner, interstitial and native ad unit
 * IDs for AdMob and Facebook from string resources into instance fields, starts the Audience
 * Network SDK, and fills the static customAdList with one StickerPackItem per entry of two
 * parallel string arrays. Other code reads the unit IDs and counters by casting the application
 * context to this class, as BannerAdLoader does, while the static lists are used directly.
 * isNetworkAvailable is a standalone helper that reads only the ConnectivityManager it is given.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.R;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.AudienceNetworkInitializer;

import java.util.ArrayList;

public class IslamicPackApp extends Application {
    /**
     * These lists are static, so they live for the whole process and any caller can reach them
     * without an instance. Nothing in this class clears them.
     */
    public static ArrayList<StickerPackItem> packs = new ArrayList<>();
    public static ArrayList<String> packNames = new ArrayList<>();
    public static ArrayList<StickerPackItem> customAdList = new ArrayList<>();
    /**
     * Starts false and changes only through setReady.
     */
    private boolean ready = false;
    /**
     * Every unit ID starts as an empty string. onCreate fills the AdMob and Facebook IDs, but
     * rewardUnitId, interstitialUnitId and bannerUnitId stay empty until their setters are called.
     */
    private String admobUnitId = "";
    private String adMobInterstitialUnitId = "";
    private String interstitialUnitId = "";
    private String facebookUnitId = "";
    private String facebookInterstitialUnitId = "";
    private String rewardUnitId = "";
    private String bannerUnitId = "";
    private String fbNativeAdId = "";
    private String adMobNativeAdId = "";
    /**
     * These start at zero and are only stored here; this class never advances or reads them
     * itself.
     */
    private int adIndex = 0;
    private int customAdIndex = 0;
    private int adInterval = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The IDs are read once at startup, so every later getter returns these resource values
        // unless a setter replaces them.
        setAdmobUnitId(getString(R.string.admob_banner_id));
        setAdMobInterstitialUnitId(getString(R.string.admob_interstitial_id));
        setAdMobNativeAdId(getString(R.string.admob_native_id));
        setFacebookUnitId(getString(R.string.facebook_banner_id));
        setFacebookInterstitialUnitId(getString(R.string.facebook_interstitial_id));
        setFbNativeAdId(getString(R.string.facebook_native_id));
        AudienceNetworkInitializer.initialize(this);
        // The two arrays are paired by index, so packages[i] goes with images[i]. images must have
        // at least as many entries as packages, or the loop throws ArrayIndexOutOfBoundsException;
        // any extra images are ignored.
        String[] packages = getResources().getStringArray(R.array.custom_ad_packages);
        String[] images = getResources().getStringArray(R.array.custom_ad_images);
        for (int i = 0; i < packages.length; i++) {
            StickerPackItem item = new StickerPackItem();
            item.setPackageName(packages[i]);
            item.setImageUrl(images[i]);
            customAdList.add(item);
        }
    }

    /**
     * Returns true unless both the mobile and Wi-Fi network entries report DISCONNECTED; states
     * such as CONNECTING or SUSPENDED count as available, and an absent entry counts as DISCONNECTED.
     */
    public static boolean isNetworkAvailable(Context context, ConnectivityManager connectivityManager) {
        // Stays false if the try block throws, so a failure reports no network.
        boolean isAvailable = false;

        try {

            // getNetworkInfo(int) returns null when the device lacks the type (no mobile radio).
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();


            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo == null ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState();


            // Example: if the mobile entry is absent (treated as DISCONNECTED) and Wi-Fi is
            // CONNECTED, the result is true; if both entries are absent, the result is false.
            if (mobileState == NetworkInfo.State.DISCONNECTED && wifiState == NetworkInfo.State.DISCONNECTED) {

                isAvailable = false;

            } else {

                isAvailable = true;
            }

        } catch (Exception ex) {

            // Any exception, such as one from a null connectivityManager, shows a short toast and
            // returns with isAvailable still false.
            Toast.makeText(context, "Something Wrong", Toast.LENGTH_SHORT).show();
        }


        return isAvailable;
    }


    public String getFacebookUnitId() {
        return facebookUnitId;
    }

    public String getFacebookInterstitialUnitId() {
        return facebookInterstitialUnitId;
    }

    public String getRewardUnitId() {
        return rewardUnitId;
    }

    public String getAdmobUnitId() {
        return admobUnitId;
    }

    public String getAdMobInterstitialUnitId() {
        return adMobInterstitialUnitId;
    }

    public String getInterstitialUnitId() {
        return interstitialUnitId;
    }

    public void setBannerUnitId(String bannerUnitId) {
        this.bannerUnitId = bannerUnitId;
    }

    public String getBannerUnitId() {
        return bannerUnitId;
    }

    public boolean isReady() {
        return ready;
    }

    public void setFacebookInterstitialUnitId(String facebookInterstitialUnitId) {
        this.facebookInterstitialUnitId = facebookInterstitialUnitId;
    }

    public void setRewardUnitId(String rewardUnitId) {
        this.rewardUnitId = rewardUnitId;
    }

    public void setInterstitialUnitId(String interstitialUnitId) {
        this.interstitialUnitId = interstitialUnitId;
    }

    public void setAdmobUnitId(String admobUnitId) {
        this.admobUnitId = admobUnitId;
    }

    public void setAdMobInterstitialUnitId(String adMobInterstitialUnitId) {
        this.adMobInterstitialUnitId = adMobInterstitialUnitId;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFacebookUnitId(String facebookUnitId) {
        this.facebookUnitId = facebookUnitId;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getFbNativeAdId() {
        return fbNativeAdId;
    }

    public void setFbNativeAdId(String fbNativeAdId) {
        this.fbNativeAdId = fbNativeAdId;
    }

    public String getAdMobNativeAdId() {
        return adMobNativeAdId;
    }

    public void setAdMobNativeAdId(String adMobNativeAdId) {
        this.adMobNativeAdId = adMobNativeAdId;
    }

    public int getCustomAdIndex() {
        return customAdIndex;
    }

    public void setCustomAdIndex(int customAdIndex) {
        this.customAdIndex = customAdIndex;
    }

    // The value is accepted but not stored.
    public void setUnusedUnitId(String unitId) {
    }

}
