/*
 * Shows an array of drawable ids as thumbnails and reports taps with the position and the id.
 * showImage is the one drawing step a subclass replaces, as DefaultFacesAdapter does to frame
 * images in a circle.
 */
package com.ixtavan.autocutpaste;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/** A row of drawables; a tap reports the item's position and drawable. */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, int resId);
    }

    /**
     * Protected so a subclass's showImage can use it.
     */
    protected final Context context;
    private final int[] resIds;
    private OnItemClickListener listener;

    public StickerAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item_thumb root is used as the item view, so it must be an ImageView for the cast in
        // onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        showImage((ImageView) holder.itemView, resIds[position]);
        // The listener is looked up at tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position, resIds[position]);
        });
    }

    protected void showImage(ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }
}
