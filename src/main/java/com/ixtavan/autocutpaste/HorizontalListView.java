/*
 * Puts every view its adapter makes into one horizontal LinearLayout inside a scroll view and
 * forwards clicks to an AdapterView listener. Each setAdapter call clears the row and builds it
 * again.
 */
package com.ixtavan.autocutpaste;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding every view of its adapter. A click reports the item's view,
 * position and id; the parent passed is null.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private AdapterView.OnItemClickListener listener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final long id = adapter.getItemId(i);
            // No convertView is passed, so every item is a new view; nothing watches the adapter,
            // so changed data needs another setAdapter call.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after
                    // setAdapter.
                    if (listener != null)
                        listener.onItemClick(null, v, position, id);
                }
            });
            row.addView(item);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
