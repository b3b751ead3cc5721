/*
 * Loads the intent's image scaled to the screen area above the bottom panel, keeps it as original
 * and edits a mutable copy, working, through canvas. Each touch is mapped from view to bitmap
 * coordinates; mode 1 clears along the stroke, mode 3 paints original back through the brush, and
 * mode 2 clears pixels near the colour sampled at touch-down. Every touch also refreshes the
 * static zoomBitmap that cursorView shows. sourceUri, cutoutBitmap, maxWidth, maxHeight and
 * backgroundIndex are static so other screens can read them.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.editor.CrashLogger;
import app.editor.EraserCursorView;
import utils.BitmapLoader;
import utils.ViewUtils;

/**
 * The cut-out screen: data = the image. Erases with a brush in the mode EraseState.eraseMode
 * holds; Done hands the result to FeatherActivity through cutoutBitmap.
 */
public class EraserActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    /** The image being cut out, at full size. */
    public static Uri sourceUri;
    /** The erased image at the loaded size, transparent where erased. */
    public static Bitmap cutoutBitmap;
    /** The magnifier's content: a 150dp square around the touch, zoomed twice. */
    public static Bitmap zoomBitmap;
    /**
     * Screen width, and the height left once bars are taken off; set in onCreate and bounding the
     * loaded image.
     */
    public static int maxWidth, maxHeight;
    /** 1..6: the checker background tbg..tbg5. */
    public static int backgroundIndex = 1;

    /**
     * Order matters: backgroundIndex - 1 indexes this array.
     */
    private static final int[] BACKGROUNDS = {R.drawable.tbg, R.drawable.tbg1, R.drawable.tbg2,
            R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5};
    // tolerance per colour channel of auto erase
    private static final int TOLERANCE = 40;

    private ImageView imageView, tbgImage;
    private SeekBar seekBar;
    private EraserCursorView cursorView;
    /**
     * original is only read, as the source for repair and for the colour auto erase samples;
     * working holds the edits.
     */
    private Bitmap original, working;
    /**
     * Draws into working.
     */
    private Canvas canvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG), cursorPaint = new Paint();
    /**
     * Switches brush strokes between round and square ends.
     */
    private boolean square = false;
    /**
     * The original's colour under the finger at ACTION_DOWN, used for the whole auto-erase stroke.
     */
    private int target;
    /**
     * The previous touch in bitmap coordinates, where the next stroke segment starts.
     */
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        // once the eraser has been seen, home no longer shows the tutorial
        getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().putBoolean("needForTut", false).apply();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        maxWidth = dm.widthPixels;
        // less the top bar and the bottom panel of the layout
        maxHeight = dm.heightPixels - ViewUtils.dpToPx(this, 160);
        sourceUri = getIntent().getData();
        try {
            // The catch also takes Error, so an out-of-memory failure on a large image ends the
            // screen with a toast as well.
            original = BitmapLoader.scaleBitmap(BitmapLoader.loadScaledBitmap(this, sourceUri,
                    Math.max(maxWidth, maxHeight)), maxWidth, maxHeight);
            // The copy is mutable and ARGB_8888, so a Canvas can draw into it.
            working = original.copy(Bitmap.Config.ARGB_8888, true);
            // a copy of an opaque image stays opaque: erased pixels must show what is behind them
            working.setHasAlpha(true);
        } catch (Exception | Error e) {
            CrashLogger.logError(e, "Exception");
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        canvas = new Canvas(working);
        // eraseMode is static and would otherwise keep the mode from the last visit.
        EraseState.eraseMode = 1;

        imageView = findViewById(R.id.eraser_img);
        imageView.setImageBitmap(working);
        imageView.setOnTouchListener(this);
        tbgImage = findViewById(R.id.tbg_img);
        // backgroundIndex is static, so the last chosen checker board is kept between visits.
        tbgImage.setImageResource(BACKGROUNDS[backgroundIndex - 1]);
        seekBar = findViewById(R.id.seekbar);
        for (int id : new int[]{R.id.btn_back, R.id.btn_done, R.id.btn_bg, R.id.btn_erase,
                R.id.btn_auto, R.id.btn_repair, R.id.btn_shape})
            findViewById(id).setOnClickListener(this);

        // The cursor view spans the full width, 150dp tall, just below the top bar.
        int size = ViewUtils.dpToPx(this, 150);
        zoomBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Alpha 0x30 is about 19% opaque white.
        cursorPaint.setColor(0x30FFFFFF);
        cursorView = new EraserCursorView(this);
        cursorView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);
        lp.addRule(RelativeLayout.BELOW, R.id.top_bar);
        ((RelativeLayout) findViewById(R.id.eraser_root)).addView(cursorView, lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_done:
            // a copy: FeatherActivity recycles the bitmap it shows
            cutoutBitmap = working.copy(Bitmap.Config.ARGB_8888, true);
            startActivity(new Intent(this, FeatherActivity.class));
            break;
        case R.id.btn_bg:
            // Cycles 1 to 6: from 6, 6 % 6 + 1 gives 1; from 3 it gives 4.
            backgroundIndex = backgroundIndex % BACKGROUNDS.length + 1;
            tbgImage.setImageResource(BACKGROUNDS[backgroundIndex - 1]);
            break;
        case R.id.btn_erase:
            EraseState.eraseMode = 1;
            break;
        case R.id.btn_auto:
            EraseState.eraseMode = 2;
            break;
        case R.id.btn_repair:
            EraseState.eraseMode = 3;
            break;
        case R.id.btn_shape:
            // Only changes stroke ends; auto erase always tests a round area.
            square = !square;
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling only hides the magnifier; nothing is drawn on up.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cursorView.setVisibility(View.GONE);
            return true;
        }
        // view to bitmap coordinates
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap to view, so its inverse takes the touch into bitmap pixels;
        // mapPoints rewrites p in place.
        imageView.getImageMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // The brush radius in dp is the seek bar value plus 2, so 0 still gives 2dp; mapRadius
        // turns it into bitmap pixels at the current zoom.
        int viewRadius = ViewUtils.dpToPx(this, seekBar.getProgress() + 2);
        float r = inverse.mapRadius(viewRadius);
        // May fall outside the bitmap when the touch is on the view's empty margin.
        int x = (int) p[0], y = (int) p[1];
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = p[0];
            lastY = p[1];
            // Clamped into the bitmap, and read from original so a spot already erased in working
            // still gives its real colour.
            target = original.getPixel(Math.max(0, Math.min(working.getWidth() - 1, x)),
                    Math.max(0, Math.min(working.getHeight() - 1, y)));
        }
        if (EraseState.eraseMode == 2) {
            autoErase(x, y, (int) r);
        } else {
            // Width is the diameter; the cap sets the shape of the ends and of a single dot.
            brush.setStrokeWidth(2 * r);
            brush.setStrokeCap(square ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
            // repair paints the original through the brush, erase clears
            brush.setShader(EraseState.eraseMode == 3 ? new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
            brush.setXfermode(new PorterDuffXfermode(EraseState.eraseMode == 3 ? PorterDuff.Mode.SRC : PorterDuff.Mode.CLEAR));
            // A touch-down leaves a dot; each move joins the previous point to the new one, so
            // fast strokes leave no gaps.
            if (action == MotionEvent.ACTION_DOWN)
                canvas.drawPoint(p[0], p[1], brush);
            else
                canvas.drawLine(lastX, lastY, p[0], p[1], brush);
        }
        // Stored after drawing, so the next move's segment starts here.
        lastX = p[0];
        lastY = p[1];
        imageView.invalidate();

        // the magnifier, on the side away from the finger
        int half = (int) inverse.mapRadius(zoomBitmap.getWidth() / 4f);
        // Repainted light grey each time, so erased, transparent pixels show grey and nothing of
        // the previous frame is left.
        zoomBitmap.eraseColor(Color.LTGRAY);
        new Canvas(zoomBitmap).drawBitmap(working, new Rect(x - half, y - half, x + half, y + half),
                new Rect(0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight()), null);
        // The size passed is the diameter in view pixels, not the bitmap radius r.
        cursorView.setBrush(cursorPaint, 2 * viewRadius, true, event.getX() > imageView.getWidth() / 2f, square);
        cursorView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Clears the pixels inside the round brush whose colour is within TOLERANCE of target.
     */
    private void autoErase(int x, int y, int r) {
        // The brush's bounding square, clipped to the bitmap, with + 1 so x + r is included: x 5
        // and r 10 on a 100-wide bitmap give left 0 and w 16.
        int left = Math.max(0, x - r), top = Math.max(0, y - r);
        int w = Math.min(working.getWidth(), x + r + 1) - left, h = Math.min(working.getHeight(), y + r + 1) - top;
        // A touch wholly off the bitmap leaves an empty area.
        if (w <= 0 || h <= 0)
            return;
        int[] pixels = new int[w * h];
        // Read row by row with stride w, so index i is column i % w and row i / w of the block.
        working.getPixels(pixels, 0, w, left, top, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int dx = left + i % w - x, dy = top + i / w - y, c = pixels[i];
            // Cleared when inside the circle and red, green and blue each lie within 40 of target:
            // against target (200,100,50), a pixel (230,70,90) is cleared, but blue 91 would keep
            // it; alpha is not compared.
            if (dx * dx + dy * dy <= r * r && Math.abs(Color.red(c) - Color.red(target)) <= TOLERANCE
                    && Math.abs(Color.green(c) - Color.green(target)) <= TOLERANCE
                    && Math.abs(Color.blue(c) - Color.blue(target)) <= TOLERANCE)
                pixels[i] = Color.TRANSPARENT;
        }
        // The changed block is written back over the same area.
        working.setPixels(pixels, 0, w, left, top, w, h);
    }
}
