/*
 * Shows a grid of video thumbnails from a list of URIs held by ArrayAdapter. Each bound cell
 * starts a Glide load of its URI into the image view kept in a holder stored in the view's tag.
 */
package app.editor;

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

public class VideoThumbnailAdapter extends ArrayAdapter<Uri> {
    Context context;

    public VideoThumbnailAdapter(Context context, List<Uri> videos) {
        // The resource id is 0 because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, videos);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters are not applied by the
            // grid.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.picker_grid_video_thumbnail, null);
            holder = new ThumbnailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }

        // Reads the URI from the list given to the ArrayAdapter constructor.
        Uri videoThumb = getItem(position);
        // Glide first shows a tenth-size thumbnail, crops to fill the cell, shows the placeholder
        // while loading and the no-image drawable on failure; loading into a recycled view
        // replaces its earlier request.
        Glide.with(context).load(videoThumb).thumbnail(0.1f).centerCrop().dontAnimate().placeholder(R.drawable.img_placeholder).error(R.drawable.no_image).into(holder.thumbnail);
        return convertView;
    }

    /**
     * Caches the thumbnail view lookup once per inflated cell.
     */
    class ThumbnailViewHolder {
        ImageView thumbnail;

        public ThumbnailViewHolder(View view) {
            thumbnail = view.findViewById(R.id.thumbnail_image);
        }
    }
}
