/*
 * Starts the Audience Network SDK with its debugger turned on, doing nothing if the SDK already
 * reports itself initialized. An instance of this class is registered as the init listener and
 * logs the outcome.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

public class AudienceNetworkInitializer implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AdSettings.turnOnSDKDebugger(context);
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializer())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // Logs the result message at error level whether initialization succeeded or failed.
        Log.e("FBAudienceNetwork", result.getMessage());
    }
}
