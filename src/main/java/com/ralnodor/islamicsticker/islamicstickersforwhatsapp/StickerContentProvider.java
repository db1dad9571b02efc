/*
 * Exposes the bundled sticker packs as a read-only content provider: query matches the URI to pack
 * metadata (all packs or one by identifier) or to a pack's sticker list, and builds a MatrixCursor
 * from the packs StickerPackLoader returns, while openAssetFile hands back a descriptor of the
 * sticker file under assets/identifier/. The pack list is loaded lazily on the first query and
 * kept in the instance for later calls. Insert, update and delete are refused.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Serves the packs to WhatsApp, which queries metadata, metadata/identifier and
 * stickers/identifier, and opens stickers_asset/identifier/file; the screens load their images
 * through it too.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ralnodor.islamicsticker.islamicstickersforwhatsapp.stickercontentprovider";
    static final String STICKERS_ASSET = "stickers_asset";
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKER_FILE = 4;
    /**
     * Column order must match the values added per row in query: four pack fields, seven empty
     * strings, then two zeros.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy",
            "sticker_pack_license_agreement", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private List<StickerPack> stickerPacks;

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        // Two wildcard segments, the pack identifier and the file name, which openAssetFile reads
        // as path segments 1 and 2.
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKER_FILE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The packs ship with the app, so they are read once, on the first query. */
    private synchronized List<StickerPack> packs() {
        // A failed load throws and leaves the field null, so the next query tries to read
        // contents.json again.
        if (stickerPacks == null) {
            try {
                stickerPacks = StickerPackLoader.fetchStickerPacks(getContext());
            } catch (Exception e) {
                throw new IllegalStateException("contents.json can't be read", e);
            }
        }
        return stickerPacks;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        // The sticker-list URI gets a two-column cursor and every other match gets the pack
        // columns; unknown and file URIs are rejected just after.
        MatrixCursor cursor = new MatrixCursor(match == STICKERS
                ? new String[]{"sticker_file_name", "sticker_emoji"} : PACK_COLUMNS);
        if (match == UriMatcher.NO_MATCH || match == STICKER_FILE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        for (StickerPack pack : packs()) {
            // For metadata every pack passes; for single-pack and sticker URIs the last path
            // segment must equal the identifier, so an unknown identifier yields an empty cursor
            // rather than an error.
            if (match == METADATA || pack.identifier.equals(uri.getLastPathSegment())) {
                if (match == STICKERS) {
                    for (int i = 0; i < pack.stickerFiles.size(); i++) {
                        // Relies on stickerFiles and stickerEmojis having the same length, as the
                        // loader fills them in step.
                        cursor.addRow(new Object[]{pack.stickerFiles.get(i), pack.stickerEmojis.get(i)});
                    }
                } else {
                    cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                            "", "", "", "", "", "", "", 0, 0});
                }
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        try {
            // openFd works only for assets stored uncompressed in the APK; an asset that is
            // compressed or absent raises IOException, reported below as FileNotFoundException.
            return getContext().getAssets().openFd(segments.get(1) + "/" + segments.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
