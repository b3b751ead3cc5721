/*
 * Shows a finished cut-out image loaded from the Uri in the launching intent, and offers sharing,
 * watermark removal and a rating panel for feedback. onCreate reads the intent flags and wires the
 * views. It defers decoding the bitmap until the layout has been posted, so view sizes are known.
 * The remove-watermark row opens PremiumActivity with request 1017. A purchase or a watched ad
 * then makes onActivityResult call saveImage, which rebuilds the picture on a worker thread
 * through saveEditedImage, overwrites imageUri and reloads the preview. A tap on a final rating
 * stores a "feedBack" preference, so later visits show the banner slot instead of the rating
 * panel.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.IOException;

import ads.AdStyles.AdStyleConfig;
import app.editor.CrashLogger;
import app.editor.StorageConstants;
import utils.BitmapLoader;
import utils.FileUtils;
import listeners.OnShareListener;

public class ShareActivity extends Activity implements View.OnClickListener, OnShareListener {

    /**
     * Zoomable preview. It shows the decoded bitmap, or the saved Uri directly when the reload
     * after a save yields no bitmap.
     */
    SubsamplingScaleImageView photoView;
    RelativeLayout mainLayout;
    ImageButton homeButton;
    RelativeLayout shareLayout, removeWatermarkLayout, moreLayout;
    /**
     * Both come from the "WatermarkPrefs" file; the editor is reused and committed in onClick.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Typeface typeface;
    /**
     * Scaled preview bitmap. Its width also sets the target size when the preview is reloaded
     * after saving, and onDestroy recycles it.
     */
    Bitmap bitmap;
    LinearLayout helpFeedbackLayout, instructionsLayout;
    /**
     * Set from the "showTbg" extra. When true, the tiled background is drawn behind the preview
     * and the remove-watermark row is hidden.
     */
    private boolean showTemplateBackground = false;
    /**
     * Set from the "fromAddBackground" extra; it selects which static bitmap saveEditedImage
     * saves.
     */
    private boolean fromAddBackground = false;
    /**
     * Written by the worker thread in saveImage and read by the dismiss listener to pick the
     * success or error toast.
     */
    private boolean saved = false;

    /**
     * Index 0 is bad, 1 is good and 2 is excellent in all three arrays, filled at the end of
     * onCreate. onClick sets feedbackImages by position, so this order must be kept.
     */
    RelativeLayout[] useLayouts = new RelativeLayout[3];
    TextView[] feedbackTexts = new TextView[3];
    ImageView[] feedbackImages = new ImageView[3];


    // 앱 전역 데이터 및 광고를 관리하는 커스텀 Application 클래스
    private MyApplication app;

    /**
     * Taken from the intent data. saveEditedImage replaces it with the Uri returned by
     * FileUtils.saveBitmap, so later shares and reloads use the saved file.
     */
    private Uri imageUri = null; // 기본값을 null로 선언



    /**
     * Decodes the tile drawable at the view's current size, so it must run after layout (it is
     * called through post); before layout both sizes are 0. Any Exception or Error is logged and
     * leaves the view unchanged.
     */
    private void loadTileBackground(ImageView imageView) {
        try {
            Bitmap icBg = BitmapLoader.loadScaledBitmap(this, R.drawable.tbg1,
                    imageView.getWidth(), imageView.getHeight());
            imageView.setImageBitmap(icBg);
        } catch (Exception | Error e) {
            CrashLogger.logError(e, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Decodes imageUri scaled to imgSize, the screen width passed from onCreate, into the bitmap
     * field and hands it to the preview.
     */
    private void loadBitmap(int imgSize) {
        try {
            bitmap = BitmapLoader.loadScaledBitmap(this, imageUri, imgSize);
        } catch (Exception e) {
            CrashLogger.logError(e, "Exception");
            e.printStackTrace();
        }

        if (bitmap != null) {
            photoView.setImage(ImageSource.bitmap(bitmap));
            // The tile background is drawn only when the template flag is set and a bitmap was
            // decoded.
            if (showTemplateBackground) {
                final ImageView tbg_img = findViewById(R.id.tbg_img);
                // tbg 레이아웃 전체가 아닌 tbg_img 크기 기준으로 로드
                tbg_img.post(() -> loadTileBackground(tbg_img));
            }
        } else {
            try {
                photoView.setImage(ImageSource.bitmap(bitmap));
            } catch (Exception | OutOfMemoryError e) {
                CrashLogger.logError(e, "Exception");
                e.printStackTrace();
            }
        }
    }

    // 백그라운드 스레드에서 저장한 뒤, 진행 대화상자가 닫히면 결과를 표시
    private void saveImage() {
        // The dialog is made non-cancelable so it stays up until the worker thread dismisses it,
        // which is what triggers the result listener below.
        final ProgressDialog progressDialog = ProgressDialog.show(ShareActivity.this, "", getString(R.string.save_image_), true);
        progressDialog.setCancelable(false);
        // Reset so that a success from an earlier save does not carry over into this one.
        saved = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saved = saveEditedImage();
                    // Holds the progress dialog on screen for one more second after the save
                    // returns.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    CrashLogger.logError(e, "Exception");
                }
                // Sits outside the try, so the dialog closes whether saving returned or threw an
                // Exception.
                progressDialog.dismiss();
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (saved) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved) + " \"" + StorageConstants.picturesDirectory + "\" -> \"Auto Photo Cut Paste\"", Toast.LENGTH_SHORT)
                            .show();
                    try {
                            // Re-decodes the overwritten file at the current preview width. If
                            // this throws, bitmap keeps its previous value, because the assignment
                            // never happens.
                            bitmap = BitmapLoader.loadScaledBitmap(ShareActivity.this, imageUri, bitmap.getWidth());
                    } catch (Exception e) {
                        CrashLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        photoView.setImage(ImageSource.bitmap(bitmap));
                    } else {
                        try {
                            // Fallback: the view decodes the saved Uri itself.
                            photoView.setImage(ImageSource.uri(imageUri));
                        } catch (Exception e) {
                            CrashLogger.logError(e, "Exception");
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Builds the final image and writes it over imageUri. Coming from AddBackgroundActivity, the
     * shared bitmap is saved as it is. Otherwise FeatherActivity's result is scaled to the eraser
     * source's size, masked, and flattened onto white. Returns true only when saveBitmap hands back
     * a Uri; any exception or out-of-memory returns false.
     */
    private boolean saveEditedImage() {
        Bitmap bmp;
        if (fromAddBackground) {
            // Bitmap shared through a static field of AddBackgroundActivity. A mutable copy is
            // saved, so the static instance is left as it is.
            Bitmap shared = AddBackgroundActivity.sharedBitmap;
            bmp = shared.copy(shared.getConfig(), true);
        } else {
            Bitmap originalBitmap = FeatherActivity.resultBitmap;
            // Mutable copy of the feathered cut-out, so FeatherActivity.resultBitmap itself is not
            // touched.
            Bitmap editableBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            try {
                // The source's dimensions set the output size, and the result bitmap is stretched to
                // match them. If the two aspect ratios differ, the cut-out is distorted.
                Bitmap sourceResized = BitmapLoader.loadScaledBitmap(this, EraserActivity.sourceUri, FeatherActivity.maxSize);
                // Example: with a source decoded to 1080x1440 and a 1000x1000 cut-out, the cut-out
                // is stretched to 1080x1440 before masking.
                Bitmap scaledCutout = Bitmap.createScaledBitmap(editableBitmap, sourceResized.getWidth(), sourceResized.getHeight(), true);
                Bitmap masked = BitmapLoader.applyMask(sourceResized, scaledCutout);
                // The resized source is not needed once the mask is applied; recycling it frees its
                // pixels before the output bitmap is allocated.
                sourceResized.recycle();

                // The output has the same size and config as the masked image. The white fill
                // shows through wherever the mask left pixels transparent, so the saved file has a
                // white background.
                bmp = Bitmap.createBitmap(masked.getWidth(), masked.getHeight(), masked.getConfig());
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.WHITE);// ARGB(255, 255, 255, 255)
                canvas.drawBitmap(masked, 0, 0, null);

            } catch (OutOfMemoryError e) {
                CrashLogger.logError(e, "Exception");
                e.printStackTrace();
                Log.i("texting", "In OutOfMemoryError " + e.getMessage());
                return false;
            } catch (Exception e) {
                CrashLogger.logError(e, "Exception");
                e.printStackTrace();
                return false;
            }
        }

        try {
                // Writes bmp over the file at imageUri and stores the returned Uri in the field; a
                // null return marks failure.
                imageUri = FileUtils.saveBitmap(this, bmp, imageUri);
                return imageUri != null;

        } catch (Exception e) {
            CrashLogger.logError(e, "Exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens a mail app through a mailto URI to the resource address. The subject is the app name
     * plus a fixed suffix, the body comes from a resource, and both are Uri.encode'd so spaces and
     * line breaks survive; cc is left empty. Request code 100 makes onActivityResult hide the
     * rating panel on return. If no app handles mailto, a toast is shown instead.
     */
    private void sendFeedbackEmail(){
        String subject = getResources().getString(R.string.app_name)+ " V2.9 23";
        String body = getResources().getString(R.string.email_msg);

        String uriText = "mailto:" + getResources().getString(R.string.developer_mail) +
                "?cc=" +
                "&subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body);
        Intent intentSend = new Intent(Intent.ACTION_SENDTO);
        intentSend.setData(Uri.parse(uriText));
        try {
            startActivityForResult(intentSend, 100);
        } catch (ActivityNotFoundException e) {
            CrashLogger.logError(e, "Exception");
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Full-width dialog that names the folder the image was saved to. The copied window params set
     * MATCH_PARENT width and a 0.7 dim; they are applied after show() together with the dim-behind
     * flag.
     */
    private void showSaveSuccessDialog(){
        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.save_success_dialog);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ((TextView) dialog.findViewById(R.id.txtapp)).setTypeface(typeface);
        ((TextView) dialog.findViewById(R.id.txt_free)).setTypeface(typeface);
        ((TextView) dialog.findViewById(R.id.txt_free)).setText(getString(R.string.saved) +"\n"+ " \"" + StorageConstants.picturesDirectory + "\" -> \"Auto Photo Cut Paste\"");
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setTypeface(typeface);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        params.dimAmount = 0.7f;
        // The animation style is written straight onto the window's current attributes before
        // show(), separately from the params copy applied afterwards.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    /**
     * Passed to adConfig.showAd as the listener from the share button. It shares imageUri, which
     * points at the saved file once a save has succeeded, along with the purchase state.
     */
    @Override
    public void onShare() {
        String extraText = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n";
        BitmapLoader.shareFile(ShareActivity.this, imageUri, getResources().getString(R.string.app_name), extraText, app.hasPurchase(), FileUtils.FileType.IMAGE);
    }

    /**
     * Makes visible only the layout whose id matches; an id that matches none of the three hides
     * all of them.
     */
    public void showUseLayout(int id) {
        for (int i = 0; i < useLayouts.length; i++) {
            if (useLayouts[i].getId() == id) {
                useLayouts[i].setVisibility(View.VISIBLE);
            } else {
                useLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colors the matching label green1 and the others black1; the same id lookup rule as
     * showUseLayout applies.
     */
    public void highlightFeedbackText(int id) {
        for (int i = 0; i < feedbackTexts.length; i++) {
            if (feedbackTexts[i].getId() == id) {
                feedbackTexts[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                feedbackTexts[i].setTextColor(ContextCompat.getColor(this, R.color.black1));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from both the mail intent and the store page. Any result code swaps the
        // rating panel for the banner slot.
        if (requestCode == 100) {
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
        }

        // 결제 또는 보상형 광고 시청 완료 → 이미지 저장
        if (resultCode == Activity.RESULT_OK) {
            // 1017 is the PremiumActivity request from the remove-watermark row. A purchase saves
            // and hides that row; a "watchAds" result only saves, so the row stays visible.
            if (requestCode == 1017) {
                if (app.hasPurchase()) {
                     saveImage();
                    findViewById(R.id.rwm_rel).setVisibility(View.GONE);
                } else if (data != null && data.getStringExtra("value").equals("watchAds")) {
                     saveImage();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each rating has a visible view and a "_Hide" view that share one case. The chosen rating
        // gets its "_2" drawable, and the other two get their plain drawables.
        switch (v.getId()) {
            case R.id.lay_good_Hide:
            case R.id.lay_good:
                instructionsLayout.setVisibility(View.GONE);
                feedbackImages[0].setBackgroundResource(R.drawable.bad);
                feedbackImages[1].setBackgroundResource(R.drawable.good_2);
                feedbackImages[2].setBackgroundResource(R.drawable.excellent);
                highlightFeedbackText(R.id.txt_g);
                showUseLayout(R.id.lay_UseGood);
                break;
            case R.id.lay_bad_Hide:
            case R.id.lay_bad:
                instructionsLayout.setVisibility(View.GONE);
                feedbackImages[0].setBackgroundResource(R.drawable.bad_2);
                feedbackImages[1].setBackgroundResource(R.drawable.good);
                feedbackImages[2].setBackgroundResource(R.drawable.excellent);
                highlightFeedbackText(R.id.txt_b);
                showUseLayout(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent_Hide:
            case R.id.lay_excellent:
                instructionsLayout.setVisibility(View.GONE);
                feedbackImages[0].setBackgroundResource(R.drawable.bad);
                feedbackImages[1].setBackgroundResource(R.drawable.good);
                feedbackImages[2].setBackgroundResource(R.drawable.ecellent_2);
                highlightFeedbackText(R.id.txt_e);
                showUseLayout(R.id.lay_UseExcellent);
                break;
            case R.id.lay_TabExcelent:
                // Each of the three final taps commits feedBack=true synchronously before leaving,
                // so the next onCreate hides the rating panel.
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName() ;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Opens this app's store page. Request code 100 makes onActivityResult hide the
                // rating panel when the user comes back.
                startActivityForResult(i, 100);
                break;
            case R.id.lay_TabGood:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabBad:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView, since requestWindowFeature must be
        // called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        prefs = getSharedPreferences("WatermarkPrefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        app = (MyApplication) getApplication();

        // Colors and fonts for the banner loaded into moreAppAd_rel.
        AdStyleConfig smallConfig = new AdStyleConfig();
        smallConfig.backgroundColor = getResources().getColor(R.color.main_theme);
        smallConfig.titleFont = "Eras_Demi_ITC.ttf";
        smallConfig.buttonTextColor = getResources().getColor(R.color.white);
        smallConfig.bodyFont = "Eras_Demi_ITC.ttf";
        smallConfig.accentColor = getResources().getColor(R.color.main_theme);

        // above code of lines is used for ad in your activity
        ViewGroup viewGroup = findViewById(R.id.moreAppAd_rel);
        app.adConfig.loadBanner(this, viewGroup, smallConfig);

        photoView = this.findViewById(R.id.image);

        homeButton = findViewById(R.id.btn_home);
        shareLayout = findViewById(R.id.lay_share);
        removeWatermarkLayout = findViewById(R.id.lay_removewatermark);
        moreLayout = findViewById(R.id.lay_more);

        typeface = Typeface.createFromAsset(getAssets(),
                "Eras_Demi_ITC.ttf");
        TextView txt_toolbar = findViewById(R.id.txt_toolbar);
        txt_toolbar.setTypeface(typeface, Typeface.BOLD);

        imageUri = getIntent().getData();

        showTemplateBackground = getIntent().getBooleanExtra("showTbg", false);
        boolean shareOnly = getIntent().getBooleanExtra("shareOnly", false);
        fromAddBackground = getIntent().getBooleanExtra("fromAddBackground", false);

        // The remove-watermark row is hidden for template images, share-only visits, or when a
        // purchase exists.
        if (showTemplateBackground || shareOnly || app.hasPurchase()) {
            findViewById(R.id.rwm_rel).setVisibility(View.GONE);
        }
        // The save-success dialog is shown unless the intent asked for share-only.
        if (!shareOnly) {
            showSaveSuccessDialog();
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen width in pixels becomes the decode target; on a 1080-pixel-wide screen,
        // loadBitmap asks for a 1080-sized bitmap.
        int imgSize = displaymetrics.widthPixels;

        mainLayout = findViewById(R.id.main_rel);
        // Posting defers decoding until mainLayout has been laid out, so the preview and the tile
        // view have real sizes.
        mainLayout.post(() -> loadBitmap(imgSize));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes the
                // activities above it, and this screen is then finished.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs through the ad flow, with this activity passed as the
                // OnShareListener whose onShare performs the share.
                app.adConfig.showAd(ShareActivity.this, ShareActivity.this);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.dev_name);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        removeWatermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, PremiumActivity.class);
                // Opens PremiumActivity with the extra rewardedDialog=showDialog. Its result is
                // handled under code 1017 in onActivityResult.
                intent.putExtra("rewardedDialog", "showDialog");
                startActivityForResult(intent, 1017);
            }
        });
        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);
        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);
        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);
        // Filled in bad, good, excellent order to match the indexes used by onClick.
        feedbackImages[0] = findViewById(R.id.img_b);
        feedbackImages[1] = findViewById(R.id.img_g);
        feedbackImages[2] = findViewById(R.id.img_e);
        feedbackTexts[0] = findViewById(R.id.txt_b);
        feedbackTexts[1] = findViewById(R.id.txt_g);
        feedbackTexts[2] = findViewById(R.id.txt_e);
        useLayouts[0] = findViewById(R.id.lay_UseBad);
        useLayouts[1] = findViewById(R.id.lay_UseGood);
        useLayouts[2] = findViewById(R.id.lay_UseExcellent);
        helpFeedbackLayout = findViewById(R.id.lay_helpFeedback);
        instructionsLayout = findViewById(R.id.lay_instructions);

        // The stored flag decides which of the two views fills the slot: the rating panel, or the
        // more-apps banner.
        if (prefs.getBoolean("feedBack", false)){
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
        }else{
            helpFeedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(typeface);

        ((TextView) findViewById(R.id.txt1)).setTypeface(typeface,Typeface.BOLD);
        ((TextView) findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt3)).setTypeface(typeface,Typeface.BOLD);
        ((TextView) findViewById(R.id.txt4)).setTypeface(typeface,Typeface.BOLD);
        ((TextView) findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt6)).setTypeface(typeface,Typeface.BOLD);
        ((TextView) findViewById(R.id.txt7)).setTypeface(typeface,Typeface.BOLD);
        ((TextView) findViewById(R.id.txt8)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt9)).setTypeface(typeface,Typeface.BOLD);
        ((TextView) findViewById(R.id.txt11)).setTypeface(typeface);

    }

    @Override
    protected void onDestroy() {
        // Frees the preview pixels, then requests garbage collection before the activity is torn
        // down.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Resumes the banner held in ad_container, which is a separate view from moreAppAd_rel.
        app.adConfig.resumeBanner(findViewById(R.id.ad_container));
    }
}
