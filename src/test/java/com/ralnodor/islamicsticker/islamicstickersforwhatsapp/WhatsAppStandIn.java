/*
 * Acts as a content provider that answers whitelist queries from a set the test fills, and offers
 * settle() so asynchronous work in the app can reach the main thread before assertions. Tests call
 * register() with an authority and add identifiers to the set of the instance it returns.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** Test stand-in for WhatsApp's whitelist check: reports the packs in {@link #added} as added. */
public class WhatsAppStandIn extends ContentProvider {
    /**
     * Package-private so tests can add identifiers directly; it is read on every query, so a later
     * change shows on the next check.
     */
    final Set<String> added = new HashSet<>();

    static WhatsAppStandIn register(String authority) {
        // Robolectric creates, attaches and returns the instance, and this is the object that
        // queries reach.
        return Robolectric.setupContentProvider(WhatsAppStandIn.class, authority);
    }

    /** Lets background tasks finish and the main looper run what they posted. */
    static void settle() throws InterruptedException {
        // Ten rounds of a 30 ms sleep followed by a main-looper idle allow about 300 ms in all;
        // repeating also runs work posted by tasks that ran in an earlier round.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        // The answer is 1 only when the authority query parameter names the app's sticker provider
        // and the identifier is in added; for example, authority=AUTHORITY&identifier=eid with
        // added {eid} gives 1, and any other authority gives 0.
        boolean ours = StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority"));
        cursor.addRow(new Object[]{ours && added.contains(uri.getQueryParameter("identifier")) ? 1 : 0});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returns true so the provider counts as loaded; it needs no setup.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
