/*
 * Checks three things: that the app's sticker content provider answers WhatsApp's metadata,
 * sticker and file queries, that the details screen either sends WhatsApp's enable intent or shows
 * a toast when nothing can take it, and that StickerPackFiles.checkPackFiles asks a whitelist
 * provider. The sticker provider is registered before each test. A whitelist provider is
 * registered only inside the test that needs it, so the asserts before that see none.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        resolver = context.getContentResolver();
    }

    private Cursor query(String path) {
        return resolver.query(Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/" + path), null, null, null, null);
    }

    @Test
    public void providerAnswersWhatsAppsQueries() throws Exception {
        // The bare metadata path lists one row per pack, four in all.
        assertEquals(4, query("metadata").getCount());

        // metadata/<id> narrows the result to one pack; moveToFirst must succeed before any column
        // can be read.
        Cursor pack = query("metadata/eid");
        assertTrue(pack.moveToFirst());
        assertEquals(1, pack.getCount());
        assertEquals("Eid Mubarak", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
        assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        assertEquals("", pack.getString(pack.getColumnIndexOrThrow("android_play_store_link")));

        Cursor stickers = query("stickers/eid");
        assertEquals(3, stickers.getCount());
        assertTrue(stickers.moveToFirst());
        assertEquals("1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        assertFalse(stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")).isEmpty());

        // Unknown ids must give empty cursors, not null or an exception.
        assertEquals(0, query("metadata/unknown").getCount());
        assertEquals(0, query("stickers/unknown").getCount());

        byte[] expected;
        try (InputStream in = context.getAssets().open("eid/1.webp")) {
            expected = in.readAllBytes();
        }
        // The sticker URI from StickerPackLoader must stream exactly the bytes of the asset
        // eid/1.webp, so the provider serves files unchanged.
        try (InputStream in = resolver.openInputStream(StickerPackLoader.getStickerAssetUri("eid", "1.webp"))) {
            assertArrayEquals(expected, in.readAllBytes());
        }
    }

    @Test
    public void addSendsWhatsAppsIntentOrSaysWhatsAppIsNeeded() {
        StickerPack pack = new StickerPack("eid", "Eid Mubarak", "p", "tray.png");
        IslamicPackStickerPackDetailsActivity activity = Robolectric.buildActivity(IslamicPackStickerPackDetailsActivity.class,
                new Intent().putExtra("sticker_pack", pack)).setup().get();
        // Called directly, without the UI; Robolectric records the intent started for result
        // instead of launching anything.
        activity.addStickerPackToWhatsApp("eid", "Eid Mubarak");
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("eid", sent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        assertEquals("Eid Mubarak", sent.getStringExtra("sticker_pack_name"));

        // From here on, Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, as on a device without WhatsApp; the method must handle this by showing the
        // update prompt toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.addStickerPackToWhatsApp("eid", "Eid Mubarak");
        assertEquals(context.getString(R.string.add_pack_fail_prompt_update_whatsapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkPackFilesAsksWhatsAppAndItsBusinessApp() {
        // No whitelist provider is registered yet, so the check must report false rather than
        // fail.
        assertFalse(StickerPackFiles.checkPackFiles(context, "eid"));

        // Only the business app's authority is registered, so checkPackFiles must consult it too:
        // true for eid, and false for salam, which is not in the set.
        WhatsAppStandIn.register("com.whatsapp.w4b.provider.sticker_whitelist_check").added.add("eid");
        assertTrue(StickerPackFiles.checkPackFiles(context, "eid"));
        assertFalse(StickerPackFiles.checkPackFiles(context, "salam"));
    }
}
