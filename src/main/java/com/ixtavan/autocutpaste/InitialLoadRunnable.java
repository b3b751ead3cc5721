package com.ixtavan.autocutpaste;

import android.net.Uri;

import java.util.List;

/**
 * Posted once the compose screen is laid out: shows the first default background, then either
 * places the newest saved cutout (opened from the cut-out editor) or, opened from the home
 * screen, opens the cutout panel with the saved cutouts.
 */
class InitialLoadRunnable implements Runnable {

    private final AddBackgroundActivity activity;
    private final boolean fromMain;
    private final List<Uri> cutouts;

    InitialLoadRunnable(AddBackgroundActivity activity, boolean fromMain, List<Uri> cutouts) {
        this.activity = activity;
        this.fromMain = fromMain;
        this.cutouts = cutouts;
    }

    @Override
    public void run() {
        activity.loadDefaultBackground(R.drawable.b1);
        if (fromMain) activity.findViewById(R.id.btn_cutout).performClick();
        else if (!cutouts.isEmpty()) activity.importImage(cutouts.get(0));
    }
}
