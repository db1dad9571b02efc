/*
 * Starts the launcher under Robolectric and checks that it opens the pack list and finishes, that
 * the pack list extra survives a Parcel round trip with all four packs, and that the application
 * object exposes the expected ad unit ids and a non-empty custom ad list.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.Intent;
import android.os.Parcel;

import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel.IslamicPackApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheListWithEveryPackAndTheAppHoldsTheAdIds() {
        IslamicPackMainActivity main = Robolectric.buildActivity(IslamicPackMainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IslamicPackStickerPackListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // through a parcel, as the extra travels between activities on a device
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Unparceling the StickerPack objects needs a class loader that knows the class; without
        // it the extra can't be read.
        received.setExtrasClassLoader(StickerPack.class.getClassLoader());
        ArrayList<StickerPack> packs = received.getParcelableArrayListExtra("sticker_pack_list");
        // The bundled contents.json is expected to list four packs in this order, each with three
        // stickers and a size summed from its files.
        assertEquals(4, packs.size());
        ArrayList<String> identifiers = new ArrayList<>();
        for (StickerPack pack : packs) {
            identifiers.add(pack.identifier);
            assertEquals(3, pack.stickerFiles.size());
            assertTrue(pack.getSize() > 0);
        }
        assertEquals(Arrays.asList("salam", "ramadan", "eid", "jummah"), identifiers);

        IslamicPackApp app = (IslamicPackApp) RuntimeEnvironment.getApplication();
        assertEquals("ca-app-pub-3940256099942544/6300978111", app.getAdmobUnitId());
        assertEquals("ca-app-pub-3940256099942544/1033173712", app.getAdMobInterstitialUnitId());
        assertEquals("ca-app-pub-3940256099942544/2247696110", app.getAdMobNativeAdId());
        for (String id : new String[]{app.getFacebookUnitId(), app.getFacebookInterstitialUnitId(), app.getFbNativeAdId()}) {
            // Only checks these ids are non-empty, not their values.
            assertFalse(id.isEmpty());
        }
        assertFalse(IslamicPackApp.customAdList.isEmpty());
    }
}
