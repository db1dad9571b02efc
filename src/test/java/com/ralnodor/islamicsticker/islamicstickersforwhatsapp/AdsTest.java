/*
 * Robolectric tests of the ad loaders against a RelativeLayout that holds an invisible placeholder
 * view and records the class of each child added to it. The banner test checks the order in which
 * ad views are tried, the native test checks the fallback to the app's own custom ads and the
 * store intent a tap on one starts, and the spacer test checks where AdSpacer puts an ad in lists
 * of various lengths. The SDK tests wait with advanceUntil, which drives the main looper's clock
 * while leaving background threads time to answer.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.IslamicPackApp;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.StickerPackItem;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.AdSpacer;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.BannerAdLoader;
import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.NativeAdLoader;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private RelativeLayout container;
    private View placeholder;
    /**
     * Filled by the hierarchy listener in order of addition, whether or not a view is later
     * removed.
     */
    private final List<Class<?>> added = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        placeholder = new View(activity);
        placeholder.setVisibility(View.INVISIBLE);
        container.addView(placeholder);
        activity.setContentView(container);
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child.getClass());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /** Moves the clock on a second at a time, letting the SDKs' own threads answer, until done holds. */
    private static void advanceUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 rounds, about five simulated minutes, and returns either way; the
        // assertions that follow report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Real time, so work posted from other threads can reach the main looper before the
            // next round.
            Thread.sleep(10);
        }
    }

    @Test
    public void bannerFallsFromGoogleToFacebookToStartAppAndKeepsThePlaceholder() throws Exception {
        BannerAdLoader.create(activity, container);
        // Done when three ad views have been added and the container is back to one child.
        advanceUntil(() -> container.getChildCount() == 1 && added.size() == 3);
        assertEquals(Arrays.asList(com.google.android.gms.ads.AdView.class, com.facebook.ads.AdView.class, Banner.class), added);
        assertEquals(1, container.getChildCount());
        // The placeholder started INVISIBLE in setUp, so this checks the loader switched it to
        // VISIBLE.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    @Test
    public void nativeFallsThroughToTheCustomAdWhichOpensItsStoreAndRotates() throws Exception {
        IslamicPackApp app = (IslamicPackApp) activity.getApplication();
        List<StickerPackItem> customAds = IslamicPackApp.customAdList;
        // Starting at the last custom ad makes the next rotation wrap to index 0, which the second
        // half checks.
        app.setCustomAdIndex(customAds.size() - 1);
        NativeAdLoader.showNativeAd(activity, activity.getLayoutInflater(), container, "test");
        advanceUntil(() -> container.getChildCount() == 2);
        // With the custom ad shown as the second child, the placeholder is expected to stay
        // hidden.
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
        ImageView ad = (ImageView) container.getChildAt(1);
        advanceUntil(() -> ad.getDrawable() != null);
        assertNotNull(ad.getDrawable());
        ad.performClick();
        assertEquals("market://details?id=" + customAds.get(customAds.size() - 1).getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        // no store app: the web page of the store, for the next entry after wrapping
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here startActivity only succeeds for intents some registered activity resolves, so
        // the store-scheme intent can't open and the http one, matched by the browser's filter, is
        // used.
        shadowOf(app).checkActivities(true);
        NativeAdLoader.showNativeAd(activity, activity.getLayoutInflater(), container, "test");
        advanceUntil(() -> container.getChildCount() == 2);
        container.getChildAt(1).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + customAds.get(0).getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void adSpacerInsertsAtStartThenEveryIntervalAndNeverLast() {
        Object ad = new Object();
        // Expected positions per case: four items give one ad at index 2, twenty give ads at 2 and
        // 13, two items give none, and three items followed by the same ad give it only at index
        // 2.
        assertEquals(Arrays.asList(2), positions(4, new Object[0], ad));
        assertEquals(Arrays.asList(2, 13), positions(20, new Object[0], ad));
        assertEquals(Arrays.asList(), positions(2, new Object[0], ad));
        assertEquals(Arrays.asList(2), positions(3, new Object[]{ad}, ad));
    }

    /** Where AdSpacer(1, 2, 5), as the pack list uses it, leaves the ad in a list of n items and the tail. */
    private static List<Integer> positions(int n, Object[] tail, Object ad) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new Object());
        }
        list.addAll(Arrays.asList(tail));
        new AdSpacer<>(1, 2, 5).insertEvery(list, ad);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Identity comparison counts only the ad object itself, not equal ones.
            if (list.get(i) == ad) {
                positions.add(i);
            }
        }
        return positions;
    }
}
