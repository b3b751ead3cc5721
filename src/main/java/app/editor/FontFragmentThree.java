/*
 * Third font page: fills a fixed list of sixteen asset font names, shows them in a grid through
 * FontAdapter, and forwards a tapped name to MainPagerAdapter.notifySelected. The same list feeds
 * the adapter and the click handler, so a grid position always maps to the name shown in that
 * cell.
 */
package app.editor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtavan.autocutpaste.R;

import java.util.ArrayList;

public class FontFragmentThree extends Fragment {

    GridView gridView;
    /**
     * Kept as a field so the click listener reads the same list the adapter displays.
     */
    ArrayList<String> fontNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_three, container, false);
        // onCreateView can run again on the same fragment when its view is rebuilt, and clearing
        // first stops the names from piling up twice.
        fontNames.clear();
        fontNames.add("font29.ttf");
        fontNames.add("font30.ttf");
        fontNames.add("font31.ttf");
        fontNames.add("font32.ttf");
        fontNames.add("font33.otf");
        fontNames.add("font34.TTF");
        fontNames.add("font35.TTF");
        fontNames.add("font36.ttf");
        fontNames.add("font37.ttf");
        fontNames.add("font38.TTF");
        fontNames.add("font39.ttf");
        fontNames.add("font40.ttf");

        // Names are asset paths and must match the files exactly, including the mixed extensions
        // and letter case, since asset lookup is case sensitive.
        fontNames.add("font41.ttf");
        fontNames.add("font42.ttf");
        fontNames.add("font43.ttf");
        fontNames.add("font44.ttf");
        // The adapter holds this same list object, so any later change to fontNames also changes
        // the grid.
        FontAdapter fontAdapter = new FontAdapter(getActivity(), fontNames);
        gridView = view.findViewById(R.id.grid);
        gridView.setAdapter(fontAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the asset name, not a Typeface; nothing happens if no listener is set.
                MainPagerAdapter.notifySelected(fontNames.get(position));
            }
        });
        return view;
    }
}
