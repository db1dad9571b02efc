/*
 * Drives the pack list: each entry's viewType picks a pack row or an ad row (1), ad rows load
 * their native ad as soon as the view is created and are left alone on bind, and pack rows show
 * tray, name and either the add button or the added label. Clicks are forwarded to the two
 * callbacks with the row's current position, and refreshItem marks an entry installed and redraws
 * it after a successful add.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads.NativeAdLoader;

import java.util.List;

/**
 * Pack rows (tray, name, add button or "added" label) and ad rows (view type 1), each ad row
 * loading its native ad once when it is created.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface StickerPackAddListener {
        void onAddButtonClicked(StickerPack stickerPack, int position);
    }

    public interface StickerPackClickCallback {
        void onStickerPackClicked(StickerPack stickerPack, int position);
    }

    private final Activity activity;
    /**
     * The caller's list is kept by reference, so refreshItem changes the same StickerPack objects
     * the caller holds.
     */
    private final List<StickerPack> stickerPacks;
    private final StickerPackAddListener addListener;
    private final StickerPackClickCallback clickCallback;

    StickerPackListAdapter(Activity activity, List<StickerPack> stickerPacks,
                           StickerPackAddListener addListener, StickerPackClickCallback clickCallback) {
        this.activity = activity;
        this.stickerPacks = stickerPacks;
        this.addListener = addListener;
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemViewType(int position) {
        return stickerPacks.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /** Every row stays in the view cache, so an ad row keeps the ad that it loaded. */
    int getCacheSize() {
        return stickerPacks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 1) {
            RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.islamicpack_list_ad_item, parent, false);
            // Loaded here rather than in onBindViewHolder, so a rebind of the row doesn't request
            // another ad.
            NativeAdLoader.showNativeAd(activity, inflater, container, "PackList NativeAd ");
            return new RecyclerView.ViewHolder(container) {};
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.islamicpack_list_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerPack stickerPack = stickerPacks.get(position);
        if (stickerPack.viewType == 1) {
            return;
        }
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.sticker_pack_tray_image))
                .setImageURI(StickerPackLoader.getTrayImageUri(stickerPack.identifier, stickerPack.trayImageFile));
        ((TextView) row.findViewById(R.id.sticker_pack_title)).setText(stickerPack.name);
        View addButton = row.findViewById(R.id.add_button);
        // The button and the added label are mutually exclusive, switched by isInstalled.
        addButton.setVisibility(stickerPack.isInstalled() ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.added_text).setVisibility(stickerPack.isInstalled() ? View.VISIBLE : View.GONE);
        // getAdapterPosition is read at click time, so the position passed on is the row's current
        // one rather than the one at bind; it is -1 if the row has been removed meanwhile.
        addButton.setOnClickListener(view -> addListener.onAddButtonClicked(stickerPack, holder.getAdapterPosition()));
        row.setOnClickListener(view -> clickCallback.onStickerPackClicked(stickerPack, holder.getAdapterPosition()));
    }

    void refreshItem(int position) {
        stickerPacks.get(position).setInstalled(true);
        // Only the changed row is rebound, which flips its button to the added label.
        notifyItemChanged(position);
    }
}
