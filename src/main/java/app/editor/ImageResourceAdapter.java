/*
 * Backs a grid of icons from an array of drawable resource ids. Each cell shows the resource at
 * its position, and recycled cells reuse the image view stored in their tag.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtavan.autocutpaste.R;

public class ImageResourceAdapter extends BaseAdapter {

	/**
	 * Drawable resource ids, one per cell, in display order.
	 */
	private final int[] imageResIds;
	private Context context;

	public ImageResourceAdapter(Context context, int[] imageResIds) {
		this.context = context;
		this.imageResIds = imageResIds;
	}

	public int getCount() {
		return imageResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers use the position to index their own array.
		return null;
	}

	public long getItemId(int position) {
		// All positions share id 0.
		return 0;
	}

	public class ImageResourceViewHolder {
		ImageView icon;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageResourceViewHolder holder;
		// Inflates and tags a holder only for a new cell; a recycled cell reuses its holder.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.btxt_lst_item, parent, false);
			holder = new ImageResourceViewHolder();
			holder.icon = convertView.findViewById(R.id.grid_image);
			convertView.setTag(holder);
		} else {
			holder = (ImageResourceViewHolder) convertView.getTag();
		}


		// Each bind resets the image, so a recycled cell never keeps the previous position's icon.
		holder.icon.setImageResource(imageResIds[position]);

		return convertView;
	}

}
