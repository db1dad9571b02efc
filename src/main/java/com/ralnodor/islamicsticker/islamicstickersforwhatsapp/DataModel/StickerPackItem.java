package com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel;

/**
 * Plain holder for a pack's name and image; both fields stay null until set.
 */
public class StickerPackItem {

    private String packName;
    private String packImage;

    public StickerPackItem() {
    }

    public String getPackImage() {
        return packImage;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setPackImage(String packImage) {
        this.packImage = packImage;
    }

    // The value is accepted but not stored.
    public void setUnusedValue(String value) {
    }
}
