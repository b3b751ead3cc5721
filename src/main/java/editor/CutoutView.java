package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A placed cutout. It keeps its original bitmap and shows it through the contrast, brightness
 * and saturation seek values (0..200, 100 leaves the colour as it is) once apply() is called.
 */
public class CutoutView extends ImageView {

    private Bitmap orgBit;
    private int coSeekVal = 100, brSeekVal = 100, saSeekVal = 100;

    public CutoutView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    /** False when there is no usable bitmap. */
    public boolean setOriginalBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return false;
        orgBit = bitmap;
        setImageBitmap(bitmap);
        return true;
    }

    public Bitmap getOrgBit() {
        return orgBit;
    }

    /** Mirrors the cutout, or turns it back. */
    public void flip() {
        setRotationY(getRotationY() == 0 ? 180 : 0);
    }

    public int getCoSeekVal() {
        return coSeekVal;
    }

    public void setCoSeekVal(int coSeekVal) {
        this.coSeekVal = coSeekVal;
    }

    public int getBrSeekVal() {
        return brSeekVal;
    }

    public void setBrSeekVal(int brSeekVal) {
        this.brSeekVal = brSeekVal;
    }

    public int getSaSeekVal() {
        return saSeekVal;
    }

    public void setSaSeekVal(int saSeekVal) {
        this.saSeekVal = saSeekVal;
    }

    /** Shows the original bitmap with the three values applied. */
    public void apply() {
        // contrast scales around mid-grey; brightness shifts by up to 255 either way
        float c = coSeekVal / 100f, shift = 128 * (1 - c) + (brSeekVal - 100) * 2.55f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saSeekVal / 100f);
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, shift,
                0, c, 0, 0, shift,
                0, 0, c, 0, shift,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap result = Bitmap.createBitmap(orgBit.getWidth(), orgBit.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(orgBit, 0, 0, paint);
        setImageBitmap(result);
    }
}
