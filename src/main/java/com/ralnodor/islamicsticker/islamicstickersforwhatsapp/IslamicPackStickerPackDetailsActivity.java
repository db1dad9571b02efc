/*
 * Shows one sticker pack, passed in the launching intent under "sticker_pack", as a grid of
 * stickers with its name, tray image and size, and lets the user add it to WhatsApp. Everything
 * except hiding the title bar is set up in onCreate, and only when a network is available;
 * offline, the pack, the views and the ad objects stay null, and later code guards for that. The
 * add button alternates using a counter kept on the application object: every other click first
 * shows an interstitial, and the pack is added from proceedAfterAd, either directly or from the
 * ad's close callback. Each onResume starts a PackCheckTask whose result decides whether the add
 * button or the already-added text is shown, and onPause cancels it.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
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
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.IslamicPackApp;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.BannerAdLoader;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.NativeAdLoader;

import java.lang.ref.WeakReference;

public class IslamicPackStickerPackDetailsActivity extends AddStickerPackActivity {
    private static final String LOG_TAG = IslamicPackStickerPackDetailsActivity.class.getSimpleName();
    private StickerPackDetailsAdapter adapter;
    /**
     * The check started by the latest onResume, kept so onPause can cancel it.
     */
    private PackCheckTask packCheckTask;
    /**
     * Read from the intent in onCreate; it stays null when onCreate found no network or when the
     * extra is absent.
     */
    private StickerPack stickerPack;
    private View addToWhatsAppButton;
    private View alreadyAddedText;
    /**
     * Null when the screen was set up offline, which is why the scroll listener checks it.
     */
    private View divider;
    private ProgressDialog progressDialog;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the ad index that drives the click interleave; because it lives on the application
     * object, the count carries over between launches of this screen.
     */
    private IslamicPackApp islamicApp;
    /**
     * These three interstitial sources are tried in this order when an ad is due: AdMob, then
     * Facebook, then StartApp.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd facebookInterstitial;
    private StartAppAd startAppAd;


    /**
     * This runs on every global layout pass, but sets the span count and rebinds only while it is
     * not yet 3: a rebind asks for another layout pass. The adapter is touched only once it exists.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (gridLayoutManager.getSpanCount() == 3) {
                return;
            }
            gridLayoutManager.setSpanCount(3);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateFooterVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateFooterVisibility(recyclerView);
        }

        private void updateFooterVisibility(RecyclerView recyclerView) {
            // The scroll offset is 0 only at the very top, so the divider appears as soon as the
            // list moves down and hides again on return to the top; INVISIBLE keeps its space, so
            // the layout does not shift.
            boolean showDivider = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    // ===== Facebook Interstitial =====
    private void loadFacebookInterstitial() {
        // Runs only after an AdMob load fails. Dismissing this ad continues the add; a load error
        // only logs, so the next click that is due an ad finds no Facebook ad loaded and falls
        // through to StartApp.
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

    /**
     * Sets a fresh listener on the shared AdMob object and requests a new ad. Closing the shown ad
     * continues the add through proceedAfterAd, and a failed load starts the Facebook fallback.
     */
    private void loadAdMobInterstitial() {
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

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
                // The Facebook ad is requested only from here, so it is loaded only as a fallback
                // to AdMob.
                loadFacebookInterstitial();


            }
        });
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    // ===== Proceed after ad =====
    final void proceedAfterAd() {
        // Reloads only on ad-free clicks, so the next click that is due an ad has a freshly
        // requested AdMob ad; onCreate makes the first request.
        if (islamicApp.getAdIndex() % 2 == 1) {
            loadAdMobInterstitial();
        }
        // The index must change on every call, ad or not, so that clicks keep alternating between
        // the two branches.
        islamicApp.setAdIndex(islamicApp.getAdIndex() + 1);
        addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes that the application class is IslamicPackApp.
        islamicApp = (IslamicPackApp) getApplicationContext();
        // Any exception during setup ends in the catch below, for example a missing pack extra,
        // which fails at the name lookup. The dialog is closed and a toast is shown, leaving a
        // partly built screen.
        try {
            setContentView(R.layout.islamicpacksticker_packdetails);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = IslamicPackApp.isNetworkAvailable(getApplicationContext(), connectivityManager);
            // Offline, nothing below runs. onResume and updateAddButtonVisibility have to cope
            // with the null fields this leaves.
            if (!isConnected) {
                Toast.makeText(this, "No Internet Connection ", Toast.LENGTH_SHORT).show();
            } else {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                adMobInterstitial.setAdUnitId(islamicApp.getAdMobInterstitialUnitId());
                facebookInterstitial = new InterstitialAd(this, islamicApp.getFacebookInterstitialUnitId());
                startAppAd = new StartAppAd(this);
                progressDialog = new ProgressDialog(this, R.style.ProgressBar);
                progressDialog.setMessage(getResources().getString(R.string.progress_loading));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                stickerPack = getIntent().getParcelableExtra("sticker_pack");
                TextView nameTextView = findViewById(R.id.sticker_pack_name);
                ImageView trayImageView = findViewById(R.id.sticker_Tray_Image);
                TextView lengthTextView = findViewById(R.id.sticker_pack_size);
                nameTextView.setText(stickerPack.name);
                trayImageView.setImageURI(StickerPackLoader.getTrayImageUri(stickerPack.identifier, stickerPack.trayImageFile));
                lengthTextView.setText(getResources().getString(R.string.size).concat(Formatter.formatShortFileSize(this, stickerPack.getSize())));
                addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
                alreadyAddedText = findViewById(R.id.already_added_text);
                // The grid starts with one column; the global layout listener switches it to three
                // on the first layout pass.
                gridLayoutManager = new GridLayoutManager(this, 1);
                RecyclerView recyclerView = findViewById(R.id.sticker_list);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                recyclerView.addOnScrollListener(scrollListener);
                recyclerView.setNestedScrollingEnabled(false);
                divider = findViewById(R.id.divider);
                // On a freshly created activity the adapter field is always null here, so the
                // adapter is built once per activity.
                if (adapter == null) {
                    adapter = new StickerPackDetailsAdapter(
                            getLayoutInflater(),
                            R.drawable.sticker_error,
                            getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                            getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                            stickerPack);
                    recyclerView.setAdapter(adapter);
                }
                progressDialog.dismiss();

                // ===== Add to WhatsApp button click — Interleave logic =====
                addToWhatsAppButton.setOnClickListener(view -> {
                    if (islamicApp.getAdIndex() % 2 == 0) {
                        if (adMobInterstitial.isLoaded()) {
                            adMobInterstitial.show();
                        } else if (facebookInterstitial.isAdLoaded()) {
                            facebookInterstitial.show();
                        } else {
                            startAppAd.showAd(new StickerPackDetailsAdListener(this));
                        }
                    } else {
                        proceedAfterAd();
                    }
                });

                // This is the first AdMob request; later ones come from proceedAfterAd on ad-free
                // clicks.
                loadAdMobInterstitial();

                NativeAdLoader.showNativeAd(
                        this,
                        LayoutInflater.from(this),
                        findViewById(R.id.nativeAdContainer),
                        "PackStickerPackDetail NativeAd "
                );

                BannerAdLoader.create(
                        this,
                        findViewById(R.id.bannerAdContainer)
                );
            }
        } catch (Exception ex) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(IslamicPackStickerPackDetailsActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        // Clears the main activity's static downloadWatchActive flag when this screen is
        // destroyed, as onResume also does.
        IslamicPackMainActivity.downloadWatchActive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the installed-state check when the screen leaves the foreground. onResume starts a
        // new one, so the state is checked again each time the screen returns.
        if (packCheckTask != null && !packCheckTask.isCancelled()) {
            packCheckTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is needed each time because an AsyncTask instance can run only once. Offline,
        // stickerPack is null here, and the check ends in the NullPointerException that
        // doInBackground catches.
        packCheckTask = new PackCheckTask(this);
        packCheckTask.execute(stickerPack);
        IslamicPackMainActivity.downloadWatchActive = false;
    }

    /**
     * Called from PackCheckTask.onPostExecute on the main thread. Exactly one of the two views
     * ends up visible.
     */
    private void updateAddButtonVisibility(Boolean isInstalled) {
        // The views are missing when the screen was set up without a connection
        if (addToWhatsAppButton == null || alreadyAddedText == null) {
            return;
        }
        if (isInstalled) {
            addToWhatsAppButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addToWhatsAppButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the pack's files in the background and applies the result on the main thread. It
     * holds the activity only weakly, so a running task does not keep a finished activity in
     * memory; if the activity is gone, both steps do nothing.
     */
    static class PackCheckTask extends AsyncTask<StickerPack, Void, Boolean> {

        private final WeakReference<IslamicPackStickerPackDetailsActivity> activityWeakReference;

        PackCheckTask(IslamicPackStickerPackDetailsActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            try {
                StickerPack stickerPack = params[0];
                IslamicPackStickerPackDetailsActivity activity = activityWeakReference.get();
                if (activity == null) {
                    return false;
                }

                return StickerPackFiles.checkPackFiles(activity, stickerPack.identifier);

            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            IslamicPackStickerPackDetailsActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.updateAddButtonVisibility(result);
            }
        }
    }
}
