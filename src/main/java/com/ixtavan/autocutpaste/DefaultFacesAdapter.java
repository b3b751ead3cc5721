package com.ixtavan.autocutpaste;

import android.content.Context;
import android.widget.ImageView;

import app.editor.BitmapUtils;

/** The background row: actions, then default backgrounds; framed in a circle when asked. */
public class DefaultFacesAdapter extends StickerAdapter {

    private final boolean circle;

    public DefaultFacesAdapter(Context context, int[] resIds, boolean circle) {
        super(context, resIds);
        this.circle = circle;
    }

    @Override
    protected void showImage(ImageView view, int resId) {
        if (circle) view.setImageBitmap(BitmapUtils.frameWithCircle(context, resId));
        else super.showImage(view, resId);
    }
}
