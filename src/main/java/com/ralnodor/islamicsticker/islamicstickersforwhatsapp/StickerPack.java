/*
 * Holds one pack's metadata and its parallel lists of sticker file names and emoji strings, or,
 * through the int constructor, a row marker whose only content is its view type. It is Parcelable
 * so a list of packs can travel in an Intent extra, and the Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One sticker pack as contents.json describes it, or, made with a view type, an ad row of the
 * pack list. Sticker file names and their emojis (comma-separated) stand at the same index.
 */
public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public final ArrayList<String> stickerFiles = new ArrayList<>();
    public final ArrayList<String> stickerEmojis = new ArrayList<>();
    /**
     * 0 for a real pack; the list adapter treats 1 as an ad row.
     */
    final int viewType;
    private long size;
    private boolean installed;

    StickerPack(String identifier, String name, String publisher, String trayImageFile) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.viewType = 0;
    }

    StickerPack(int viewType) {
        this.viewType = viewType;
    }

    private StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        // readStringList fills the already-created final lists rather than replacing them.
        in.readStringList(stickerFiles);
        in.readStringList(stickerEmojis);
        viewType = in.readInt();
        size = in.readLong();
        // A byte stands for the boolean: 1 when installed, 0 otherwise.
        installed = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeStringList(stickerFiles);
        dest.writeStringList(stickerEmojis);
        dest.writeInt(viewType);
        dest.writeLong(size);
        dest.writeByte((byte) (installed ? 1 : 0));
    }

    /** Bytes of the pack's sticker files, counted when the pack is loaded. */
    public long getSize() {
        return size;
    }

    void setSize(long size) {
        this.size = size;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Set to true by StickerPackListAdapter.refreshItem once a pack is added; false until then.
     */
    void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
