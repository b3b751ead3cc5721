/*
 * Each grid cell is a reused row view when the grid hands one back, otherwise a freshly inflated
 * gallery_item; Glide then loads the Uri at that position into the cell's thumbnail view.
 */
package common;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtavan.autocutpaste.R;

import java.util.List;

/**
 * Square thumbnails of saved images for GalleryActivity's grid.
 */
public class GalleryAdapter extends ArrayAdapter<Uri> {

    public GalleryAdapter(Context context, List<Uri> uris) {
        // The resource id is 0 because getView inflates its own layout, so ArrayAdapter's built-in
        // view creation is never used.
        super(context, 0, uris);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_item, parent, false);
        ImageView thumbnail = convertView.findViewById(R.id.thumbnail_image);
        // A tenth-size load shows first, centerCrop fills the square, and the placeholder or
        // no_image shows while loading or on failure. Loading into a reused view makes Glide drop
        // that view's earlier request.
        Glide.with(getContext()).load(getItem(position)).thumbnail(0.1f).centerCrop().dontAnimate()
                .placeholder(R.drawable.img_placeholder).error(R.drawable.no_image).into(thumbnail);
        return convertView;
    }
}
