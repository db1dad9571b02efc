/*
 * Drives the sticker pack list screen under Robolectric and checks what it shows and starts: a
 * grid of four packs with an ad row, the intents sent by the add button and by a tap on a row,
 * added marks taken from a registered whitelist provider, and the offline path. Each test
 * registers the app's sticker provider first. open() then passes the loaded packs to the activity
 * and calls WhatsAppStandIn.settle(), so background loads and posted callbacks finish before any
 * assertion. Rows are read by adapter position: 0 salam, 1 ramadan, 2 the ad, 3 eid, 4 jummah.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackListScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept from open() so a test can drive later lifecycle steps, as pause().resume() does.
     */
    private ActivityController<IslamicPackStickerPackListActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Runs before every test so that StickerPackLoader in open(), and the activity, can read
        // packs through the app's provider authority.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
    }

    private IslamicPackStickerPackListActivity open() throws Exception {
        // The activity takes its packs from the "sticker_pack_list" extra, so they are loaded here
        // first; setup() then takes the activity from create through resume.
        Intent intent = new Intent().putParcelableArrayListExtra("sticker_pack_list", StickerPackLoader.fetchStickerPacks(context));
        controller = Robolectric.buildActivity(IslamicPackStickerPackListActivity.class, intent).setup();
        // Lets asynchronous work finish so the rows already hold its results when a test reads
        // them.
        WhatsAppStandIn.settle();
        list = controller.get().findViewById(R.id.sticker_pack_list);
        return controller.get();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here, so callers use only positions 0 to 4.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsFourPacksAndAnAdRowAcrossBothColumns() throws Exception {
        IslamicPackStickerPackListActivity activity = open();
        // Four packs plus one ad row make five items, and view type 1 marks the ad at position 2.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(2));
        // A span size of 2 at the ad's position against 1 at a pack's position means the ad fills
        // a whole grid line while each pack takes one cell.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(2));
        assertEquals(1, spans.getSpanSize(3));
        assertEquals("Ramadan Kareem", ((TextView) row(1).findViewById(R.id.sticker_pack_title)).getText().toString());
        // The screen title sits in a custom action bar view rather than the default title.
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.headertitle);
        assertEquals(activity.getString(R.string.title_activity_sticker_packs_list), title.getText().toString());
    }

    @Test
    public void addSendsThePackToWhatsAppAfterTheAdTurnAndAtOnceOnTheNext() throws Exception {
        IslamicPackStickerPackListActivity activity = open();
        // The first add press starts nothing at once; the WhatsApp intent for eid appears only
        // after the main looper runs the work that was posted.
        row(3).findViewById(R.id.add_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        WhatsAppStandIn.settle();
        assertEquals("eid", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));

        // There is no settle before this assertion, so this second press must send the salam
        // intent straight away.
        row(0).findViewById(R.id.add_button).performClick();
        assertEquals("salam", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void tapOpensThePacksDetails() throws Exception {
        IslamicPackStickerPackListActivity activity = open();
        // Tapping the row itself, not its add button, must open the details activity with the
        // jummah pack as a parcelable extra.
        row(4).performClick();
        WhatsAppStandIn.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IslamicPackStickerPackDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("jummah", ((StickerPack) started.getParcelableExtra("sticker_pack")).identifier);
    }

    @Test
    public void rowsShowWhatWhatsAppHasOnOpeningAndOnComingBack() throws Exception {
        // register returns the provider instance, so the test fills its added set directly before
        // the screen opens.
        WhatsAppStandIn whatsApp = WhatsAppStandIn.register("com.whatsapp.provider.sticker_whitelist_check");
        whatsApp.added.add("salam");
        open();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.added_text).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.add_button).getVisibility());

        row(1).findViewById(R.id.add_button).performClick();
        WhatsAppStandIn.settle();
        // ramadan is marked added only after the screen opened, so the GONE button checked below
        // shows that the rows are checked again on resume, not just on create.
        whatsApp.added.add("ramadan");
        controller.pause().resume();
        WhatsAppStandIn.settle();
        assertEquals(View.GONE, row(1).findViewById(R.id.add_button).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.added_text).getVisibility());
    }

    @Test
    public void offlineShowsAToastAndNoList() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, and both are marked
        // disconnected.
        for (int type = 0; type <= 1; type++) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        open();
        // The expected text ends in a space and must match exactly; with no connection, no adapter
        // is set at all.
        assertEquals("No Internet Connection ", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void wifiWithoutAMobileRadioCountsAsOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile NetworkInfo models a device without a mobile radio; the connection check
        // must not fail on it and must accept the connected Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open();
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
