/*
 * Binds a list of image Uris to thumbnails loaded through Glide and forwards taps to an optional
 * listener. The list is held by reference, so it is the caller's own list that is read at bind and
 * tap time.
 */
package com.ixtavan.autocutpaste;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/** The saved cutouts; a tap reports the item's position and Uri. */
public class CutoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Uri uri);
    }

    private final Context context;
    private final List<Uri> uris;
    private OnItemClickListener listener;

    public CutoutAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item_thumb root is used as the item view itself, so it must be an ImageView for the
        // cast in onBindViewHolder to work.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(uris.get(position)).into((ImageView) holder.itemView);
        // The position is the one captured at bind time; the listener is looked up at tap time, so
        // one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position, uris.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }
}
