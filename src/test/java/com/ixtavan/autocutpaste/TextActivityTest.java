/*
 * Drives TextActivity under Robolectric through its tab bar, font pager, colour lists and pickers,
 * seek bars, background choices and OK button. Each step is checked by its effect on the
 * AutoFitEditText and the background image view. Every test starts the activity from a Bundle
 * shaped like the caller's extras for a new text, then idles the main looper so posted work has
 * run. The round-trip test feeds one instance's result extras straight back in as a second
 * instance's start extras, so the keys written on OK must match the keys read at start.
 */
package com.ixtavan.autocutpaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /** The extras AddBackgroundActivity.openTextEditor sends for a new text. */
    private static Bundle newTextExtras() {
        // Text and font name start empty, and bgDrawable is an int 0 here, while the round-trip
        // test restarts with bgDrawable as a string.
        Bundle b = new Bundle();
        b.putInt("X", 10);
        b.putInt("Y", 20);
        b.putInt("wi", 200);
        b.putInt("he", 200);
        b.putString("text", "");
        b.putString("fontName", "");
        b.putInt("tColor", Color.WHITE);
        b.putInt("tAlpha", 100);
        b.putInt("shadowColor", Color.BLACK);
        b.putInt("shadowProg", 5);
        b.putInt("bgDrawable", 0);
        b.putInt("bgColor", 0);
        b.putInt("bgAlpha", 255);
        // Width 200 and rotation 30 are never edited by the tests, so the round-trip test expects
        // them back unchanged.
        b.putFloat("rotation", 30f);
        return b;
    }

    private static TextActivity start(Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class);
        // setup() runs the activity through create, start and resume and makes it visible, so
        // views are laid out before the test touches them.
        TextActivity a = Robolectric.buildActivity(TextActivity.class, i.putExtras(extras)).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so that posted work has finished
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AutoFitEditText editor(Activity a) {
        return a.findViewById(R.id.auto_fit_edit_text);
    }

    /**
     * Takes the list's first child as the row container and clicks its position-th child, so the
     * list must keep that two-level layout.
     */
    private static void clickItem(Activity a, int listId, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0)).getChildAt(position).performClick();
    }

    private static GridView fontPage(Activity a, int page) {
        // Looks the page up by the tag a pager adapter gives its fragments,
        // android:switcher:<pager id>:<page>, through the framework FragmentManager; only pages
        // already created can be found.
        return (GridView) a.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.imageviewPager + ":" + page).getView();
    }

    /** Opens an AmbilWarna picker, drags to the bottom of its square (black) and presses OK. */
    private static void pickBlack(Activity a, int pickerId) {
        a.findViewById(pickerId).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // A single ACTION_DOWN at x 0, y 9999 lies far past the square; the test relies on it
        // landing on the square's bottom edge.
        d.findViewById(R.id.ambilwarna_viewSatBri).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 9999, 0));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void seek(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    private static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static int resOf(Activity a, int id) {
        // The shadow reports which resource the dot's drawable was loaded from, so the dot state
        // is compared by resource id rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchPanels() {
        TextActivity a = start(newTextExtras());
        // tabs and panels are parallel arrays: clicking tabs[t] must leave only panels[t] VISIBLE
        // and every other panel GONE, not INVISIBLE.
        int[] tabs = {R.id.lay_txtfont, R.id.lay_txtcolor, R.id.lay_txtshadow, R.id.lay_txtbg};
        int[] panels = {R.id.font_grid_rel, R.id.color_rel, R.id.shadow_rel, R.id.bg_rel};
        for (int t = 0; t < tabs.length; t++) {
            a.findViewById(tabs[t]).performClick();
            for (int p = 0; p < panels.length; p++)
                assertEquals(p == t ? View.VISIBLE : View.GONE, a.findViewById(panels[p]).getVisibility());
        }
        // The shadow InputMethodManager records whether the soft keyboard was asked to show.
        a.findViewById(R.id.laykeyboard).performClick();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void fontPagesPageWithTheirDots() {
        TextActivity a = start(newTextExtras());
        ViewPager pager = a.findViewById(R.id.imageviewPager);
        // btn3 is the third dot, so it selects page index 2 and becomes the only filled dot.
        a.findViewById(R.id.btn3).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_fill_circle, resOf(a, R.id.btn3));
        assertEquals(R.drawable.ic_holo_circle, resOf(a, R.id.btn1));
        // Changing the page in code must update the dots too, so the dots follow the pager's page
        // change and not only the dot clicks.
        pager.setCurrentItem(1);
        idle();
        assertEquals(R.drawable.ic_fill_circle, resOf(a, R.id.btn2));
        assertEquals(R.drawable.ic_holo_circle, resOf(a, R.id.btn3));
    }

    @Test
    public void pickingAFontSetsItOnTheEditor() {
        TextActivity a = start(newTextExtras());
        GridView grid = fontPage(a, 0);
        // Item 4 is the fifth font on the first page and is expected to be font5.ttf, so the font
        // files are numbered from 1 in grid order.
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        assertEquals("font5.ttf", shadowOf(editor(a).getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void presetsAndPickerSetTextAndShadowColour() {
        TextActivity a = start(newTextExtras());
        // Row 2 of the first list sets the text colour and row 0 of the second list sets the
        // shadow colour.
        clickItem(a, R.id.color_listview1, 2);
        assertEquals(Color.parseColor("#7641b6"), editor(a).getCurrentTextColor());
        clickItem(a, R.id.color_listview2, 0);
        assertEquals(Color.parseColor("#4182b6"), editor(a).getShadowColor());
        pickBlack(a, R.id.color_picker1);
        assertEquals(Color.BLACK, editor(a).getCurrentTextColor());
        pickBlack(a, R.id.color_picker2);
        assertEquals(Color.BLACK, editor(a).getShadowColor());
    }

    @Test
    public void barsSetAlphaAndShadowRadius() {
        TextActivity a = start(newTextExtras());
        seek(a, R.id.seekBar1, 40);
        // seekBar1 is a percent, so progress 40 gives alpha 0.4; seekBar2's progress is used as
        // the shadow radius unchanged.
        assertEquals(0.4f, editor(a).getAlpha(), 0.001f);
        seek(a, R.id.seekBar2, 12);
        assertEquals(12f, editor(a).getShadowRadius(), 0f);
    }

    @Test
    public void backgroundImageOrColourShowsAndNoneRemovesIt() {
        TextActivity a = start(newTextExtras());
        ImageView bg = a.findViewById(R.id.lay_back_txt);
        // The background view stays GONE until a background is chosen.
        assertEquals(View.GONE, bg.getVisibility());
        clickItem(a, R.id.color_listview3, 1);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(Color.parseColor("#4149b6"), ((ColorDrawable) bg.getBackground()).getColor());
        // Choosing an image after a colour shows a bitmap and resets the background colour to 0;
        // choosing the colour again clears the bitmap, so the two replace each other.
        clickItem(a, R.id.listview, 3);
        assertNotNull(bitmap(bg));
        assertEquals(0, ((ColorDrawable) bg.getBackground()).getColor());
        clickItem(a, R.id.color_listview3, 1);
        assertNull(bitmap(bg));
        // The none button hides the view, and picking a colour afterwards must show it again.
        a.findViewById(R.id.txt_bg_none).performClick();
        assertEquals(View.GONE, bg.getVisibility());
        pickBlack(a, R.id.color_picker3);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) bg.getBackground()).getColor());
    }

    @Test
    public void okReturnsEveryExtraAndTheyRestoreTheSameState() {
        TextActivity a = start(newTextExtras());
        // The OK result turns this into "Hello world", so line breaks become spaces and the outer
        // spaces are trimmed.
        editor(a).setText("  Hello\nworld \n");
        GridView grid = fontPage(a, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        clickItem(a, R.id.color_listview1, 4);
        clickItem(a, R.id.color_listview2, 5);
        seek(a, R.id.seekBar1, 60);
        seek(a, R.id.seekBar2, 9);
        // Image row 7 comes back as bgDrawable "btxt7" with bgColor 0.
        clickItem(a, R.id.listview, 7);
        // seekBar3 holds the background alpha as 0 to 255: 128 is returned as is and restored as
        // view alpha 128/255, about 0.502.
        seek(a, R.id.seekBar3, 128);
        a.findViewById(R.id.btn_ok).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bundle r = shadowOf(a).getResultIntent().getExtras();
        assertEquals("Hello world", r.getString("text"));
        assertEquals("font3.ttf", r.getString("fontName"));
        assertEquals(Color.parseColor("#c54657"), r.getInt("tColor"));
        assertEquals(60, r.getInt("tAlpha"));
        assertEquals(Color.parseColor("#d1694a"), r.getInt("shadowColor"));
        assertEquals(9, r.getInt("shadowProg"));
        assertEquals("btxt7", r.getString("bgDrawable"));
        assertEquals(0, r.getInt("bgColor"));
        assertEquals(128, r.getInt("bgAlpha"));
        assertEquals(200, r.getInt("wi"));
        assertEquals(30f, r.getFloat("rotation"), 0f);

        // Restarting from the result bundle proves that the extras written on OK are read back
        // into the same editor state.
        TextActivity b = start(r);
        AutoFitEditText e = editor(b);
        assertEquals("Hello world", e.getText().toString());
        assertEquals("font3.ttf", shadowOf(e.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(Color.parseColor("#c54657"), e.getCurrentTextColor());
        // tAlpha 60 restores as alpha 0.6, the same percent scaling the seek bar uses.
        assertEquals(0.6f, e.getAlpha(), 0.001f);
        assertEquals(Color.parseColor("#d1694a"), e.getShadowColor());
        assertEquals(9f, e.getShadowRadius(), 0f);
        ImageView bg = b.findViewById(R.id.lay_back_txt);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertNotNull(bitmap(bg));
        assertEquals(128 / 255f, bg.getAlpha(), 0.001f);
    }

    @Test
    public void okWithOnlySpacesWarnsAndStays() {
        TextActivity a = start(newTextExtras());
        // Text made only of spaces and line breaks counts as empty, so OK shows the warn_text
        // toast and keeps the activity open.
        editor(a).setText("   \n ");
        a.findViewById(R.id.btn_ok).performClick();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.warn_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longTextShrinksToFitTheEditor() {
        TextActivity a = start(newTextExtras());
        AutoFitEditText e = editor(a);
        float full = e.getTextSize();
        e.setText("a long line of text that cannot fit the box at its full size");
        assertTrue(e.getTextSize() < full);
        // The shrinking does not persist: short text brings the size back to exactly its starting
        // value.
        e.setText("a");
        assertEquals(full, e.getTextSize(), 0f);
    }
}
