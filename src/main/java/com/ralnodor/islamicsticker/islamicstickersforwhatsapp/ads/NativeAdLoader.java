/*
 * Fills a RelativeLayout with one native ad, trying networks in a fixed fallback order. Facebook
 * Audience Network goes first, AdMob follows a Facebook error, StartApp follows an AdMob failure,
 * and an in-house ad from the application's custom list follows a StartApp failure. Child 0 of the
 * container is a placeholder: it is made visible while a request is pending and hidden once an ad
 * view is added after it. The chain starts when showNativeAd builds a loader, and every step
 * shares the container, inflater, layout params and the application object that supplies ad ids
 * and the custom-ad rotation index.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.IslamicPackApp;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.StickerPackItem;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    private static final String logTag = "e";
    /**
     * Holds the application context, not the caller's, so the SDKs, Glide and the store intents do
     * not keep an activity alive; starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout container;
    /**
     * Shared by every ad view this loader adds: full width, height wrapping the content, centred
     * in the container.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private IslamicPackApp app;
    /**
     * Used only in log lines, so the caller can tag which screen a request came from.
     */
    private String extraMessage;


    /**
     * The application object must be an IslamicPackApp or the cast throws, and loading starts
     * immediately, so a loader is never constructed without requesting an ad.
     */
    private  NativeAdLoader(Context context, LayoutInflater inflater, RelativeLayout container, String extraMessage){
        this.context = context.getApplicationContext();
        app = (IslamicPackApp) context.getApplicationContext();
        this.inflater = inflater;
        this.container = container;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.extraMessage = extraMessage;
        Log.e(logTag, "NativeAdLoaderCombined extraMessage :: " + extraMessage);
        loadFbNativeAd();
    }

    private void loadFbNativeAd() {
        Log.e(logTag, "loadFbNativeAd: extraMessage :: " + extraMessage);
        // With no Facebook id the method returns before touching the container, so no other
        // network is tried and the container keeps its current children.
        if (app.getFbNativeAdId() == null) {
            return;
        }
        // Clears ads left by an earlier request into the same container, keeping only the
        // placeholder; with 3 children, indices 2 then 1 are removed.
        if (container.getChildCount() > 1){
            // Remove every view after the placeholder, from the end so no index is skipped
            for (int i = container.getChildCount() - 1; i >= 1; i--){
                container.removeViewAt(i);
            }
        }
        // Relies on the container already holding a placeholder at index 0; an empty container
        // makes getChildAt return null here.
        container.getChildAt(0).setVisibility(View.VISIBLE);
        final NativeAd nativeAd = new NativeAd(context, app.getFbNativeAdId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(logTag, "Native ad finished downloading all assets." + extraMessage);
                // The card is built only after all assets are downloaded, so the placeholder stays
                // visible until the ad can be drawn complete.
                populateFbNativeAd(nativeAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage() + " extraMessage :: " + extraMessage);
                // Any Facebook failure hands over to AdMob; the Facebook ad object is not used
                // further.
                loadAdMobNativeAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(logTag, "Native ad is loaded and ready to be displayed! extraMessage :: " + extraMessage);
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Because loadAd below asks for no media caching, assets are fetched here
                // explicitly, and onMediaDownloaded then populates the view.
                nativeAd.downloadMedia();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(logTag, "Native ad impression logged! extraMessage :: " + extraMessage);
            }
        });

        // Request an ad
        Log.e(logTag, "Makking FB Native Ad Request " + extraMessage);
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    private void populateFbNativeAd(NativeAd nativeAd) {
        // The placeholder is hidden before the card is added, so the two never show at once.
        container.getChildAt(0).setVisibility(View.INVISIBLE);
        // Clears any earlier registration of this ad before its views are registered again at the
        // end of this method.
        nativeAd.unregisterView();
        // The container is passed only so the layout's root params resolve; attachToRoot is false
        // because addView below attaches it with the shared params.
        RelativeLayout adcard = (RelativeLayout) inflater.inflate(R.layout.islamicitem_fknative_ad, container, false);
        container.addView(adcard, layoutParams);

        // Add the AdChoices view into its container.
        NativeAdLayout nativeAdLayout = adcard.findViewById(R.id.fbNativeAdContainer);
        LinearLayout adChoicesContainer = adcard.findViewById(R.id.llAdChoiceContainer);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        com.facebook.ads.MediaView nativeAdIcon = adcard.findViewById(R.id.adIcon);
        TextView nativeAdTitle = adcard.findViewById(R.id.tvNativeAdTitle);
        com.facebook.ads.MediaView nativeAdMedia = adcard.findViewById(R.id.mvNativeAdMediaView);
        TextView nativeAdSocialContext = adcard.findViewById(R.id.tvSocialContext);
        TextView nativeAdBody = adcard.findViewById(R.id.tvNativeAdBody);
        TextView sponsoredLabel = adcard.findViewById(R.id.tvSponsored);
        Button nativeAdCallToAction = adcard.findViewById(R.id.btnNativeAdAction);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the card height does not change
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);

        // Register the title, CTA button and media view to listen for clicks.
        nativeAd.registerViewForInteraction(
                adcard,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    private void loadAdMobNativeAd() {
        Log.e(logTag, "loadAdMobNativeAd:");
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, app.getAdMobNativeAdId());
        adLoaderBuilder.forUnifiedNativeAd(unifiedNativeAd -> {
            Log.e(logTag, "loadAdMobNativeAd: Add Loaded");
            // Inflated without a parent, so the XML root's layout params are dropped; the shared
            // layoutParams supplied on addView take their place.
            View adCard = inflater.inflate(R.layout.islamicitem_ge_native_ad, null);
            populateUnifiedNativeAdView(unifiedNativeAd, adCard);
            // Only the view at index 1 is removed, which is enough when at most one ad follows the
            // placeholder.
            if (container.getChildCount() > 1) {
                container.removeViewAt(1);
            }
            container.getChildAt(0).setVisibility(View.INVISIBLE);
            container.addView(adCard, layoutParams);

        });

        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(logTag, "onAdFailedToLoad: errorCode :: " + errorCode);
                // The placeholder is shown again before StartApp is tried, so the slot is not left
                // blank while the next request runs.
                container.getChildAt(0).setVisibility(View.VISIBLE);
                loadStartAppNativeAd();
            }
        });

        adLoaderBuilder.withNativeAdOptions(adOptions);

        adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
    }

    private void loadStartAppNativeAd() {
        Log.e(logTag, "loadStartAppNativeAd: ");
        StartAppNativeAd nativeAd = new StartAppNativeAd(context);
        AdEventListener listener = new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e(logTag, "onReceiveAd: ");
                // Only the first returned ad is used; an empty list logs and returns, leaving the
                // placeholder up with no further fallback.
                ArrayList<NativeAdDetails> nativeAds = nativeAd.getNativeAds();
                NativeAdDetails adDetails = null;
                if (nativeAds.size() > 0) {
                    adDetails = nativeAds.get(0);
                }
                if (adDetails == null) {
                    Log.e(logTag, "onReceiveAd: nativeAd is Null");
                    return;
                }
                View view = inflater.inflate(R.layout.islamicitem_stapp_native_ad, null);

                LinearLayout adContainer = view.findViewById(R.id.containerStartAppNativeAd);
                ImageView nativeAdIcon = view.findViewById(R.id.startAppNativeAdIcon);
                ImageView nativeAdMediaView = view.findViewById(R.id.startAppAdMedia);
                TextView nativeAdTitle = view.findViewById(R.id.startAppNativeAdTitle);
                TextView nativeAdBody = view.findViewById(R.id.startAppAdBody);
                Button nativeAdCallToAction = view.findViewById(R.id.startAppCallToAction);

                nativeAdIcon.setImageBitmap(adDetails.getSecondaryImageBitmap());
                nativeAdMediaView.setImageBitmap(adDetails.getImageBitmap());
                nativeAdTitle.setText(adDetails.getTitle());
                nativeAdBody.setText(adDetails.getDescription());
                // The button label depends on whether the ad promotes an app: "Install" for apps,
                // "Go" otherwise.
                if (adDetails.isApp()) {
                    nativeAdCallToAction.setText("Install");
                } else {
                    nativeAdCallToAction.setText("Go");
                }

                // Only the button is registered for clicks; the icon, image and text stay passive.
                adDetails.registerViewForInteraction(nativeAdCallToAction);

                // Unlike the AdMob and custom paths, this adds the view without first removing an
                // existing child at index 1.
                container.getChildAt(0).setVisibility(View.INVISIBLE);
                container.addView(view, layoutParams);

            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e(logTag, "onFailedToReceiveAd: StartApp :: " + ad.getErrorMessage());
                container.getChildAt(0).setVisibility(View.VISIBLE);
                loadCustomNativeAd();
            }
        };

        NativeAdPreferences preferences = new NativeAdPreferences()
                // True to get the ad's image bitmaps in the ad object.
                .setAutoBitmapDownload(true)
                // Set primary and secondary image ad sizes
                .setSecondaryImageSize(2)
                .setPrimaryImageSize(4);

        nativeAd.loadAd(preferences, listener);
    }

    // This is Custom Made Ads
    private void loadCustomNativeAd() {
        // Wraps the rotation index so it stays within the list; with 3 items an index of 3 resets
        // to 0. The list must not be empty, or get(0) below throws.
        if (app.getCustomAdIndex() >= IslamicPackApp.customAdList.size()) {
            app.setCustomAdIndex(0);
        }
        final StickerPackItem item = IslamicPackApp.customAdList.get(app.getCustomAdIndex());

        final View view = inflater.inflate(R.layout.islamicitem_custom_native_ad, null, false);
        ImageView imageView = view.findViewById(R.id.adImage);
        // Glide is given the application context, so the image load is not bound to an activity's
        // lifecycle.
        Glide.with(context).load(item.getImageUrl()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market scheme first; if no activity handles it, the
                    // web store page is opened instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + item.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        if (container.getChildCount() > 1) {
            container.removeViewAt(1);
        }
        container.getChildAt(0).setVisibility(View.INVISIBLE);
        container.addView(view, layoutParams);
        // The index is advanced after showing, so with 3 items successive calls show items 0, 1,
        // 2, then 0 again.
        app.setCustomAdIndex(app.getCustomAdIndex() + 1);
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, View adView) {
        // Each asset view is registered on the UnifiedNativeAdView first, so the SDK can track
        // clicks and impressions on them once setNativeAd is called at the end.
        UnifiedNativeAdView unifiedNativeAdView = adView.findViewById(R.id.unavGoogle);
        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.mvGoogleNativeAdMediaView);
        unifiedNativeAdView.setMediaView(mediaView);

        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.tvGoogleNativeAdHeadline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.tvGoogleNativeAdBody));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.btnGoogleNativeAdCallToAction));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ivGoogleNativeAdIcon));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body hides its view but keeps its space; the call-to-action and advertiser are
        // handled the same way.
        if (nativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE, so its space collapses, unlike the other optional assets.
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        Log.e(logTag, "populateUnifiedNativeAdView: advertiser  :: " + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is set and filled, binding the ad to the populated
        // view.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    // Public Methods

    public static void showNativeAd(Context context, LayoutInflater inflater, RelativeLayout container, String extraMessage) {
        // The new loader is not kept; its constructor has already started the request chain.
        new NativeAdLoader(context, inflater, container, extraMessage);
    }

}
