/*
 * Fills a grid with font previews from a list of asset font paths. Each bound cell gets a typeface
 * loaded from the app's assets for its position, and recycled cells reuse the text view kept in
 * their tag.
 */
package app.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtavan.autocutpaste.R;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {

    /**
     * Relative paths into the assets folder; the list is held by reference, not copied.
     */
    private final ArrayList<String> fonts;
    private Context context;

    public FontAdapter(Context context, ArrayList<String> fontPaths) {
        this.context = context;
        this.fonts = fontPaths;
    }

    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so click handlers must map positions through their own copy of the font
        // list.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    public class FontViewHolder {

        TextView fontPreview;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters from the cell's root element are not
            // applied by the grid.
            convertView = inflater.inflate(R.layout.grid_assets, null);
            holder = new FontViewHolder();
            holder.fontPreview = convertView.findViewById(R.id.grid_text);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }

        // A typeface is built from the asset every time a cell is bound, recycled cells included;
        // only the typeface is set here.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fonts.get(position));
        holder.fontPreview.setTypeface(typeface);

        return convertView;
    }

}
