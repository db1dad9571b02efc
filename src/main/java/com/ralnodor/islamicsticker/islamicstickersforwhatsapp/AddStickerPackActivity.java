/*
 * Sends WhatsApp's enable-sticker-pack intent naming a pack by identifier and this app's provider
 * authority, so WhatsApp can read the pack back through StickerContentProvider; subclasses call
 * addStickerPackToWhatsApp from their add buttons.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the two screens: hands a pack to WhatsApp, which reads it from StickerContentProvider.
 */
public abstract class AddStickerPackActivity extends AppCompatActivity {
    private static final int ADD_PACK = 200;

    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            // Started for a result under ADD_PACK; when no installed app handles the action, the
            // toast asks the user to update WhatsApp instead.
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_SHORT).show();
        }
    }
}
