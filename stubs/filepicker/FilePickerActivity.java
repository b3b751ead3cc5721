// Stand-in screen of the online background catalogue (see FilePicker): a grid of the images in
// the app's external files dir "backgrounds"; a tap returns the image's file: URL as "ImagePath".
package filepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Builds its screen in code in onCreate: a title over a three-column grid of square cells, each a
 * third of the screen wide, with images decoded at a quarter of their width and height. The title
 * uses the font asset in FilePicker.fileName, and a font that fails to load is only printed. With
 * no matching files the grid is empty and the title names the folder.
 */
public class FilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir("backgrounds");
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|webp)"));
        if (files == null) files = new File[0];
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(files.length > 0 ? "Backgrounds" : "No backgrounds in " + dir);
        title.setPadding(24, 24, 24, 24);
        try {
            title.setTypeface(Typeface.createFromAsset(getAssets(), FilePicker.fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        root.addView(title);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                view.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
                return view;
            }
        });
        final File[] images = files;
        grid.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("ImagePath", Uri.fromFile(images[position]).toString()));
            finish();
        });
        root.addView(grid);
        setContentView(root);
    }
}
