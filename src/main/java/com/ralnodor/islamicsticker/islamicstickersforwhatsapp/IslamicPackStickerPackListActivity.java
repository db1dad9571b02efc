/*
 * Lists the sticker packs passed in the launching intent under "sticker_pack_list" in a two-column
 * grid with full-width rows mixed in, and either opens a pack's details or adds the pack to
 * WhatsApp. Both the add button and a tap on a pack first record the pack, its position and the
 * action in the pending fields. Both then go through the same alternation as the details screen,
 * using a counter kept in this activity: every other click shows an interstitial, and
 * proceedAfterAd carries out the pending action once it is closed. A PackListLoadTask started in
 * onCreate marks each pack as installed or not and then redraws the list; as on the details
 * screen, setup happens only with a network.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.IslamicPackApp;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.AdSpacer;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.BannerAdLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IslamicPackStickerPackListActivity extends AddStickerPackActivity implements StickerPackListAdapter.StickerPackClickCallback {
    private static final String LOG_TAG = IslamicPackStickerPackListActivity.class.getSimpleName();
    private ArrayList<StickerPack> stickerPacks;
    private RecyclerView stickerPackList;
    private StickerPackListAdapter adapter;
    private PackListLoadTask packLoadTask;
    private ProgressDialog progressDialog;
    IslamicPackApp islamicApp;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;
    private StartAppAd startAppAd;
    /**
     * Counts completed clicks; an even value means the next click shows an ad. As a field of this
     * activity it starts at 0 for each new instance and is separate from the details screen's
     * index.
     */
    private int clickCount = 0; // Counter for interleave logic

    // Tracks which pack/position is waiting for ad before proceeding
    private StickerPack pendingPack = null;
    /**
     * onResume also reads this to refresh that row; -1 means no pack has been clicked yet.
     */
    private int pendingPosition = -1;
    private int pendingAction = 0; // 0=none, 1=add, 2=viewDetails

    /**
     * The add button records action 1 for proceedAfterAd. Unlike a tap on a pack, its StartApp
     * fallback uses StickerPackListAdListener with this activity.
     */
    private final StickerPackListAdapter.StickerPackAddListener onAddClickListener = (stickerPack, position) -> {

        // Save pending action & proceed after ad
        pendingPack = stickerPack;
        pendingPosition = position;
        pendingAction = 1;
        Log.e(LOG_TAG,"onAddButtonClickedListener :: clickCount :: "+clickCount);
        if (clickCount % 2 == 0) {
            // Show interstitial ad
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else {
                startAppAd.showAd(new StickerPackListAdListener(this));
            }
        } else {
            // No ad this time; proceed and load the next ad
            proceedAfterAd();
        }

    };



    // ===== Facebook Interstitial =====
    private void loadFacebookInterstitial() {
        // Runs only after AdMob fails to load. Dismissing this ad runs the pending action; a load
        // error only logs, so the next click that is due an ad falls through to StartApp.
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(LOG_TAG, "Facebook Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(LOG_TAG, "Facebook Interstitial ad dismissed.");
                proceedAfterAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(LOG_TAG, "Facebook Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
    }

    // ===== AdMob Interstitial =====
    private void loadAdMobInterstitial() {

        // Replaces the listener and requests a new AdMob ad. Closing a shown ad runs the pending
        // action, and a failed load starts the Facebook fallback.
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(LOG_TAG, "onAdClosed: ");
                proceedAfterAd();
            }


            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.e(LOG_TAG, "onAdImpression: ");

            }


            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(LOG_TAG, "onAdLeftApplication: ");

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(LOG_TAG, "onAdLoaded: ");

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e(LOG_TAG, "onAdClicked: ");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(LOG_TAG, "onAdOpened: ");

            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(LOG_TAG, "onAdFailedToLoad: ");
                loadFacebookInterstitial();
            }
        });
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Trace from clickCount 0: a tap shows an ad, and closing it calls this with 0, so there is no
     * reload; the count becomes 1 and the pending action runs. The next tap calls this directly
     * with 1, which first reloads AdMob and then sets 2. The third tap shows that newly loaded ad.
     */
    final void proceedAfterAd() {
        if (clickCount % 2 == 1) {
            loadAdMobInterstitial();
        }
        clickCount++;

        // The pending fields are never cleared, so pendingPack stays set for onResume, and action
        // 0 only advances the counter.
        if (pendingAction == 1) {
            addStickerPackToWhatsApp(pendingPack.identifier, pendingPack.name);
        } else if (pendingAction == 2) {
            Intent intent = new Intent(IslamicPackStickerPackListActivity.this,
                    IslamicPackStickerPackDetailsActivity.class);
            // The details screen reads the pack back under the same "sticker_pack" key.
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", pendingPack);
            IslamicPackStickerPackListActivity.this.startActivity(intent);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes that the application class is IslamicPackApp.
        islamicApp = (IslamicPackApp) getApplicationContext();
        try {
            setContentView(R.layout.islamicpackactivity_stickerpacklist);
            ActionBar supportActionBar = getSupportActionBar();
            View view = getLayoutInflater().inflate(R.layout.islamicpackactivity_header, null);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CLIP_VERTICAL);
            TextView titleTextView = view.findViewById(R.id.headertitle);
            titleTextView.setText(getResources().getString(R.string.title_activity_sticker_packs_list));
            // The inflated header view replaces the plain title. supportActionBar is used without
            // a null check, so a theme without an action bar throws into the catch below.
            supportActionBar.setCustomView(view, layoutParams);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = IslamicPackApp.isNetworkAvailable(getApplicationContext(), connectivityManager);
            // Offline, the list, adapter and ads are never set up. No row can then be clicked, so
            // pendingPack stays null and onResume never touches the null adapter.
            if (!isConnected) {
                Toast.makeText(this, "No Internet Connection ", Toast.LENGTH_SHORT).show();
            } else {
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                admobInterstitial.setAdUnitId(islamicApp.getAdMobInterstitialUnitId());
                facebookInterstitial = new InterstitialAd(this, islamicApp.getFacebookInterstitialUnitId());
                startAppAd = new StartAppAd(this);
                progressDialog = new ProgressDialog(this, R.style.ProgressBar);
                progressDialog.setMessage(getResources().getString(R.string.progress_loading));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                stickerPackList = findViewById(R.id.sticker_pack_list);
                stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");

                // The list must be built before the task starts, because the task's onPostExecute
                // notifies this adapter.
                setupStickerPackList(stickerPacks);
                packLoadTask = new PackListLoadTask(this);
                // toArray copies references only. The task therefore sets the installed state on
                // the same objects the adapter shows, which is why onPostExecute only needs to
                // call notifyDataSetChanged.
                packLoadTask.execute(stickerPacks.toArray(new StickerPack[0]));
                loadAdMobInterstitial();

                BannerAdLoader.create(
                        this,
                        findViewById(R.id.bannerAdContainer)
                );
            }
        } catch (Exception ex) {
            // Any setup failure, such as a missing list extra, shows only this toast.
            Toast.makeText(IslamicPackStickerPackListActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        IslamicPackMainActivity.downloadWatchActive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The load task is started only in onCreate, so once it is cancelled here, onResume does
        // not restart it.
        if (packLoadTask != null && !packLoadTask.isCancelled()) {
            packLoadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // If a pack was clicked earlier, its files check out, and it is not yet marked installed,
        // the row at pendingPosition is refreshed; this file check runs on the main thread.
        if (pendingPack != null && pendingPosition != -1) {
            if(StickerPackFiles.checkPackFiles(this, pendingPack.identifier)) {
                if(!pendingPack.isInstalled()) {
                    adapter.refreshItem(pendingPosition);
                }
            }
        }
        IslamicPackMainActivity.downloadWatchActive = false;
    }

    private void setupStickerPackList(List<StickerPack> allStickerPacks) {
        // Two columns: a row of view type 1 takes both spans and every other row takes one, so
        // packs pair up two to a line while each type 1 row fills a line by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This reads the adapter field when the grid lays out, which happens after the
                // field is assigned below.
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });

        // The same stickerAd object goes to every insertion, and insertEvery is given the list
        // itself. The adapter below gets that same list, so click positions count any inserted
        // entries.
        AdSpacer<StickerPack> adSpacer = new AdSpacer<>(1, 2, 5);
        StickerPack stickerAd = new StickerPack(1);
        adSpacer.insertEvery(allStickerPacks, stickerAd);

        stickerPackList.setLayoutManager(layoutManager);
        adapter = new StickerPackListAdapter(this, allStickerPacks, onAddClickListener, this);
        stickerPackList.setItemViewCacheSize(adapter.getCacheSize());
        stickerPackList.setAdapter(adapter);
    }

    /**
     * A tap records action 2. The inline StartApp listener continues both when the ad is hidden
     * and when it is not displayed.
     */
    @Override
    public void onStickerPackClicked(StickerPack stickerPack, int position) {
        pendingPack = stickerPack;
        pendingPosition = position;
        pendingAction = 2;

        if (clickCount % 2 == 0) {
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        proceedAfterAd();
                    }
                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {}
                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {}
                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        proceedAfterAd();
                    }
                });
            }
        } else {
            proceedAfterAd();
        }
    }

    /**
     * Asks WhatsApp which packs it already has, off the main thread, then rebinds the list.
     */
    static class PackListLoadTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {

        private final WeakReference<IslamicPackStickerPackListActivity> activityWeakReference;

        PackListLoadTask(IslamicPackStickerPackListActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected List<StickerPack> doInBackground(StickerPack... params) {
            IslamicPackStickerPackListActivity activity = activityWeakReference.get();
            // Entries with viewType 1, the full-width rows in the grid, are not checked; if the
            // activity is gone, no entry is checked.
            for (StickerPack stickerPack : params) {
                if (activity != null && stickerPack.viewType != 1) {
                    stickerPack.setInstalled(StickerPackFiles.checkPackFiles(activity, stickerPack.identifier));
                }
            }
            // The returned list wraps the same array. onPostExecute does not use it, because the
            // adapter already holds these objects.
            return Arrays.asList(params);
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPacks) {
            IslamicPackStickerPackListActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
