/*
 * Composes a picture on an Android screen: a background (a resource image, a cropped picked or
 * downloaded photo, or a solid colour) is overlaid with movable cutouts, image stickers and text
 * stickers, and the whole area is then flattened and saved. onCreate wires three tabbed lists in a
 * sliding panel; their picks flow through importImage, loadDefaultBackground, openColorPicker or a
 * picker, camera or gallery, and then a crop screen whose result loadCroppedImage draws. Touch
 * callbacks select a view by bringing it to the front, so the delete and text-edit paths act on
 * the last child of stickerContainer. Slow steps run on plain threads that end by dismissing a
 * progress dialog; each dialog's dismiss listener continues on the UI thread and reads results
 * through shared fields such as importedBitmap, workingBitmap and savedUri. Saving runs
 * captureLayout, then saveImage, then the ad step, then onShare.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import app.editor.BitmapUtils;
import app.editor.CrashLogger;
import editor.CropResult;
import editor.CutoutView;
import app.editor.TextStyle;
import listeners.OnShareListener;
import utils.BitmapLoader;
import utils.FileUtils;
import utils.ViewUtils;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as the listener for its own buttons, seek bars, touch helpers, stickers, image picker and
 * the share step, so most work starts in one of the callback methods below.
 */
public class AddBackgroundActivity extends Activity implements OnClickListener,OnShareListener,TouchHelper.Callback,stickers.ImageSticker.Listener
		,OnSeekBarChangeListener,TextSticker.Listener, imagepicker.ImagePickListener
{
	/**
	 * Holds the captured and processed picture while saveImage writes it; onDestroy recycles it
	 * and sets it back to null.
	 */
	public static Bitmap sharedBitmap;
	private RecyclerView defaultFacesRecycler;
	private DefaultFacesAdapter defaultFacesAdapter;
	private ImageButton btnUpDown;
	private LinearLayout seekbarLayout;
	/**
	 * The cutout whose controls are shown; flip, duplicate and the seek bars act on it, and a
	 * touch on the background image sets it to null.
	 */
	private View selectedView;

	private SeekBar coSeekBar;
	private SeekBar brSeekBar;
	private SeekBar saSeekBar;
	private Animation slideUpAnimation;
	private Animation slideDownAnimation;
	private Animation zoomInAnimation;
	ScaleAnimation zoomOutAnimation;
	private ImageView imageView;
	private ImageView flipButton;
	private ImageView duplicateButton;
	private RelativeLayout imageContainer;
	RelativeLayout mainRelative;
	private LinearLayout logoLayout;
	private Bitmap loadedImage;
	private int maxWidth;
	private int maxHeight;
	private Bitmap logoBitmap;
	private RecyclerView stickerRecycler;          
	private RecyclerView cutoutRecycler;
	private StickerAdapter stickerAdapter;
	private CutoutAdapter cutoutAdapter;
	private RelativeLayout stickerContainer;
	private RelativeLayout resContainer;
	private GestureDetector gestureDetector;
	private ImageButton deleteButton;
	private TextView noImageText;
	/**
	 * Sticker drawables for the sticker tab; the adapter gets the whole array and returns the
	 * chosen id to addSticker.
	 */
	private final int[] stickerResIds = {
			R.drawable.st1,R.drawable.st2,R.drawable.st3,R.drawable.st4,R.drawable.st5,R.drawable.st6,R.drawable.st7,R.drawable.st8,R.drawable.st9,R.drawable.st10,
			R.drawable.st11,R.drawable.st12,R.drawable.st13,R.drawable.st14,R.drawable.st15,R.drawable.st16,R.drawable.st17,R.drawable.st18,R.drawable.st19,R.drawable.st20,
			R.drawable.st21,R.drawable.st22,R.drawable.st23,R.drawable.st24,R.drawable.st25,R.drawable.st26,R.drawable.st27,R.drawable.st28,R.drawable.st29,R.drawable.st30,
			R.drawable.st31,R.drawable.st32,R.drawable.st33,R.drawable.st34,R.drawable.st35,R.drawable.st36,R.drawable.st37,R.drawable.st38,R.drawable.st39,R.drawable.st40,
			R.drawable.st41,R.drawable.st42,R.drawable.st43,R.drawable.st44,R.drawable.st45,R.drawable.st46,R.drawable.st47,R.drawable.st48,R.drawable.st49,R.drawable.st50,
			R.drawable.st51,R.drawable.st52,R.drawable.st53,R.drawable.st54,R.drawable.st55,R.drawable.st56,
	};
	/**
	 * Request code for both new and edited text; onActivityResult uses editingText to tell the two
	 * apart.
	 */
	int textRequestCode = 234;
	private int selectedColor = Color.WHITE;

	ImageButton cutoutButton, bgButton, stickerButton;
	TextView cutoutLabel, bgLabel, stickerLabel;
	/**
	 * The three tab layouts that highlightButton compares by id; onCreate fills them in the order
	 * cutout, background, sticker.
	 */
	private View[] cropButtons = new View[3];
	/**
	 * True while TextActivity edits an existing sticker, so its result updates the last child
	 * instead of adding a new TextSticker; reset on both a returned result and a cancel.
	 */
	private boolean editingText = false;
	/**
	 * Open tab in the resource panel: 0 cutouts, 1 backgrounds, 2 stickers.
	 */
	private int selectedTab = 0; 
	/**
	 * Written by the import worker and read by the dismiss listener, which places it only when it
	 * is non-null.
	 */
	private Bitmap importedBitmap=null;
			/**
			 * Loads a saved cutout on a worker thread, then places it in stickerContainer once the
			 * worker dismisses the dialog.
			 */
			final void importImage(Uri sourceUri) {
				// Not cancelable, so the dismiss listener runs only after the worker has finished
				// and set importedBitmap.
				final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.importing_image), true);
				dialog.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
				// Cleared first, so a failed load leaves no earlier cutout to place again.
				importedBitmap = null;
				try {
					// Scaled against the screen width held in maxWidth, so a large file is not
					// decoded at full size.
					importedBitmap = BitmapLoader.loadScaledBitmap(AddBackgroundActivity.this, sourceUri, maxWidth);
				} catch (Exception | OutOfMemoryError e) {
					CrashLogger.logError(e,"Exception");
					e.printStackTrace();
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Runs on both success and failure; the dismiss listener then runs on the UI
				// thread, where adding views is allowed.
				dialog.dismiss();
				}
				}).start();
				// Registered after the thread starts, and relies on the worker taking longer than
				// this line to reach dismiss.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (importedBitmap != null) {
							CutoutView cutoutView = new CutoutView(AddBackgroundActivity.this);
							// A false return means the bitmap could not be used, and no view is
							// added in that case.
							if (cutoutView.setOriginalBitmap(importedBitmap)) {
								// Cutouts can be dragged, rotated and scaled down to one tenth;
								// text stickers in onActivityResult only get dragging and a
								// double-tap detector.
								cutoutView.setOnTouchListener(new TouchHelper()
										.setDraggable(true)
										.setMinScale(0.1f)
										.setRotatable(true)
										.setCallback(AddBackgroundActivity.this)
										.setScalable(true));
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								// The cutout starts at the centre of stickerContainer.
								layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
								cutoutView.setLayoutParams(layoutParams);
								stickerContainer.addView(cutoutView);
								// The shared zoom-out animation also plays on the delete, flip and
								// duplicate buttons when a cutout is selected.
								cutoutView.startAnimation(zoomOutAnimation);
							} else {
								showErrorDialog("sticker_error");
							}
						}
					}
				});
			}

	/**
	 * Background list of 27 entries; the click handler in onCreate treats positions 0 to 3 as
	 * actions and loads the rest as images.
	 */
	private final int[] defaultFaceResIds = {
			R.drawable.cloud,
			R.drawable.color1,R.drawable.cam,R.drawable.gal,R.drawable.b1,R.drawable.b2,R.drawable.b3,R.drawable.b4,R.drawable.b5,
			R.drawable.b6,R.drawable.b7,R.drawable.b8,R.drawable.b9,R.drawable.b10,R.drawable.b11,R.drawable.b12,R.drawable.b13,
			R.drawable.b14,R.drawable.b15,R.drawable.b16,R.drawable.b18,R.drawable.b19,R.drawable.b20,R.drawable.b21,R.drawable.b22,
			R.drawable.b23,R.drawable.b24
	};
	
	/**
	 * Thirty colours used only by the fallback in loadDefaultBackground.
	 */
	private String[] colorHexes = {
			"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
			"#ffee90", "#ffd700", "#daa520", "#b8860b", "#b8860b",
			"#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00",
			"#32cd32", "#3cb371",
			"#99cccc", "#66cccc", "#339999", "#669999",
			"#006666", "#336666",
			"#ffcccc", "#ff9999", "#ff6666", "#ff3333",
			"#ff0033", "#cc0033"
	};
	Typeface font;
	ProgressDialog progressDialog;
	private MyApplication app;
	/**
	 * Written on the UI thread by captureLayout, replaced on the worker by processBitmap, and
	 * handed to saveImage from the dismiss listener.
	 */
	Bitmap workingBitmap = null;
	/**
	 * Set by the save worker; the saveImage dismiss listener and onShare both read it, so it must
	 * stay set until the share screen starts.
	 */
	private Uri savedUri = null;
	utils.FileUtils.SaveResult savedFileResult = null;
	
	
	/**
	 * Adds a sticker as a 140dp square centred in stickerContainer, after hiding the cutout
	 * controls from any earlier selection.
	 */
	private void addSticker(int resId) {
		deleteButton.setVisibility(View.GONE);
		flipButton.setVisibility(View.GONE);
		duplicateButton.setVisibility(View.GONE);
		seekbarLayout.setVisibility(View.GONE);
		stickers.StickerParams params = new stickers.StickerParams();
		// Half the size is subtracted from the centre: on a 1000px-wide container where 70dp is
		// 210px, x is 500 - 210 = 290, so the sticker spans 290 to 710.
		params.setX(stickerContainer.getWidth()/2.0f - ViewUtils.dpToPx(this,70));
		params.setY(stickerContainer.getHeight()/2.0f - ViewUtils.dpToPx(this,70));
		params.setWidth(ViewUtils.dpToPx(this,140));
		params.setHeight(ViewUtils.dpToPx(this,140));
		params.setRotation(0f);
		params.setResId(resId);
		params.setType("STICKER");
		stickers.ImageSticker sticker = new stickers.ImageSticker(this);
		if(sticker.load(params)){	
			stickerContainer.addView(sticker);
			sticker.setListener(this);
		}else{
			showErrorDialog("sticker_error");
		}
		// Runs after the add, so the new sticker is reached too and starts without a border.
		clearSelections();
	}

	/**
	 * Opens TextActivity with an empty text and default style, placing a 200dp box at the centre
	 * of stickerContainer.
	 */
	private void openTextEditor() {
		Intent intent = new Intent(this, TextActivity.class);
		Bundle bundle = new Bundle();
		// X and Y subtract half of the 200dp box so that its centre lands on the container's
		// centre.
		bundle.putInt("X", stickerContainer.getWidth() / 2 - ViewUtils.dpToPx(this,100));
		bundle.putInt("Y", stickerContainer.getHeight() / 2 - ViewUtils.dpToPx(this,100));
		bundle.putInt("wi", ViewUtils.dpToPx(this,200));
		bundle.putInt("he", ViewUtils.dpToPx(this,200));
		bundle.putString("text", "");
		bundle.putString("fontName", "");
		bundle.putInt("tColor", Color.WHITE);
		bundle.putInt("tAlpha", 100);
		bundle.putInt("shadowColor", Color.BLACK);
		bundle.putInt("shadowProg", 5);
		bundle.putInt("bgDrawable", 0);
		bundle.putInt("bgColor", 0);
		bundle.putInt("bgAlpha", 255);
		bundle.putFloat("rotation", 0f);
		intent.putExtras(bundle);
		startActivityForResult(intent,textRequestCode);
	}

	/**
	 * Flattens the given layout into workingBitmap, processes it on a worker, and then starts
	 * saveImage from the dialog's dismiss listener.
	 */
	private void captureLayout(final RelativeLayout layout){
		 workingBitmap = null;
		 String msg = getResources().getString(R.string.processing_image);
		 progressDialog = new ProgressDialog(this);
		 progressDialog.setMessage(ViewUtils.getTypefacedText(this,font,msg));
		 progressDialog.setIndeterminate(false);
		 progressDialog.setCancelable(false);
		 progressDialog.show();
		 // The layout is drawn here, on the UI thread that owns it; the worker only processes the copy.
		 try
		 {
			 // The drawing cache is turned on only for this one copy and turned off again right
			 // after.
			 layout.setDrawingCacheEnabled(true); 
			 workingBitmap = Bitmap.createBitmap(layout.getDrawingCache()); 
			 layout.setDrawingCacheEnabled(false);
		 }catch(OutOfMemoryError e){
			 CrashLogger.logError(e,"Exception");
			 e.printStackTrace();
			 // On out-of-memory the layout is drawn straight into a new ARGB_8888 bitmap; any
			 // other exception leaves workingBitmap null, which ends in the save error dialog.
			 workingBitmap = createLayoutBitmap(layout);
		 }catch(Exception e){
			 CrashLogger.logError(e,"Exception");
			 e.printStackTrace();
		 }
		 // The processing step alone runs here; the layout was already copied on the UI thread.
		 new Thread(new Runnable() 
		 {
			 public void run()
			 {
				 try
				 {
					 if(workingBitmap != null) {
						 try {
						 // If processing throws, workingBitmap keeps the unprocessed capture and
						 // the save still goes ahead.
						 workingBitmap = BitmapLoader.processBitmap(workingBitmap);
						 }catch(Exception | Error e){
							 CrashLogger.logError(e,"Exception");
							 e.printStackTrace();
						 }
					 }
					 // Keeps the progress dialog on screen for at least one more second after
					 // processing.
					 Thread.sleep(1000);
				 }catch(Exception e){
					 CrashLogger.logError(e,"Exception");
					 e.printStackTrace();
				 }
				 // Always reached, so the dismiss listener below runs whether processing worked or
				 // not.
				 progressDialog.dismiss();
			 }
		 }).start();
		  progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				    // A null bitmap at this point means even the fallback capture failed.
				    if (workingBitmap != null){
				    	// The previous save result and uri are cleared so the dismiss listener in
				    	// saveImage only reacts to this save.
				    	savedFileResult = null;
				    	savedUri = null;
					    saveImage();
					}else{
					  showErrorDialog("save_Error");
					}
				}
			  });
	}

			/**
			 * Crops the image at uri to cropRect on a worker, then fits it to the screen bounds
			 * and shows it as the background.
			 */
			private void loadCroppedImage(final Uri uri, final RectF cropRect) {
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getResources().getString(R.string.plzwait));
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// If cropBitmap throws, loadedImage is not reassigned and the failure
							// is only logged before the dialog is dismissed.
							loadedImage = BitmapUtils.cropBitmap(AddBackgroundActivity.this, uri, cropRect, 1f);
						} catch (Exception | Error e) {
							CrashLogger.logError(e, "Exception");
							e.printStackTrace();
						}
						progressDialog.dismiss();
					}
				}).start();
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						try {
							// Thrown so that a missing bitmap takes the same catch path and toast
							// as a failed scale.
							if (loadedImage == null) {
								throw new Exception();
							}
							// Rescales when either side is too large or both sides are smaller;
							// with bounds 1080x1605 a 500x800 crop is scaled, while a 1080x900
							// crop is left alone because its width equals the bound.
							if ((loadedImage.getWidth() > maxWidth || loadedImage.getHeight() > maxHeight) ||
									(loadedImage.getWidth() < maxWidth && loadedImage.getHeight() < maxHeight)) {
								loadedImage = BitmapLoader.scaleBitmap(loadedImage, maxWidth, maxHeight);
							}
							imageView.setImageBitmap(loadedImage);
							// The container takes the exact image size, so stickers sit over the
							// image and the capture has no empty margins.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loadedImage.getWidth(), loadedImage.getHeight());
							params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							imageContainer.setLayoutParams(params);
							imageContainer.setBackgroundColor(Color.TRANSPARENT);
						} catch (Exception | OutOfMemoryError e) {
							CrashLogger.logError(e, "Exception");
							e.printStackTrace();
							Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

	/**
	 * Slides the resource panel out and sets it GONE only when the animation ends, so it stays
	 * visible while it animates.
	 */
	private void hideResourcePanel() {
		// This replaces any listener hideSeekBarLayout set, since both use the same
		// slideDownAnimation object.
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				AddBackgroundActivity.this.resContainer.setVisibility(View.GONE);
			}
		});
		resContainer.startAnimation(slideDownAnimation);
		// The toggle button slides with the panel and turns to 180 degrees; showResourcePanel
		// turns it back to -360.
		btnUpDown.startAnimation(slideDownAnimation);
		btnUpDown.animate().setDuration(500).rotation(180f).start();
	}

	/**
	 * Slides the seek bar panel out only when it is visible, and makes it GONE when the animation
	 * ends.
	 */
	private void hideSeekBarLayout() {
		if (seekbarLayout.getVisibility() == View.VISIBLE) {
			seekbarLayout.startAnimation(slideDownAnimation);
			slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					AddBackgroundActivity.this.seekbarLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Builds the detector handed to every text sticker's TouchHelper; a double tap reopens
	 * TextActivity for that sticker.
	 */
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;	        	
			}
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Set before the activity starts, so its result updates the existing sticker
				// instead of adding a new one.
				editingText = true;
				// Relies on the tapped sticker being the last child, which bringToFront in
				// onTouchCallback arranges; the cast throws if the last child is not a
				// TextSticker.
				TextSticker textSticker = (TextSticker) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
				TextStyle textInfo = textSticker.getTextInfo();
				Intent intent = new Intent(AddBackgroundActivity.this, TextActivity.class);
				Bundle bundle = new Bundle();
				// Bundle keys mirror those that onActivityResult reads back, each paired with the
				// same TextStyle getter and setter.
				bundle.putInt("X", (int) textInfo.getOffsetX());
				bundle.putInt("Y", (int) textInfo.getOffsetY());
				bundle.putInt("wi", textInfo.getStrokeWidth());
				bundle.putInt("he", textInfo.getTextSize());
				bundle.putString("text", textInfo.getContent());
				bundle.putString("fontName", textInfo.getFontName());
				bundle.putInt("tColor", textInfo.getTextColor());
				bundle.putInt("tAlpha", textInfo.getScalePercent());
				bundle.putInt("shadowColor", textInfo.getShadowY());
				bundle.putInt("shadowProg", textInfo.getShadowX());
				bundle.putString("bgDrawable", textInfo.getExtraText());
				bundle.putInt("bgColor", textInfo.getShadowRadius());
				bundle.putInt("bgAlpha", textInfo.getAlpha());
				bundle.putFloat("rotation", textInfo.getRotation());
				intent.putExtras(bundle);
				startActivityForResult(intent, textRequestCode);
				return true;
			}
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}
			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
			}
		});
	}

	/**
	 * Shows a colour dialog that starts at the last chosen colour; cancelling changes nothing.
	 */
	private void openColorPicker() {
		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, selectedColor, new AmbilWarnaDialog.OnAmbilWarnaListener(){
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				imageContainer.setBackgroundColor(color);
				selectedColor = color;
				// A colour background fills the whole parent and the image is cleared, unlike an
				// image background, which is sized to the bitmap.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);             			             				    		    
				imageContainer.setLayoutParams(params);
				imageView.setImageBitmap(null);
			}
		});
		colorDialog.show();
	}

	/**
	 * Sends a chosen image to CropActivityBg, whose result comes back in onActivityResult under
	 * request code 9021.
	 */
	private void startCrop(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent(this, CropActivityBg.class);
			intent.setData(uri);
			// False here, while ImageDownloadTask passes true for its temporary download.
			intent.putExtra("isDelete",false);
			startActivityForResult(intent, 9021);
		} else {
			Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds the logo when there is no purchase, writes the picture as a JPEG on a worker, and then
	 * moves on to the ad and share steps or shows an error.
	 */
	private void saveImage(){
		sharedBitmap = workingBitmap;
	   	// The logo layout is shown only long enough to copy its drawing cache, then hidden again.
	   	logoLayout.setVisibility(View.VISIBLE);
		logoLayout.setDrawingCacheEnabled(true);
		logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
		logoLayout.setDrawingCacheEnabled(false);
		logoLayout.setVisibility(View.INVISIBLE);
		String msg = getResources().getString(R.string.save_image_);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ViewUtils.getTypefacedText(this,font,msg));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);		
		progressDialog.show();
		new Thread(new Runnable() 
		{
			public void run()
			{
				try
				{
					// The logo overlay is only added when there is no purchase
					Bitmap finalBitmap = (!app.hasPurchase()) ? BitmapUtils.overlayBitmap(sharedBitmap, logoBitmap) : sharedBitmap;
					// The logo copy is recycled once used; onDestroy recycles it again only if it
					// was never set to null.
					logoBitmap.recycle();
					// The current time keeps names unique, for example Photo_1700000000000.jpg.
					String fileName =  "Photo_" + System.currentTimeMillis() + ".jpg";
					// Written into the same folder whose files onCreate lists for the cutout tab.
					savedFileResult = utils.FileUtils.saveBitmap(AddBackgroundActivity.this, finalBitmap, fileName,"Auto Photo Cut Paste");
                    savedUri = savedFileResult.uri;
					Thread.sleep(1000);
				}catch(Exception e){
					CrashLogger.logError(e,"Exception");
				}
				// Reached even if saving throws, so the dismiss listener always runs and decides
				// from savedUri and savedFileResult.
				progressDialog.dismiss();
			}
		}).start();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A saved uri leads to the ad step, with this activity as the share listener, and
				// then onShare. A result without a uri shows the report dialog with its
				// details. If an exception happened before any result, the save error is shown.
				if (savedUri != null){
					app.adConfig.showAd(AddBackgroundActivity.this, AddBackgroundActivity.this);
				}else if (savedFileResult != null){
					String message = getResources().getString(R.string.report_issue_msg) + " " +
							getResources().getString(R.string.saving) + " " +
							getResources().getString(R.string.image) + ". " +
							getResources().getString(R.string.report_msg);
					showReportDialog(getResources().getString(R.string.error), message,savedFileResult.errorLog);
				}else{
					showErrorDialog("save_Error");
				}
			}
		});
	}

	/**
	 * Shows a resource image as the background, scaled to the screen bounds; on out-of-memory or
	 * null it falls back to a random solid colour.
	 */
	final void loadDefaultBackground(int sourceRes) {
		try {
			loadedImage = BitmapFactory.decodeResource(getResources(), sourceRes);
			// With a null result the method returns early and keeps the previous background.
			loadedImage = BitmapLoader.scaleBitmap(loadedImage, maxWidth, maxHeight);
			if (loadedImage == null) {
				return;
			}
			imageView.setImageBitmap(loadedImage);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(loadedImage.getWidth(), loadedImage.getHeight());
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			imageContainer.setLayoutParams(layoutParams);
			imageContainer.setBackgroundColor(Color.TRANSPARENT);
		} catch (NullPointerException | OutOfMemoryError e) {
			CrashLogger.logError(e, "Exception");
			e.printStackTrace();
			// Fall back to a random solid color
			int randomIndex = (int) (Math.random() * 29) + 1;
			int backgroundColor = Color.parseColor(colorHexes[randomIndex]);
			imageContainer.setBackgroundColor(backgroundColor);
			selectedColor = backgroundColor;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			imageContainer.setLayoutParams(layoutParams);
			imageView.setImageBitmap(null);
		}

	}

	/**
	 * Gives the tab whose id matches activeId the highlighted background and resets the other two.
	 */
	private void highlightButton(int activeId) {
		for (View button : cropButtons) {
			if (button.getId() == activeId) {
				button.setBackgroundResource(R.drawable.crop_buttons1);
			} else {
				button.setBackgroundResource(R.drawable.crop_buttons);
			}
		}
	}

	/**
	 * Shows an error dialog whose second button opens a mail draft containing the message, the
	 * saver's report and device information.
	 */
	private void showReportDialog(String title, String msg, String report){
		final Dialog dialog = new Dialog(AddBackgroundActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.back_dialog);
		dialog.setCancelable(true);
		TextView header_txt = dialog.findViewById(R.id.txtapp);
		TextView msg_txt = dialog.findViewById(R.id.txt2);
		Button no_btn = dialog.findViewById(R.id.btn_no);
		Button yes_btn = dialog.findViewById(R.id.btn_yes);
		header_txt.setText(title);
		msg_txt.setText(msg);
		no_btn.setText(getResources().getString(R.string.no1));
		no_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes_btn.setText(getResources().getString(R.string.report_us));
		yes_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// With a mailto data uri and ACTION_SENDTO, only mail apps are offered.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
						getResources().getString(R.string.developer_mail)
				});
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" V2.9 23");
				// report is the saver's details string, placed in the mail body after the message
				// text.
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_message)+ " "+getResources().getString(R.string.image)+".\n\n"+report+"\n\n"+getResources().getString(R.string.do_not_edit_info)+"\n" + ViewUtils.getDeviceInfo(AddBackgroundActivity.this));
				// Without a mail app, the exception is only printed and the dialog is already
				// gone.
				try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Makes the panel visible before its slide-up so the animation can be seen.
	 */
	private void showResourcePanel() {
		resContainer.setVisibility(View.VISIBLE);
		resContainer.startAnimation(slideUpAnimation);
		btnUpDown.startAnimation(slideUpAnimation);
		btnUpDown.animate().setDuration(500).rotation(-360f).start();
	}

	/**
	 * Asks before leaving; the back button and the back arrow both lead here, and only the confirm
	 * button finishes the activity.
	 */
	private void showUnsavedDialog(){
	  final Dialog dialog = new Dialog(AddBackgroundActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialog.setCancelable(true);
	  dialog.setContentView(R.layout.unsaved_work);
	  WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	  lp.copyFrom(dialog.getWindow().getAttributes());
	  lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	  lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	  TextView title = dialog.findViewById(R.id.alertTitle);
	  TextView message1 = dialog.findViewById(R.id.txt2);
	  title.setTypeface(font);
	  message1.setTypeface(font);
	  Button cancel_btn = dialog.findViewById(R.id.btn_no);
	  cancel_btn.setTypeface(font);
	  cancel_btn.setOnClickListener(new OnClickListener() {
	   @Override
	   public void onClick(View v) {
	    dialog.cancel();
	   }
	  });
	  Button ok_btn = dialog.findViewById(R.id.btn_yes);
	  ok_btn.setTypeface(font);
	  ok_btn.setOnClickListener(new OnClickListener() {
	   @Override
	   public void onClick(View v) {
		   AddBackgroundActivity.this.finish();
	    dialog.dismiss();
	   }
	  });
	  lp.dimAmount = 0.7f;
	  dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
	  dialog.show();
	  // The width, height and dim values take effect here, after show, when they are applied to
	  // the window.
	  dialog.getWindow().setAttributes(lp);
	  dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	 }

				/**
				 * Fallback capture that draws the layout into a new bitmap of its current size; on
				 * out-of-memory it returns null.
				 */
				private Bitmap createLayoutBitmap(RelativeLayout layout) {
					Bitmap bitmap = null;
					try {
						bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						layout.draw(canvas);
					} catch (OutOfMemoryError e) {
						CrashLogger.logError(e, "Exception");
						e.printStackTrace();
					}
					return bitmap;
				}

			/**
			 * Starts the file picker with request code 9022; its ImagePath result is downloaded by
			 * ImageDownloadTask.
			 */
			public void openImagePicker() {
				filepicker.FilePicker.setFileName("Eras_Demi_ITC.ttf");
				filepicker.FilePicker.setExtension("Eras_Demi_ITC.ttf");
				filepicker.FilePicker.setMultiSelect(false);
				filepicker.FilePicker.startPicker(AddBackgroundActivity.this, getPackageName(), 9022);
			}

				/**
				 * Hides the borders of text and image stickers; other children, such as cutouts,
				 * are left as they are.
				 */
				public void clearSelections() {
					for (int i = 0; i < stickerContainer.getChildCount(); i++) {
						View child = stickerContainer.getChildAt(i);
						if (child instanceof TextSticker) {
							((TextSticker) child).setBorderVisibility(false);
						}
						if (child instanceof stickers.ImageSticker) {
							((stickers.ImageSticker) child).setBorderVisibility(false);
						}
					}
				}

	/**
	 * Shows a non-cancelable error dialog; the key picks the message, and any key other than the
	 * two checked below gets the filter error text.
	 */
	public void showErrorDialog(String error) {
		final Dialog dialog = new Dialog(AddBackgroundActivity.this,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.no_frame_dialog);
		dialog.setCancelable(false);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		TextView header = dialog.findViewById(R.id.headertext);
		TextView text1 = dialog.findViewById(R.id.txt1);
		header.setText(getResources().getString(R.string.title_error));
		if(error.equals("save_Error")) {
			text1.setText(getResources().getString(R.string.save_error));
		}else if(error.equals("sticker_error")) {
			text1.setText(getResources().getString(R.string.sticker_error));
		}else {
			text1.setText(getResources().getString(R.string.filter_error));
		}
		header.setTypeface(font);
		text1.setTypeface(font);
		Button ok_btn = dialog.findViewById(R.id.ok_btn);
		ok_btn.setTypeface(font);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lp.dimAmount = 0.7f;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Images from the camera or gallery are sent on to cropping; a null uri only shows the import
	 * error.
	 */
	@Override
	public void onImageSelected(Uri selectedImage) {
		if (selectedImage != null) {
			startCrop(selectedImage);
		} else {
			Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called after the ad step that saveImage started; it forwards the saved uri to ShareActivity.
	 */
	@Override
	public void onShare() {
		Intent intent = new Intent(AddBackgroundActivity.this, ShareActivity.class);
		intent.setData(savedUri);
		intent.putExtra("fromAddBackground", true);
		startActivity(intent);
	}

	/**
	 * Deletes the file at an absolute path and asks the media scanner to rescan it; returns false
	 * when no file exists.
	 */
	@Override
	public boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			boolean deleted = file.delete();
			// The broadcast is sent after deleting, so the scanner sees that the file is gone.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return deleted;
		}
		return false;
	}

	/**
	 * Routes three results: text from TextActivity, a picked file path (9022) and a crop (9021);
	 * every result is passed to BitmapLoader first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BitmapLoader.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Missing keys fall back to defaults; "wi" and "he" fall back to the same 200dp size
			// used by openTextEditor.
			if (requestCode == textRequestCode) {
				Bundle bundle = data.getExtras();
				TextStyle textInfo = new TextStyle();
				textInfo.setOffsetX(bundle.getInt("X", 0));
				textInfo.setOffsetY(bundle.getInt("Y", 0));
				textInfo.setStrokeWidth(bundle.getInt("wi", ViewUtils.dpToPx(this, 200)));
				textInfo.setTextSize(bundle.getInt("he", ViewUtils.dpToPx(this, 200)));
				textInfo.setContent(bundle.getString("text", ""));
				textInfo.setFontName(bundle.getString("fontName", ""));
				textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
				textInfo.setScalePercent(bundle.getInt("tAlpha", 100));
				textInfo.setShadowY(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
				textInfo.setShadowX(bundle.getInt("shadowProg", 5));
				textInfo.setShadowRadius(bundle.getInt("bgColor", 0));
				textInfo.setExtraText(bundle.getString("bgDrawable", "0"));
				textInfo.setAlpha(bundle.getInt("bgAlpha", 255));
				textInfo.setRotation(bundle.getFloat("rotation", 0f));
				// The existing sticker is taken as the last child, the one brought to the front
				// when the edit began.
				if (editingText) {
					TextSticker textSticker = (TextSticker) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
					textSticker.setTextInfo(textInfo);
					editingText = false;
				} else {
					TextSticker textSticker = new TextSticker(this);
					stickerContainer.addView(textSticker);
					textSticker.setTextInfo(textInfo);
					// New text stickers are drag-only and receive gestureDetector, which handles
					// double taps for editing.
					textSticker.setOnTouchListener(new TouchHelper()
							.setDraggable(true)
							.setCallback(this)
							.setGestureDetector(gestureDetector));
					textSticker.setListener(this);
				}
			}
			// An empty or missing path shows the import error; otherwise the file is copied
			// locally before cropping.
			if (requestCode == 9022) {
				String imagePath = data.getStringExtra("ImagePath");
				if (imagePath != null && !imagePath.equals("")) {
					new ImageDownloadTask().execute(imagePath);
				} else {
					Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
			// A crop result drives loadCroppedImage; a missing bundle or CropResult is skipped
			// without a message.
			if (requestCode == 9021) {
				try {
					Bundle b = data.getExtras();
					if (b != null) {
						CropResult result = b.getParcelable("CropResult");
						if (result != null) {
							RectF cropRect = new RectF(result.left, result.top, result.right, result.bottom);
							loadCroppedImage(result.uri, cropRect);
						}
					}
				} catch (Exception e) {
					CrashLogger.logError(e, "Exception");
					e.printStackTrace();
					Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// A cancelled text edit clears the flag, so the next text result adds a new sticker.
			if (requestCode == textRequestCode) {
				editingText = false;
			}
		}
	}

	/**
	 * Back goes through the unsaved-work dialog instead of closing at once.
	 */
	@Override
	public void onBackPressed(){
		showUnsavedDialog();
	}

	/**
	 * Three ids per tab map to the same case, so the icon, its layout and its wrapper all act
	 * alike.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_cutout_rel:
		case R.id.btn_cutout_lay:
		case R.id.btn_cutout:
			// Runs only when the panel is hidden or another tab is open, so tapping the open tab
			// again does nothing.
			if (resContainer.getVisibility() == View.GONE || selectedTab != 0) {
                selectedTab = 0;
                highlightButton(R.id.btn_cutout_lay);
                cutoutRecycler.setVisibility(View.VISIBLE);
                defaultFacesRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                // With no saved cutouts, the empty-state text is shown in place of the list.
                if(cutoutAdapter.getItemCount() == 0){
					noImageText.setVisibility(View.VISIBLE);
				}else{
					noImageText.setVisibility(View.GONE);
				}
                cutoutButton.setBackgroundResource(R.drawable.ic_cutout);
                bgButton.setBackgroundResource(R.drawable.ic_background);
                stickerButton.setBackgroundResource(R.drawable.ic_sticker);
                cutoutLabel.setTextColor(getResources().getColor(R.color.white));
                bgLabel.setTextColor(getResources().getColor(R.color.white));
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                hideSeekBarLayout();
                showResourcePanel();
            }
			break;
		case R.id.btn_bg_rel:
		case R.id.btn_bg_lay:
		case R.id.btn_bg:
			if (resContainer.getVisibility() == View.GONE || selectedTab != 1) {
                selectedTab = 1;
                highlightButton(R.id.btn_bg_lay);
                cutoutRecycler.setVisibility(View.GONE);
                defaultFacesRecycler.setVisibility(View.VISIBLE);
                stickerRecycler.setVisibility(View.GONE);
                noImageText.setVisibility(View.GONE);
                cutoutButton.setBackgroundResource(R.drawable.ic_cutout);
                bgButton.setBackgroundResource(R.drawable.ic_background);
                stickerButton.setBackgroundResource(R.drawable.ic_sticker);
                cutoutLabel.setTextColor(getResources().getColor(R.color.white));
                bgLabel.setTextColor(getResources().getColor(R.color.white));
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                hideSeekBarLayout();
                showResourcePanel();
            }
			break;
		case R.id.btn_sticker_rel:
		case R.id.btn_sticker_lay:
		case R.id.btn_sticker:
			if (resContainer.getVisibility() == View.GONE || selectedTab != 2) {
				selectedTab = 2;
				highlightButton(R.id.btn_sticker_lay);
				cutoutRecycler.setVisibility(View.GONE);
				defaultFacesRecycler.setVisibility(View.GONE);
				stickerRecycler.setVisibility(View.VISIBLE);
				noImageText.setVisibility(View.GONE);
				cutoutButton.setBackgroundResource(R.drawable.ic_cutout);
				bgButton.setBackgroundResource(R.drawable.ic_background);
				stickerButton.setBackgroundResource(R.drawable.ic_sticker);
				cutoutLabel.setTextColor(getResources().getColor(R.color.white));
				bgLabel.setTextColor(getResources().getColor(R.color.white));
				stickerLabel.setTextColor(getResources().getColor(R.color.white));
				hideSeekBarLayout();
				showResourcePanel();
			}
			break;
		// Text always opens a new sticker; editing an existing one goes through a double tap or
		// onEditText.
		case R.id.btn_text:
		case R.id.btn_text_lay:
		case R.id.btn_text_rel:
			deleteButton.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			duplicateButton.setVisibility(View.GONE);
			seekbarLayout.setVisibility(View.GONE);
			clearSelections();
			openTextEditor();
			break;
		case R.id.btn_delete:
			deleteButton.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			duplicateButton.setVisibility(View.GONE);
			hideSeekBarLayout();
			// The selected view is the last child because onTouchCallback brings it to the front;
			// the delete button is shown only for non-text selections.
			final View removed = stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
			removed.startAnimation(zoomInAnimation);
			// The view is removed only when the zoom-in animation ends, so it stays visible while
			// it shrinks.
			zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					stickerContainer.removeView(removed);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			break;
			// Flip acts only on a cutout; other selected views are ignored.
			case R.id.btn_flip:
				if (selectedView != null) {
					if (selectedView instanceof CutoutView) {
						((CutoutView) selectedView).flip();
					}
				}
				break;
			// Copies the selected cutout's bitmap and its pivot, scale, rotations and translation
			// into a new view placed above it.
			case R.id.btn_duplicate:
				if (selectedView != null) {
					CutoutView duplicate = new CutoutView(this);
					// Sharing the same layout params object puts the copy at the same base
					// position as the original.
					duplicate.setLayoutParams(selectedView.getLayoutParams());
					if (duplicate.setOriginalBitmap(((CutoutView) selectedView).getOrgBit())) {
						duplicate.setPivotX(selectedView.getPivotX());
						duplicate.setPivotY(selectedView.getPivotY());
						duplicate.setScaleX(selectedView.getScaleX());
						duplicate.setScaleY(selectedView.getScaleY());
						duplicate.setRotation(selectedView.getRotation());
						duplicate.setRotationY(selectedView.getRotationY());
						duplicate.setTranslationX(selectedView.getTranslationX());
						duplicate.setTranslationY(selectedView.getTranslationY());
						duplicate.setOnTouchListener(new TouchHelper()
								.setDraggable(true)
								.setMinScale(0.1f)
								.setRotatable(true)
								.setCallback(this)
								.setScalable(true));
						stickerContainer.addView(duplicate);
						duplicate.startAnimation(zoomOutAnimation);
						// The copy takes the current seek bar values, which match the original
						// because onTouchCallback loads them on selection.
						duplicate.setCoSeekVal(coSeekBar.getProgress());
						duplicate.setBrSeekVal(brSeekBar.getProgress());
						duplicate.setSaSeekVal(saSeekBar.getProgress());
						duplicate.apply();
						// The copy becomes the selection, so later seek bar and flip actions
						// affect it rather than the original.
						selectedView = duplicate;
					} else {
						showErrorDialog("sticker_error");
					}
				}
				break;
		// Toggles the resource panel; opening it also hides the seek bars so the two panels do not
		// overlap.
		case R.id.btn_up_down:
			if(resContainer.getVisibility() == View.VISIBLE){
				hideResourcePanel();
			}else{
				showResourcePanel();
				hideSeekBarLayout();
			}
			break;
		}

	}

	/**
	 * Loads the animations and views, wires the three lists and the save path, and computes the
	 * screen bounds used by every background loader.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_background);
		app=(MyApplication) getApplication();
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
		slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
		// The cast needs the zoom-out resource to be a scale animation; ScaleAnimation is also the
		// declared type of the field.
		zoomOutAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
		zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim1);
		seekbarLayout = findViewById(R.id.seekbar_layout);
		btnUpDown = findViewById(R.id.btn_up_down);
		resContainer = findViewById(R.id.res_container);
		stickerContainer = findViewById(R.id.txt_sticker_rel);
		logoLayout = findViewById(R.id.logo_ll);
		imageContainer = findViewById(R.id.rel);
		mainRelative = findViewById(R.id.main_rel);
		imageView = findViewById(R.id.image);
		deleteButton = findViewById(R.id.btn_delete);
		flipButton = findViewById(R.id.btn_flip);
		duplicateButton = findViewById(R.id.btn_duplicate);
		noImageText = findViewById(R.id.txt_no_image);
		font = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
		TextView headertext=findViewById(R.id.headertext);
		headertext.setTypeface(font,Typeface.BOLD);
		((TextView)findViewById(R.id.txt_cutout)).setTypeface(font);
		((TextView)findViewById(R.id.txt_bg)).setTypeface(font);
		((TextView)findViewById(R.id.txt_sticker)).setTypeface(font);
		((TextView)findViewById(R.id.txt_text)).setTypeface(font);
		noImageText.setTypeface(font);
		cropButtons[0] = findViewById(R.id.btn_cutout_lay);
		cropButtons[1] = findViewById(R.id.btn_bg_lay);
		cropButtons[2] = findViewById(R.id.btn_sticker_lay);
		cutoutButton = findViewById(R.id.btn_cutout);
		bgButton = findViewById(R.id.btn_bg);
		stickerButton = findViewById(R.id.btn_sticker);
		cutoutLabel = findViewById(R.id.txt_cutout);
		bgLabel = findViewById(R.id.txt_bg);
		stickerLabel = findViewById(R.id.txt_sticker);
		// Touching the background ends any selection; returning false lets the event continue to
		// other handlers.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearSelections();
				deleteButton.setVisibility(View.GONE);
				flipButton.setVisibility(View.GONE);
				duplicateButton.setVisibility(View.GONE);
				hideSeekBarLayout();
				pendingTouchView = null;
				selectedView = null;
				return false;
			}
		});
		// Consumes every touch on the seek bar panel so it does not pass through to the views
		// beneath.
		seekbarLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		stickerRecycler = findViewById(R.id.sticker_recyclerview);

		stickerRecycler.setHasFixedSize(true);
		LinearLayoutManager stickerLayout = new LinearLayoutManager(this);
		stickerLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		stickerRecycler.setLayoutManager(stickerLayout);
		// A sticker click hands only the drawable id to addSticker; the position is not used.
		stickerAdapter = new StickerAdapter(this, stickerResIds);
		stickerRecycler.setAdapter(stickerAdapter);
		stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, int resId) {
				addSticker(resId);
			}
		});

		cutoutRecycler = findViewById(R.id.cutout_recyclerview);
		cutoutRecycler.setHasFixedSize(true);
		LinearLayoutManager cutoutLayout = new LinearLayoutManager(this);
		cutoutLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		cutoutRecycler.setLayoutManager(cutoutLayout);
		// Saved cutouts are listed newest first; an empty list shows the no-image text when the
		// tab opens.
		List<Uri> cutoutUris = FileUtils.getFiles(this, "Auto Photo Cut Paste", new String[]{"png"}, FileUtils.SortOrder.DATE_DESC);
		cutoutAdapter = new CutoutAdapter(this, cutoutUris);
		cutoutRecycler.setAdapter(cutoutAdapter);
		cutoutAdapter.setOnItemClickListener(new CutoutAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Uri uri) {
				importImage(uri);
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int displayHeight = metrics.heightPixels;
		// The image bounds are the full screen width and the height minus 105dp; on a 1080x1920
		// screen where 105dp is 315px that gives 1080x1605.
		maxWidth = metrics.widthPixels;
		maxHeight = displayHeight - ViewUtils.dpToPx(this,105);
		final boolean fromMain = getIntent().getBooleanExtra("fromMain",false);
		// Posted to the container's queue so it runs after the current pass, when views have sizes
		// to work with.
		imageContainer.post(new InitialLoadRunnable(this, fromMain,cutoutUris));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				showUnsavedDialog();
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Borders are hidden first so they do not appear in the captured picture.
				clearSelections();
				captureLayout(imageContainer);
			}
		});
		coSeekBar = findViewById(R.id.coseek);
		brSeekBar = findViewById(R.id.brseek);
		saSeekBar = findViewById(R.id.saseek);
		initGestureDetector();

		defaultFacesRecycler = findViewById(R.id.default_faces_recyclerview);
		defaultFacesRecycler.setHasFixedSize(true);
		LinearLayoutManager defaultFacesLayout = new LinearLayoutManager(this);
		defaultFacesLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		defaultFacesRecycler.setLayoutManager(defaultFacesLayout);
		// Position decides the action, so the order of defaultFaceResIds must match the branches
		// in the listener below.
		defaultFacesAdapter = new DefaultFacesAdapter(this, defaultFaceResIds, true);
		defaultFacesRecycler.setAdapter(defaultFacesAdapter);
		defaultFacesAdapter.setOnItemClickListener(new DefaultFacesAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, int resId) {
				// The first four entries are actions, the rest are background images
				if (position == 0) {
					openImagePicker();
				} else if (position == 1) {
					openColorPicker();
				} else if (position == 2) {
					BitmapLoader.captureFromCamera(AddBackgroundActivity.this, AddBackgroundActivity.this);
				} else if (position == 3) {
					BitmapLoader.pickFromGallery(AddBackgroundActivity.this,getResources().getString(R.string.select_picture),AddBackgroundActivity.this);
				} else {
					// From position 4 on, the clicked resource id is loaded as the background.
					loadDefaultBackground(resId);
				}
			}
		});
	}

	@Override
	public void onDelete() {

	}

	/**
	 * Recycles the bitmaps this activity holds, setting the shared static back to null so it does
	 * not outlive the screen.
	 */
	@Override
	protected void onDestroy() {
		if (sharedBitmap != null) {
			sharedBitmap.recycle();
			sharedBitmap = null;
		}
		if (loadedImage != null) {
			loadedImage.recycle();
			loadedImage = null;
		}
		if (logoBitmap != null) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		if (workingBitmap != null) {
			workingBitmap.recycle();
			workingBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens TextActivity for the last child, as onDoubleTap does; a failed cast or lookup is
	 * caught and only logged.
	 */
	@Override
	public void onEditText(View v) {
		try {
			editingText = true;
			TextSticker textSticker = (TextSticker)stickerContainer.getChildAt(stickerContainer.getChildCount()-1);
			TextStyle textInfo = textSticker.getTextInfo();
			Intent intent = new Intent(this, TextActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("X", (int) textInfo.getOffsetX());
			bundle.putInt("Y", (int) textInfo.getOffsetY());
			bundle.putInt("wi", textInfo.getStrokeWidth());
			bundle.putInt("he", textInfo.getTextSize());
			bundle.putString("text", textInfo.getContent());
			bundle.putString("fontName", textInfo.getFontName());
			bundle.putInt("tColor", textInfo.getTextColor());
			bundle.putInt("tAlpha", textInfo.getScalePercent());
			bundle.putInt("shadowColor", textInfo.getShadowY());
			bundle.putInt("shadowProg", textInfo.getShadowX());
			bundle.putString("bgDrawable", textInfo.getExtraText());
			bundle.putInt("bgColor", textInfo.getShadowRadius());
			bundle.putInt("bgAlpha", textInfo.getAlpha());
			bundle.putFloat("rotation", textInfo.getRotation());
			intent.putExtras(bundle);
			startActivityForResult(intent,textRequestCode);
		}catch (Exception e) {
			CrashLogger.logError(e,"Exception");
			e.printStackTrace();
		}
	}

	/**
	 * The view whose touch began most recently; onTouchDown clears borders only when a different
	 * view starts a touch.
	 */
	private View pendingTouchView;
	/**
	 * Pushes all three seek bar values into the selected cutout whenever any of them moves.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Snap to the neutral value when close to it
		if (progress > 97 && progress < 103) {
			// The listener is removed while setting 100 so the change does not call this method
			// again; 98 to 102 snap, so 99 becomes 100 while 97 stays.
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setProgress(100);
			seekBar.setOnSeekBarChangeListener(this);
		}
		// Assumes the selection is a cutout; onTouchCallback sets selectedView only for views that
		// are not text stickers.
		if (selectedView != null) {
			((CutoutView) selectedView).setCoSeekVal(coSeekBar.getProgress());
			((CutoutView) selectedView).setBrSeekVal(brSeekBar.getProgress());
			((CutoutView) selectedView).setSaSeekVal(saSeekBar.getProgress());
			((CutoutView) selectedView).apply();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	/**
	 * Called by TouchHelper when a view has been touched: it brings the view to the front and
	 * shows cutout controls, or hides them for text.
	 */
	@Override
	public void onTouchCallback(View view) {
		clearSelections();
		// Moving the view to the last index is what the delete and text-edit paths rely on to find
		// it.
		view.bringToFront();
		if (view instanceof TextSticker) {
			deleteButton.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			duplicateButton.setVisibility(View.GONE);
			hideSeekBarLayout();
		} else {
			// Controls are rebuilt only for a new selection or when the seek bars are hidden, so
			// repeated touches on a shown cutout do not restart the animations.
			if (selectedView != view || seekbarLayout.getVisibility() != View.VISIBLE) {
				deleteButton.setVisibility(View.VISIBLE);
				flipButton.setVisibility(View.VISIBLE);
				duplicateButton.setVisibility(View.VISIBLE);
				// Listeners are removed while loading the cutout's values so they are not written
				// into the previous selection.
				coSeekBar.setOnSeekBarChangeListener(null);
				brSeekBar.setOnSeekBarChangeListener(null);
				saSeekBar.setOnSeekBarChangeListener(null);
				coSeekBar.setProgress(((CutoutView) view).getCoSeekVal());
				brSeekBar.setProgress(((CutoutView) view).getBrSeekVal());
				saSeekBar.setProgress(((CutoutView) view).getSaSeekVal());
				coSeekBar.setOnSeekBarChangeListener(this);
				brSeekBar.setOnSeekBarChangeListener(this);
				saSeekBar.setOnSeekBarChangeListener(this);
				seekbarLayout.setVisibility(View.VISIBLE);
				seekbarLayout.startAnimation(slideUpAnimation);
				deleteButton.startAnimation(zoomOutAnimation);
				flipButton.startAnimation(zoomOutAnimation);
				duplicateButton.startAnimation(zoomOutAnimation);
				selectedView = view;
				seekbarLayout.setVisibility(View.VISIBLE);
				seekbarLayout.startAnimation(slideUpAnimation);
			}
			// Selecting a cutout closes the resource panel so that the seek bars have room.
			if (resContainer.getVisibility() == View.VISIBLE) {
				hideResourcePanel();				
			}
		}
		// Cleared so the next touch, even on the same view, clears borders again in onTouchDown.
		pendingTouchView = null;
	}

	/**
	 * Hides the cutout controls while a view is touched; onTouchCallback shows them again when the
	 * touch is handled.
	 */
	@Override
	public void onTouchDown(View view) {
		if (view != pendingTouchView) {
			clearSelections();
			pendingTouchView = view;
		}
		deleteButton.setVisibility(View.GONE);
		flipButton.setVisibility(View.GONE);
		duplicateButton.setVisibility(View.GONE);
		hideSeekBarLayout();
	}

	@Override
	public void onTouchUp(View view) {

	}

	@Override
	public void onTouchUpCallback(View view) {

	}

	// Downloads the picked background to a local file and opens it for cropping
	private class ImageDownloadTask extends AsyncTask<String, String, Boolean> {
		ProgressDialog progressDialog;
		File file = null;
		/**
		 * Copies the picked path, opened as a URL, into a local Background.jpeg and reports
		 * whether the copy finished.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			String urlFilePath = params[0];
			try {
				file = utils.FileUtils.createFile(AddBackgroundActivity.this,"Background.jpeg");
				URL url = new URL(urlFilePath);
				// Both streams are closed when the block ends, on success or on error.
				try (InputStream inputStream = url.openStream();
					 OutputStream outputStream = new FileOutputStream(file)) {
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					byte[] b = new byte[1024];
					int length;
					while ((length = inputStream.read(b)) != -1) {
						outputStream.write(b, 0, length);
					}
					outputStream.flush();
				}
				return true;
			} catch (Exception e) {
				CrashLogger.logError(e,"Exception");
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * Runs on the UI thread: on success it opens cropping under request code 9021, otherwise
		 * it shows the import error.
		 */
		@Override
		protected void onPostExecute(Boolean downloaded) {
			super.onPostExecute(downloaded);
			progressDialog.dismiss();
			if (downloaded && file != null) {
				Intent intent = new Intent(AddBackgroundActivity.this, CropActivityBg.class);
				intent.setData(Uri.fromFile(file));
				// True marks this download as a temporary file, unlike the false passed by
				// startCrop.
				intent.putExtra("isDelete",true);
				startActivityForResult(intent, 9021);
			}else{
				Toast.makeText(AddBackgroundActivity.this,getResources().getString(R.string.import_error),Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Shows a non-cancelable dialog before the download starts; onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(AddBackgroundActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.plzwait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}
}
