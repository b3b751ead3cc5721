package com.ixtavan.autocutpaste;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose page changes can be animated: with the animation on, pages leaving the
 * centre fade by fadeFactor (when fading is on) and shrink slightly.
 */
public class DetailViewPager1 extends ViewPager implements ViewPager.PageTransformer {
    private boolean fadeEnabled;
    private float fadeFactor = 0.5f;

    public DetailViewPager1(Context context) {
        super(context);
    }

    public DetailViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEnabled(boolean enabled) {
        setPageTransformer(false, enabled ? this : null);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeFactor(float factor) {
        fadeFactor = factor;
    }

    @Override
    public void transformPage(View page, float position) {
        float off = Math.min(Math.abs(position), 1f);
        page.setAlpha(fadeEnabled ? 1f - off * fadeFactor : 1f);
        page.setScaleX(1f - off * 0.1f);
        page.setScaleY(1f - off * 0.1f);
    }
}
