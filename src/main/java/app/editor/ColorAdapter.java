/*
 * Backs a grid of color swatches from an array of color strings. Each cell's background is filled
 * with the parsed color, and recycled cells reuse the image view kept in their tag.
 */
package app.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtavan.autocutpaste.R;

public class ColorAdapter extends BaseAdapter {

    /**
     * Each entry must be a string Color.parseColor accepts, or getItem and getView throw
     * IllegalArgumentException.
     */
    private final String[] colors;
    private Context context;

    public ColorAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the parsed int color boxed as an Integer, not the original string.
        return Color.parseColor(colors[position]);
    }

    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell positions apart.
        return 0;
    }

    public class ColorViewHolder {
        ImageView swatch;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        ColorViewHolder holder;
        // A new cell is inflated and its holder stored in the tag only when there is no view to
        // recycle; otherwise the stored holder avoids another findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.btxt_lst_item, parent, false);
            holder = new ColorViewHolder();
            holder.swatch = convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));

        return convertView;
    }

}
