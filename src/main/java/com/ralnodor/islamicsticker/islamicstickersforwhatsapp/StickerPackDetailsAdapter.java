/*
 * Binds one pack's sticker files to a grid: each cell is the inflated image layout resized to a
 * square of imageSize with uniform padding, and its image is loaded from the content URI
 * StickerPackLoader builds, falling back to errorResource.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One square cell per sticker of the pack; a sticker whose image can't be read shows the error
 * drawable.
 */
public class StickerPackDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final int errorResource;
    private final int imageSize;
    private final int imagePadding;
    private final StickerPack stickerPack;

    StickerPackDetailsAdapter(LayoutInflater layoutInflater, int errorResource, int imageSize, int imagePadding, StickerPack stickerPack) {
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.imageSize = imageSize;
        this.imagePadding = imagePadding;
        this.stickerPack = stickerPack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.islamicpack_sticker_image, parent, false);
        // Overrides the layout's size so every cell is imageSize by imageSize pixels, whatever the
        // XML says.
        imageView.getLayoutParams().width = imageSize;
        imageView.getLayoutParams().height = imageSize;
        imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        return new RecyclerView.ViewHolder(imageView) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.stickerFiles.get(position)));
        // setImageURI leaves the view without a drawable when the file can't be opened or decoded,
        // as with a name that has no asset; the error image then fills the cell.
        if (imageView.getDrawable() == null) {
            imageView.setImageResource(errorResource);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per file name, so adding a name adds a cell even if no asset backs it.
        return stickerPack.stickerFiles.size();
    }
}
