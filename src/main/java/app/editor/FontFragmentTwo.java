/*
 * Second font page: lists fourteen asset font names, shows them through FontAdapter in a grid, and
 * reports a tapped name through MainPagerAdapter.notifySelected. The list is rebuilt each time the
 * view is created, and the click handler indexes the same list the adapter displays.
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

public class FontFragmentTwo extends Fragment {

    GridView gridView;
    ArrayList<String> fontNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_two, container, false);
        // Without clearing, a rebuilt view on the same fragment would add the fourteen names a
        // second time.
        fontNames.clear();
        fontNames.add("font15.ttf");
        fontNames.add("font16.ttf");
        fontNames.add("font17.ttf");
        fontNames.add("font18.ttf");
        fontNames.add("font19.ttf");
        fontNames.add("font20.TTF");
        fontNames.add("font21.ttf");
        // Extensions and letter case differ between entries and must match the asset file names
        // exactly.
        fontNames.add("font22.otf");
        fontNames.add("font23.TTF");
        fontNames.add("font24.ttf");
        fontNames.add("font25.ttf");
        fontNames.add("font26.ttf");
        fontNames.add("font27.ttf");
        fontNames.add("font28.ttf");
        FontAdapter fontAdapter = new FontAdapter(getActivity(), fontNames);
        gridView = view.findViewById(R.id.grid);
        gridView.setAdapter(fontAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes fontNames directly, which matches the adapter because both
                // share one list.
                MainPagerAdapter.notifySelected(fontNames.get(position));
            }
        });
        return view;
    }
}
