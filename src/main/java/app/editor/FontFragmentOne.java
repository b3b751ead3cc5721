/*
 * Shows fourteen font file names in a grid and, when one is tapped, hands that name to
 * MainPagerAdapter.notifySelected. The fontNames field is filled on each view creation and then
 * read by both the adapter and the click handler.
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

/**
 * First page of the font picker, listing fonts 1 to 14 from assets.
 */
public class FontFragmentOne extends Fragment {

    GridView gridView;
    ArrayList<String> fontNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_one, container, false);
        // The list outlives the view, so without this clear a second onCreateView on the same
        // fragment would append the fourteen names again, giving 28 entries.
        fontNames.clear();
        fontNames.add("font1.ttf");
        fontNames.add("font2.ttf");
        fontNames.add("font3.ttf");
        fontNames.add("font4.ttf");
        fontNames.add("font5.ttf");
        fontNames.add("font6.ttf");
        fontNames.add("font7.ttf");
        fontNames.add("font8.ttf");
        fontNames.add("font9.ttf");
        fontNames.add("font10.ttf");
        fontNames.add("font11.ttf");
        fontNames.add("font12.ttf");
        fontNames.add("font13.ttf");
        fontNames.add("font14.ttf");
        FontAdapter fontAdapter = new FontAdapter(getActivity(), fontNames);
        gridView = view.findViewById(R.id.grid);
        gridView.setAdapter(fontAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is read as an index into fontNames; tapping position 2, for
                // example, sends "font3.ttf".
                MainPagerAdapter.notifySelected(fontNames.get(position));
            }
        });
        return view;
    }
}
