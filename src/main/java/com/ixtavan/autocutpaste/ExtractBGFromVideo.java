/*
 * Lets the user pick a still frame from a video, then hands it on to cropping and erasing.
 * onCreate reads the video's size, frame rate, duration and rotation with an
 * FFmpegMediaMetadataRetriever and sizes the player and the picker dialog from the screen.
 * VideoPlayerHelper starts the player on each resume and pauses it on pause. The frame button runs
 * ExtractFramesTask, which decodes small frames at up to eleven times around the playback position
 * into the shared frames and frameTimes lists, and showFramePicker pages through them. Choosing a
 * frame decodes that time again at full size, saveAndCrop writes it as a JPEG and starts
 * CropActivity with request code 5, and onActivityResult forwards the cropped URI to
 * EraserActivity.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import utils.BitmapLoader;
import utils.FileUtils;
import utils.ViewUtils;
import app.editor.CrashLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ExtractBGFromVideo extends Activity {
    Typeface typeface;
    RelativeLayout btnFrame;
    ImageButton btnBack;
    private Uri videoUri;
    private TextView[] dotViews;
    FramePagerAdapter adapter;
    /**
     * Raw metadata strings from the retriever. The code treats duration as milliseconds and
     * rotation as degrees, and a rotation of "0" skips rotating.
     */
    String videoWidth, videoHeight, framerate, duration, rotation;
    @SuppressWarnings("FieldCanBeLocal")
    private PlayerView playerView;
    TextView headerText;
    private VideoPlayerHelper helper;
    /**
     * The player size comes from previewSize, and the picker's image area from dialogSize. Frames
     * for the picker are decoded at half of dialogSize.
     */
    int playerWidth, playerHeight, screenWidth, previewHeight, previewWidth, dialogHeight, videoWidthPx, videoHeightPx;
    /**
     * Each holds a width at index 0 and a height at index 1.
     */
    float[] previewSize, dialogSize;
    ProgressDialog progressDialog;
    FFmpegMediaMetadataRetriever retriever;
    /**
     * The full-size frame chosen in the picker. It is written to the temp file first and recycled
     * by releaseResources later.
     */
    Bitmap currentFrame = null;
    File tempFile;
    public Uri cropUri;
    /**
     * frames and frameTimes are filled in step, so frames k was decoded at frameTimes k
     * milliseconds. positions holds the ascending times the task tries to decode.
     */
    ArrayList<Bitmap> frames;
    ArrayList<Long> frameTimes;
    ArrayList<Long> positions;
    DetailViewPager1 pager;


    /**
     * Starts frame extraction around the current playback position.
     */
    View.OnClickListener onFrameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (helper != null) {
                new ExtractFramesTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_frame), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 5 is the request code saveAndCrop uses for CropActivity, so this handles the
            // cropped result.
            if (requestCode == 5) {

                // The URI returned by the crop screen becomes the input of the eraser screen.
                cropUri = data.getData();
                Intent intent = new Intent(ExtractBGFromVideo.this, EraserActivity.class);
                intent.setData(cropUri);
                startActivity(intent);
            }
        }
    }

    /**
     * Rotates about the bitmap's centre. Because createBitmap with a matrix sizes the result to
     * the rotated bounds, a 640x360 frame turned by 90 comes back as 360x640.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_video);
        initViews();
        // initViews has already created the retriever, so it can be pointed at this video next.
        videoUri = getIntent().getData();
        try {
            String videoPath = BitmapLoader.getPathFromUri(ExtractBGFromVideo.this, videoUri);
            // A path that can't be read makes this throw, which lands in the catch below and
            // closes the screen.
            retriever.setDataSource(videoPath);

            videoWidth = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videoHeight = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            framerate = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_FRAMERATE);
            duration = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
            rotation = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            // Example: a 2000 px tall screen at 3 px per dp gives a preview height of 2000 - 150 =
            // 1850.
            previewHeight = screenHeight - ViewUtils.dpToPx(ExtractBGFromVideo.this, 50f);
            previewWidth = screenWidth;
            // Same screen: 90% of 2000 is 1800, minus 450 for 150 dp, gives a dialog height of
            // 1350.
            dialogHeight = (int) (screenHeight * 0.9f) - ViewUtils.dpToPx(ExtractBGFromVideo.this, 150f);
            // A missing width or height makes parseInt throw, so the activity shows the error and
            // finishes.
            videoWidthPx = Integer.parseInt(videoWidth);
            videoHeightPx = Integer.parseInt(videoHeight);
            previewSize = BitmapLoader.getFitSize(videoWidthPx, videoHeightPx, screenWidth, previewHeight);
            dialogSize = BitmapLoader.getFitSize(videoWidthPx, videoHeightPx, previewWidth, dialogHeight);
            playerWidth = (int) previewSize[0];
            playerHeight = (int) previewSize[1];

            playerView.setMinimumWidth(playerWidth);
            playerView.setMinimumHeight(playerHeight);

        } catch (Exception | Error e) {
            // Errors are caught as well as Exceptions, so a failure inside the native retriever
            // also ends in the toast and finish.
            CrashLogger.logError(e, "Exception");
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_error), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Back from the header frees frames and the player before leaving, as the system back
        // does.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                releaseResources();

                finish();
            }
        });

    }

    /**
     * Runs on back, on destroy and just before the crop screen opens. It also releases the player,
     * and onResume initializes it again when the activity returns.
     */
    private void releaseResources() {

        if (positions != null) {
            positions.clear();
            positions = null;
        }
        if (frameTimes != null) {
            frameTimes.clear();
            frameTimes = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (pager != null) {
            pager = null;
        }
        if (frames != null) {
            frames.clear();
            frames = null;
        }
        // By the time this runs from saveAndCrop, the frame is already in the temp file, so
        // recycling it does not affect the crop input.
        if (currentFrame != null) {
            currentFrame.recycle();
            currentFrame = null;
        }
        helper.releasePlayer();
        System.gc();
        Runtime.getRuntime().gc();
    }

    // Frame times around cur: up to five steps before it and five after it, within the video duration.
    private ArrayList<Long> buildPositions(long cur, float step) {

        ArrayList<Long> localPositions = new ArrayList<>();
        // step is in seconds: 0.3 becomes 300 ms.
        float stepMillis = step * 1000;

        long initial = cur;

        long time = cur;

        // The duration string is parsed as a float and truncated, so "12345.6" gives 12345.
        int durationMs = (int) Float.parseFloat(duration);

        Log.i("posArr", cur + ".." + step + ".." + stepMillis + ".." + durationMs);

        for (int i = 0; i <= 10; i++) {
            if (i < 5) {
                // time keeps falling even after it goes negative, so once one backward step is
                // dropped, all later ones are too. With cur 1000 and a 300 ms step, 700, 400 and
                // 100 are kept and -200 and -500 are dropped.
                time = (long) (time - stepMillis);

                if (time >= 0) {
                    localPositions.add(time);
                }
            }
            // The centre time is always added, even when both sides are empty.
            if (i == 5) {
                localPositions.add(initial);
                time = initial;
            }
            if (i > 5) {
                // When next passes the duration, time is not moved, so every remaining step
                // retries the same value and is rejected too. With a duration of 1500, 1000 gives
                // only 1300.
                long next = (long) (time + stepMillis);

                if (next <= durationMs) {
                    localPositions.add(next);
                    time = next;
                }
            }
        }

        // The backward times were added in descending order ahead of cur, so sorting gives 100,
        // 400, 700, 1000, 1300. A zero step adds cur eleven times.
        Collections.sort(localPositions);

        return localPositions;

    }

    private void initViews() {
        typeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
        playerView = findViewById(R.id.player_view);
        btnFrame = findViewById(R.id.btn_frame);
        btnBack = findViewById(R.id.btn_back);
        headerText = findViewById(R.id.headertext);
        btnFrame.setOnClickListener(onFrameClick);
        // The retriever is created here, so initViews must run before onCreate reads any metadata.
        retriever = new FFmpegMediaMetadataRetriever();
        headerText.setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.btn_frame1)).setTypeface(typeface);
        helper = new VideoPlayerHelper(ExtractBGFromVideo.this);
    }

    @Override
    public void onBackPressed() {
        // releaseResources runs before finish, and onDestroy calls it again later.
        releaseResources();

        finish();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; onResume calls initializePlayer again on return.
        helper.pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is set up on every resume, including the first, after onCreate has read
        // videoUri.
        helper.initializePlayer(ExtractBGFromVideo.this, playerView, videoUri);
    }

    @Override
    public void onDestroy() {
        releaseResources();
        // The retriever lives for the whole activity, because the picker's Get button decodes
        // through it as well.
        retriever.release();
        super.onDestroy();
    }

    // Writes the frame to a temporary JPEG, then opens the crop screen once the progress dialog closes.
    private void saveAndCrop(final Bitmap sticker) {
        String message = getResources().getString(R.string.processing_image);
        progressDialog = new ProgressDialog(ExtractBGFromVideo.this);
        progressDialog.setMessage(ViewUtils.getTypefacedText(ExtractBGFromVideo.this, typeface, message));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // The dialog can't be cancelled, so the user waits until the background thread dismisses
        // it.
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed name, so each save goes to a file of the same name.
                    tempFile = FileUtils.createFile((ExtractBGFromVideo.this), "Photo_Temp.jpg");

                    try (FileOutputStream out = new FileOutputStream(tempFile)) {
                        // JPEG quality 100, the highest the encoder accepts.
                        sticker.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                } catch (Exception e) {
                    CrashLogger.logError(e, "Exception");
                    e.printStackTrace();
                    // No file was written, so the dismiss listener shows the error instead of cropping.
                    tempFile = null;
                }
                try {
                    // The pause keeps the progress dialog on screen for at least a second after
                    // the write.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    CrashLogger.logError(e, "Exception");
                    e.printStackTrace();
                }
                // Dialog.dismiss may be called from this thread, and the dismiss listener then
                // runs on the UI thread.
                progressDialog.dismiss();
            }


        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // A null tempFile means the write failed, as set in the catch above.
                if (tempFile != null) {
                    releaseResources();
                    // A file URI for the JPEG is passed as the crop screen's data.
                    cropUri = Uri.fromFile(tempFile);
                    Intent intent = new Intent(ExtractBGFromVideo.this, CropActivity.class);
                    intent.setData(cropUri);
                    // Request code 5 routes the result to onActivityResult.
                    ExtractBGFromVideo.this.startActivityForResult(intent, 5);
                } else {
                    Toast.makeText(ExtractBGFromVideo.this, getResources().getString(R.string.sticker_error), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Runs on the UI thread in onPreExecute and onPostExecute, and decodes frames in
     * doInBackground.
     */
    class ExtractFramesTask extends AsyncTask<String, String, Void> {

        /**
         * i counts decoded frames for the progress bar. position is the picker page to open first.
         */
        int i = 0;
        boolean cancelled = false;
        ProgressDialog pDialog;
        int newWidth = 0, newHeight = 0, position;

        long at;
        int durationMs;


        protected void onPreExecute() {
            super.onPreExecute();
            String txt = getResources().getString(R.string.fetching);
            pDialog = new ProgressDialog(ExtractBGFromVideo.this, R.style.MyAlertDialogStyle);
            pDialog.setMessage(ViewUtils.getTypefacedText(ExtractBGFromVideo.this, typeface, txt));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setProgressNumberFormat(null);

            frames = new ArrayList<>();

            frameTimes = new ArrayList<>();
            // at is used as milliseconds, the same unit as buildPositions' times.
            at = helper.getCurrentPosition();
            durationMs = (int) Float.parseFloat(duration);
            // Clamping keeps the centre time within the video, so the forward steps still check
            // against the duration.
            if (at > durationMs)
                at = durationMs;

            float frameRate = Float.parseFloat(framerate);
            // Example: a frame rate of "30" gives 30/1000*10 = 0.3 s, a 300 ms step. "25" gives
            // 250 ms.
            float delta = (frameRate / 1000) * 10.0f;
            positions = buildPositions(at, delta);

            // Stored here because doInBackground requests frames at half these sizes.
            newWidth = (int) dialogSize[0];
            newHeight = (int) dialogSize[1];

            pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ViewUtils.getTypefacedText(ExtractBGFromVideo.this, typeface, getResources().getString(R.string.cancel)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing these lists ends the background loop, which holds them as its
                            // own. cancelled then keeps onPostExecute from showing the picker.
                            pDialog.dismiss();
                            if (positions != null) {
                                positions.clear();
                                positions = null;
                            }
                            if (frames != null) {
                                frames.clear();
                                frames = null;
                            }
                            cancelled = true;
                        }
                    });
            // The maximum is the number of times tried. Frames that fail to decode leave the bar
            // short of full.
            pDialog.setMax(positions.size());
            pDialog.show();
            pDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
            pDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(6, 0, 6, 0);
            pDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(ExtractBGFromVideo.this, R.drawable.custombuttons));

        }

        protected Void doInBackground(String... strings) {
            // This run's own lists, so a run started after a cancel never gets this one's frames.
            ArrayList<Long> positions = ExtractBGFromVideo.this.positions;
            ArrayList<Bitmap> frames = ExtractBGFromVideo.this.frames;
            ArrayList<Long> frameTimes = ExtractBGFromVideo.this.frameTimes;
            try {
                // If a cancel has already nulled the field before it is read above, size() throws
                // NullPointerException, and the outer catch ends the run with no frames.
                for (int j = 0; j < positions.size(); j++) {

                    long finalPosition = positions.get(j);
                    float time = finalPosition;

                    try {
                        // Times are in ms, and the retriever takes microseconds. A 1080x608 dialog
                        // size requests 540x304 frames.
                        Bitmap bitmap = retriever.getScaledFrameAtTime((long) (time * 1000), FFmpegMediaMetadataRetriever.OPTION_CLOSEST, newWidth / 2, newHeight / 2);
                        if (bitmap != null) {
                            i++;
                            // position is the index in frames of the current playback time. It
                            // stays 0 if that frame was not decoded.
                            if (at == time) {
                                // frames.size() before the add is the index this frame gets. With
                                // 100, 400, 700 and 1000 all decoded, position becomes 3.
                                position = frames.size();
                            }

                            // Rotation "90" stores a frame with width and height swapped. The
                            // matching time is added either way, so the two lists stay aligned.
                            if (!rotation.equals("0")) {
                                float rotationFloat = Float.parseFloat(rotation);
                                Bitmap rotated = rotateBitmap(bitmap, rotationFloat);
                                frames.add(rotated);
                                frameTimes.add(positions.get(j));
                            } else {
                                frames.add(bitmap);
                                frameTimes.add(positions.get(j));
                            }

                            // Progress counts only decoded frames.
                            pDialog.setProgress(i);
                        }
                    } catch (OutOfMemoryError e) {
                        // Running out of memory skips only this frame, and the loop goes on with
                        // the next time.
                        CrashLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Any other exception ends the whole loop. Frames decoded so far are kept.
                CrashLogger.logError(e, "Exception");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // These checks read the activity's fields, which a cancel has cleared and nulled.
            pDialog.dismiss();
            if (!cancelled) {
                if (frames != null) {
                    if (frames.size() > 0) {
                        // A stored index past the last frame falls back to the first page.
                        if (position < frames.size()) {
                            showFramePicker(position, frameTimes);
                        } else {
                            showFramePicker(0, frameTimes);
                        }
                    } else {
                        showNoFrameDialog();
                    }
                } else {
                    showNoFrameDialog();
                }
            }
        }

    }

    private void setDotIndicator(int currentPage, LinearLayout layoutDots1) {
        // The dots are rebuilt from scratch on every call, one per frame, in grey.
        dotViews = new TextView[frames.size()];

        layoutDots1.removeAllViews();

        for (int i = 0; i < dotViews.length; i++) {

            dotViews[i] = new TextView(ExtractBGFromVideo.this);
            dotViews[i].setGravity(Gravity.CENTER);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(25);
            dotViews[i].setTextColor(Color.parseColor("#757575"));
            layoutDots1.addView(dotViews[i]);
        }

        // A page past the end, such as 9 with four frames, throws ArrayIndexOutOfBoundsException,
        // a subclass of the caught type, and the first dot is highlighted instead.
        if (dotViews.length > 0) {
            try {
                dotViews[currentPage].setTextColor(Color.parseColor("#000000"));
            } catch (IndexOutOfBoundsException e) {
                CrashLogger.logError(e, "Exception");
                e.printStackTrace();
                dotViews[0].setTextColor(Color.parseColor("#000000"));
            }

        }

    }

    private void showFramePicker(int toPosition, final ArrayList<Long> times) {
        final AlertDialog alertDialog = new AlertDialog.Builder(ExtractBGFromVideo.this).create();
        alertDialog.setCancelable(false);
        View convertView = (getLayoutInflater()).inflate(R.layout.dialog_image, null);
        LinearLayout dlglayout = convertView.findViewById(R.id.image_lay);
        final LinearLayout layoutDots1 = convertView.findViewById(R.id.layoutDots);

        Button btnClose = convertView.findViewById(R.id.btn_no);
        Button btnGet = convertView.findViewById(R.id.btn_get);
        TextView text_width = convertView.findViewById(R.id.txt_width);
        // The pager is kept in a field so Get can read its current page and releaseResources can
        // drop it.
        pager = convertView.findViewById(R.id.pager_item);
        text_width.setTypeface(typeface);
        btnClose.setTypeface(typeface);
        btnGet.setTypeface(typeface);
        // The image area takes the dialog size computed in onCreate, matching the aspect of the
        // decoded frames.
        dlglayout.getLayoutParams().width = (int) dialogSize[0];
        dlglayout.getLayoutParams().height = (int) dialogSize[1];
        dlglayout.requestLayout();
        adapter = new FramePagerAdapter(ExtractBGFromVideo.this);
        pager.setAnimationEnabled(true);
        pager.setFadeEnabled(true);
        pager.setFadeFactor(0.6f);
        pager.setAdapter(adapter);
        // Called after setAdapter so the requested page exists.
        pager.setCurrentItem(toPosition);
        setDotIndicator(toPosition, layoutDots1);
        text_width.setText(getResources().getString(R.string.captured_frame) + " " + "(" + videoWidth + "*" + videoHeight + ")");
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps the highlighted dot on the page being shown.
                setDotIndicator(pos, layoutDots1);
            }

        });

        alertDialog.setView(convertView);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positions != null) {
                    positions.clear();
                    positions = null;
                }
                // times is the frameTimes list passed from the task, so clearing it empties that
                // field's list too.
                if (times != null) {
                    times.clear();
                }
                if (adapter != null) {
                    adapter = null;
                }
                if (pager != null) {
                    pager = null;
                }
                if (frames != null) {
                    frames.clear();
                    frames = null;
                }

                alertDialog.dismiss();
            }
        });

        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager field is still set after dismissing, so its current page can be read
                // below.
                alertDialog.dismiss();

                try {

                    int pos = pager.getCurrentItem();
                    // The page index picks the time, because frames and frameTimes are parallel.
                    long time = times.get(pos);
                    // Decoded again without scaling, so the saved image is full size rather than
                    // the half-size preview.
                    currentFrame = retriever.getFrameAtTime(time * 1000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                    if (!rotation.equals("0")) {
                        currentFrame = ExtractBGFromVideo.rotateBitmap(currentFrame, Float.parseFloat(rotation));
                    }
                    saveAndCrop(currentFrame);

                } catch (Exception | Error e) {
                    CrashLogger.logError(e, "Exception");
                    e.printStackTrace();
                    // Any failure while decoding, rotating or starting the save ends in the
                    // no-frame dialog.
                    showNoFrameDialog();
                }
            }
        });
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

    }

    private void showNoFrameDialog() {
        final Dialog dialog = new Dialog(ExtractBGFromVideo.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.no_frame_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // wlp starts as a copy of the window's current attributes, then takes full width and
        // content height.
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView text_header = dialog.findViewById(R.id.headertext);
        TextView text = dialog.findViewById(R.id.txt1);
        text_header.setTypeface(typeface);
        text.setTypeface(typeface);

        Button btn = dialog.findViewById(R.id.ok_btn);

        btn.setTypeface(typeface);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        wlp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        // Applied after show, together with the 0.7 dim set above.
        dialog.getWindow().setAttributes(wlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public class FramePagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public FramePagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // Reads the shared frames field. The adapter is created only after the task has filled
            // it.
            return frames.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The casts here and in destroyItem require pager_item's root view to be a
            // LinearLayout, or they throw ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added explicitly, since the pager expects
            // instantiateItem to add the view itself.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            SubsamplingScaleImageView imageView = itemView.findViewById(R.id.imageView);
            // Shows the half-size preview bitmap for this index directly.
            imageView.setImage(ImageSource.bitmap(frames.get(position)));

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view. The bitmap stays in frames until a close or release clears
            // the list.
            container.removeView((LinearLayout) object);
        }
    }

}
