/*
 * A text view that sets the Eras_Demi_ITC.ttf asset font in its constructor, creating a new
 * Typeface from assets for each instance; it only provides the XML inflation constructor.
 */
package com.ixtavan.autocutpaste;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SimpleFontTextview extends AppCompatTextView {
    Typeface typeface;
    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.createFromAsset(getResources().getAssets(),"Eras_Demi_ITC.ttf");
        this.setTypeface(typeface);
    }
}
