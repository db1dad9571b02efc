/*
 * A mutable holder for four string fields. Each field starts null and changes only through its
 * setter; IslamicPackApp fills only packageName and imageUrl when it builds its custom ad list.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp.DataModel;

public class StickerPackItem {

    private String packName;
    private String packImage;
    private String imageUrl;
    private String packageName;

    /**
     * Callers create an empty item and then populate it through the setters.
     */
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // The value is accepted but not stored.
    public void setUnusedValue(String value) {
    }
}
