package com.ixtavan.autocutpaste;

import android.content.Intent;
import android.graphics.RectF;

import java.io.File;

import editor.CropResult;

/**
 * The crop screen for backgrounds: returns the Uri and the crop under "CropResult"; the caller
 * crops. With "isDelete" the Uri is a downloaded copy, deleted when the crop is cancelled.
 */
public class CropActivityBg extends CropActivity {

    @Override
    protected void onCrop(RectF rect) {
        setResult(RESULT_OK, new Intent().putExtra("CropResult", new CropResult(uri, rect)));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("isDelete", false))
            new File(uri.getPath()).delete();
        super.onBackPressed();
    }
}
