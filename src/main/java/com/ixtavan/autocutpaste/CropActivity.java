/*
 * Loads the image named by the intent's data into a CropView, scaled against the screen's longer
 * side, and on OK writes the selected part as a JPEG in the cache. A failed load closes the screen
 * with a toast before the view gets a bitmap. The crop is read again from the Uri through
 * BitmapUtils.cropBitmap, not cut from the bitmap on screen. Subclasses change the result by
 * overriding onCrop and onBackPressed.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.BitmapUtils;
import app.editor.CrashLogger;
import utils.BitmapLoader;
import utils.FileUtils;

/**
 * Crop screen: data = the image. OK returns RESULT_OK with data = a JPEG of the crop in the cache;
 * back returns RESULT_CANCELED.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    CropView cropView;
    /**
     * Kept for onCrop, which reads the image again from this Uri.
     */
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        uri = getIntent().getData();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bitmap bitmap = null;
        try {
            // The bound passed is the screen's longer side, e.g. 1920 on a 1080x1920 display.
            bitmap = BitmapLoader.loadScaledBitmap(this, uri, Math.max(dm.widthPixels, dm.heightPixels));
        } catch (Exception e) {
            CrashLogger.logError(e, "Exception");
        }
        // Leaving through onBackPressed runs a subclass's back handling too, such as
        // CropActivityBg deleting its downloaded copy.
        if (bitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        cropView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Any other click, here only btn_back, cancels.
        if (v.getId() == R.id.btn_ok)
            onCrop(cropView.getCropRect());
        else
            onBackPressed();
    }

    /**
     * rect: the crop as fractions of the image's size.
     */
    protected void onCrop(RectF rect) {
        try {
            Bitmap bitmap = BitmapUtils.cropBitmap(this, uri, rect, 1.0f);
            // The timestamp gives each crop a new file name.
            File file = FileUtils.createFile(this, "crop_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream before the result points at the file.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Only reached when cropping, creating the file and compressing all succeed; any
            // exception leaves the screen open with a toast and no result set.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        } catch (Exception e) {
            CrashLogger.logError(e, "Exception");
            Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
        }
    }
}
