/*
 * Reports a pack as added when either WhatsApp's or WhatsApp Business's whitelist-check provider
 * answers with a row whose result column is 1; the second provider is only asked when the first
 * says no.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp, then WhatsApp Business, whether a pack of this app has been added.
 */
public class StickerPackFiles {

    public static boolean checkPackFiles(Context context, String identifier) {
        return isWhitelisted(context, "com.whatsapp.provider.sticker_whitelist_check", identifier)
                || isWhitelisted(context, "com.whatsapp.w4b.provider.sticker_whitelist_check", identifier);
    }

    private static boolean isWhitelisted(Context context, String authority, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor, as when the provider isn't there, or an empty one counts as not
            // added; a cursor without a result column throws.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
