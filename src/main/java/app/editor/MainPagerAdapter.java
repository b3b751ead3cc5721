/*
 * Pages three font-picker fragments, built by position in getItem. Selections from any page go
 * through the static notifySelected to one static listener, which setSelectionListener installs
 * for every adapter instance. Font pages call notifySelected, so the listener must be set before a
 * tap for it to be reported.
 */
package app.editor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static and mutable, so a change affects every instance; getItem has cases only for positions
     * 0 to 2.
     */
    public static int pageCount = 3;

    /**
     * Shared by all instances; the last call to setSelectionListener wins.
     */
    static OnFontSelectedListener selectionListener;

    public MainPagerAdapter(Context c, FragmentManager fm) {
        super(fm);

    }

    /**
     * Quietly drops the selection when no listener is set.
     */
    public static void notifySelected(String name) {
        if (selectionListener != null)
            selectionListener.onFontSelected(name);
    }

    public void setSelectionListener(OnFontSelectedListener selectionListener) {
        MainPagerAdapter.selectionListener = selectionListener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;

        switch (position) {
            case 0:
                f = new FontFragmentOne();
                break;

            case 1:
                f = new FontFragmentTwo();
                break;

            case 2:
                f = new FontFragmentThree();
                break;

            // Positions outside 0 to 2 return null.
            default:
                f = null;
                break;
        }

        return f;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
