/*
 * Parses contents.json from the app's assets into StickerPack objects and builds the content URIs
 * that StickerContentProvider serves for each pack's files. Loading reads every sticker file in
 * full to total the pack's size, so a listed file missing from assets fails the whole load.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the packs that ship in assets/contents.json; each pack's files are in assets/identifier/.
 */
public class StickerPackLoader {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException, JSONException {
        // A missing key anywhere below throws JSONException and a missing asset IOException; no
        // partial list is returned.
        JSONArray packs = new JSONObject(new String(readAsset(context, "contents.json"), StandardCharsets.UTF_8)).getJSONArray("sticker_packs");
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            StickerPack stickerPack = new StickerPack(pack.getString("identifier"), pack.getString("name"),
                    pack.getString("publisher"), pack.getString("tray_image_file"));
            JSONArray stickers = pack.getJSONArray("stickers");
            long size = 0;
            for (int j = 0; j < stickers.length(); j++) {
                JSONObject sticker = stickers.getJSONObject(j);
                String file = sticker.getString("image_file");
                stickerPack.stickerFiles.add(file);
                // join wraps each string in quotes, which are then stripped: emojis ["a", "b"]
                // join to "a","b" and become a,b.
                stickerPack.stickerEmojis.add(sticker.getJSONArray("emojis").join(",").replace("\"", ""));
                // Adds the file's full byte length, read from assets/identifier/file.
                size += readAsset(context, stickerPack.identifier + "/" + file).length;
            }
            stickerPack.setSize(size);
            stickerPacks.add(stickerPack);
        }
        return stickerPacks;
    }

    private static byte[] readAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read reports end of stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static Uri getStickerAssetUri(String identifier, String file) {
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(file).build();
    }

    public static Uri getTrayImageUri(String identifier, String trayImageFile) {
        return getStickerAssetUri(identifier, trayImageFile);
    }
}
