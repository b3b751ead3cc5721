package com.ixtavan.autocutpaste;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText that shrinks its text size, from the size the layout gives it down to 12px, until the
 * text fits its box.
 */
public class AutoFitEditText extends EditText {

    private float maxSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // maxSize is 0 while the super constructor sets the first text.
        if (maxSize == 0 || w <= 0 || h <= 0)
            return;
        TextPaint paint = new TextPaint(getPaint());
        CharSequence text = getText();
        float size = maxSize;
        for (; size > 12; size--) {
            paint.setTextSize(size);
            if (StaticLayout.Builder.obtain(text, 0, text.length(), paint, w)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .build().getHeight() <= h)
                break;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
