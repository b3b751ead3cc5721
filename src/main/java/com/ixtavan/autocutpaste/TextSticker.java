/*
 * A text layer that draws its own background image or colour, text sized to its box, and, when
 * selected, a white border with delete and edit corners. setTextInfo applies a TextStyle to size,
 * position, rotation, typeface and background; getTextInfo writes the current translation and
 * rotation into that same object before returning it. Touches show the border once the layer and
 * its children have handled them.
 */
package com.ixtavan.autocutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.editor.TextStyle;
import utils.ViewUtils;

/**
 * One text layer. Its TextStyle is read with the pairing AddBackgroundActivity documents: the box
 * is strokeWidth x textSize at offsetX/offsetY, scalePercent is the text alpha in percent,
 * shadowY the shadow colour, shadowX the shadow radius, shadowRadius the background colour,
 * extraText the background drawable's name ("0" = none) and alpha the background's alpha.
 */
public class TextSticker extends FrameLayout {

    public interface Listener {
        void onEditText(View v);
        void onDelete();
    }

    /**
     * A default style lets onDraw run before setTextInfo; getTextInfo hands back this object
     * itself.
     */
    private TextStyle info = new TextStyle();
    private final ImageView deleteCorner, editCorner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap background;
    private Listener listener;
    private boolean borderVisible;

    public TextSticker(Context context) {
        super(context);
        setWillNotDraw(false);
        // The layer is removed before the listener runs, so the listener already sees it gone.
        deleteCorner = addCorner(android.R.drawable.ic_menu_delete, Gravity.TOP | Gravity.LEFT);
        deleteCorner.setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) listener.onDelete();
        });
        editCorner = addCorner(android.R.drawable.ic_menu_edit, Gravity.BOTTOM | Gravity.RIGHT);
        // the screen edits its topmost child
        editCorner.setOnClickListener(v -> {
            bringToFront();
            if (listener != null) listener.onEditText(this);
        });
        // Corners and border stay hidden until a touch selects the layer.
        setBorderVisibility(false);
    }

    private ImageView addCorner(int resId, int gravity) {
        ImageView corner = new ImageView(getContext());
        corner.setImageResource(resId);
        int size = ViewUtils.dpToPx(getContext(), 24);
        addView(corner, new LayoutParams(size, size, gravity));
        return corner;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        deleteCorner.setVisibility(visible ? VISIBLE : GONE);
        editCorner.setVisibility(visible ? VISIBLE : GONE);
        invalidate();
    }

    public void setTextInfo(TextStyle textInfo) {
        info = textInfo;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet added to a parent has no LayoutParams, so a plain one carries the size.
        if (lp == null) lp = new ViewGroup.LayoutParams(0, 0);
        lp.width = info.getStrokeWidth();
        lp.height = info.getTextSize();
        setLayoutParams(lp);
        setTranslationX(info.getOffsetX());
        setTranslationY(info.getOffsetY());
        setRotation(info.getRotation());
        Typeface typeface = Typeface.DEFAULT;
        try {
            // An empty name or "default" keeps Typeface.DEFAULT; a font that fails to load is
            // caught and also leaves the default.
            if (!info.getFontName().equals("") && !info.getFontName().equals("default"))
                typeface = Typeface.createFromAsset(getContext().getAssets(), info.getFontName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint.setTypeface(typeface);
        // Cleared first so a style without a background doesn't keep the last one.
        background = null;
        if (!info.getExtraText().equals("0")) {
            // getIdentifier gives 0 for an unknown name, which leaves no background.
            int id = getResources().getIdentifier(info.getExtraText(), "drawable", getContext().getPackageName());
            if (id != 0) background = BitmapFactory.decodeResource(getResources(), id);
        }
        invalidate();
    }

    /** The style with the box's current position and rotation. */
    public TextStyle getTextInfo() {
        info.setOffsetX(getTranslationX());
        info.setOffsetY(getTranslationY());
        info.setRotation(getRotation());
        return info;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Drops the shadow left from the last draw, so backgrounds draw without it.
        paint.setShadowLayer(0, 0, 0, 0);
        if (background != null) {
            paint.setAlpha(info.getAlpha());
            canvas.drawBitmap(background, null, new Rect(0, 0, w, h), paint);
        } else if (info.getShadowRadius() != 0) {
            // A colour of 0 means no colour background; its alpha is scaled by the style's alpha,
            // so 255 and 128 give 128.
            paint.setColor(info.getShadowRadius());
            paint.setAlpha(Color.alpha(info.getShadowRadius()) * info.getAlpha() / 255);
            canvas.drawRect(0, 0, w, h, paint);
        }
        String text = info.getContent();
        if (text.length() > 0) {
            // the text fills the box: 60% of its height, less if it is too wide
            paint.setTextSize(h * 0.6f);
            float width = paint.measureText(text);
            // Example: a 200x100 box gives size 60; text measuring 300, over 180, is shrunk to 60
            // * 180 / 300 = 36.
            if (width > w * 0.9f) paint.setTextSize(h * 0.6f * w * 0.9f / width);
            paint.setColor(info.getTextColor());
            // The colour's alpha scaled by the percent: 255 at 50 gives 127.
            paint.setAlpha(Color.alpha(info.getTextColor()) * info.getScalePercent() / 100);
            // A positive radius adds a shadow with no offset, in the shadow colour.
            if (info.getShadowX() > 0) paint.setShadowLayer(info.getShadowX(), 0, 0, info.getShadowY());
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // This baseline puts the middle of the text's ascent and descent at the box's centre;
            // ascent is negative.
            canvas.drawText(text, w / 2f, (h - fm.ascent - fm.descent) / 2f, paint);
        }
        if (borderVisible) {
            // Without a shadow the border stays a sharp line; FILL is restored after so the next
            // draw starts filled.
            paint.setShadowLayer(0, 0, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            canvas.drawRect(1, 1, w - 1, h - 1, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        // after the screen's callbacks, which clear every border
        int action = event.getActionMasked();
        // Only down and up show the border, not moves.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) setBorderVisibility(true);
        return handled;
    }
}
