/*
 * Robolectric tests of the pack details screen, opened with the second bundled pack as its
 * sticker_pack extra and with StickerContentProvider registered so the screen's content URIs
 * resolve. They check the header and sticker grid, that the add press reaches WhatsApp's enable
 * intent on both a first and a later opening, that an added pack swaps the button for the
 * already-added text after a resume, and the toast shown when no pack is passed.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackDetailsScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StickerPack pack;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        // Index 1 is the pack with identifier ramadan and name Ramadan Kareem, as the assertions
        // below expect.
        pack = StickerPackLoader.fetchStickerPacks(context).get(1);
    }

    private ActivityController<IslamicPackStickerPackDetailsActivity> open() throws Exception {
        ActivityController<IslamicPackStickerPackDetailsActivity> controller = Robolectric.buildActivity(
                IslamicPackStickerPackDetailsActivity.class, new Intent().putExtra("sticker_pack", pack)).setup();
        WhatsAppStandIn.settle();
        return controller;
    }

    private static int resourceOf(ImageView cell) {
        // Reads which drawable resource the cell's bitmap came from, to tell the error image from
        // a loaded sticker.
        return shadowOf((BitmapDrawable) cell.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsNameTraySizeAndAStickerGridOfThreeColumns() throws Exception {
        long bytes = 0;
        for (String file : pack.stickerFiles) {
            try (InputStream in = context.getAssets().open(pack.identifier + "/" + file)) {
                // Summed before the extra name is added, so the expected figure covers only real
                // files; the pack's size was fixed at load and doesn't change either.
                bytes += in.readAllBytes().length;
            }
        }
        // A name with no asset behind it, to force the error drawable in the fourth cell.
        pack.stickerFiles.add("missing.webp");
        IslamicPackStickerPackDetailsActivity activity = open().get();
        assertEquals("Ramadan Kareem", ((TextView) activity.findViewById(R.id.sticker_pack_name)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.sticker_Tray_Image)).getDrawable());
        assertEquals("Size: " + Formatter.formatShortFileSize(activity, bytes),
                ((TextView) activity.findViewById(R.id.sticker_pack_size)).getText().toString());

        RecyclerView grid = activity.findViewById(R.id.sticker_list);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three real stickers plus the missing one.
        assertEquals(4, grid.getChildCount());
        assertNotEquals(R.drawable.sticker_error, resourceOf((ImageView) grid.getChildAt(0)));
        assertEquals(R.drawable.sticker_error, resourceOf((ImageView) grid.getChildAt(3)));
    }

    @Test
    public void addTurnIsCountedAcrossOpeningsOfTheScreen() throws Exception {
        IslamicPackStickerPackDetailsActivity first = open().get();
        first.findViewById(R.id.add_to_whatsapp_button).performClick();
        // Nothing is started by the press itself on the first opening; the add intent only appears
        // after settle.
        assertNull(shadowOf(first).getNextStartedActivityForResult());
        WhatsAppStandIn.settle();
        assertEquals("ramadan", shadowOf(first).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));

        IslamicPackStickerPackDetailsActivity second = open().get();
        second.findViewById(R.id.add_to_whatsapp_button).performClick();
        // On a second activity instance the press starts the add right away, so the screen's press
        // count outlives the activity.
        assertEquals("ramadan", shadowOf(second).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void alreadyAddedPackShowsTheTextInPlaceOfTheButton() throws Exception {
        ActivityController<IslamicPackStickerPackDetailsActivity> controller = open();
        View button = controller.get().findViewById(R.id.add_to_whatsapp_button);
        View alreadyAdded = controller.get().findViewById(R.id.already_added_text);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, alreadyAdded.getVisibility());

        // From now on the whitelist check for ramadan answers yes; the pause and resume make the
        // screen ask again.
        WhatsAppStandIn.register("com.whatsapp.provider.sticker_whitelist_check").added.add("ramadan");
        controller.pause().resume();
        WhatsAppStandIn.settle();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, alreadyAdded.getVisibility());
    }

    @Test
    public void openedWithoutAPackSaysSomethingIsWrong() throws Exception {
        Robolectric.buildActivity(IslamicPackStickerPackDetailsActivity.class).setup();
        WhatsAppStandIn.settle();
        // An activity built without the sticker_pack extra shows this toast.
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
    }
}
