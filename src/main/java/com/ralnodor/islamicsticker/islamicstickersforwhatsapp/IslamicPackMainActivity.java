package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: loads the packs that ship with the app and hands them to the pack list.
 */
public class IslamicPackMainActivity extends AppCompatActivity {
    public static boolean downloadWatchActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent(this, IslamicPackStickerPackListActivity.class);
            intent.putParcelableArrayListExtra("sticker_pack_list", StickerPackLoader.fetchStickerPacks(this));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.packs_not_read, Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so the launcher never stays in the back stack.
        finish();
    }
}
