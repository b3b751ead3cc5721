/*
 * Shows the cutout made on the eraser screen over a background drawable and lets the user soften
 * its edge with a seek bar, then saves it at a chosen resolution. Feathering blurs the cutout's
 * alpha into a mask, makes a shrunk and an expanded copy of that mask, and uses them in two SRC_IN
 * passes to cut the rescaled source photo. Saving and previewing run on worker threads behind a
 * progress dialog. The dialog's dismiss listener reads the fields the worker wrote (saveDone,
 * savedUri, saveResult, resultBitmap) to choose what happens next. The static resultBitmap is the
 * image on screen and the input to saving, and it is restored from EraserActivity.cutoutBitmap
 * after every save attempt.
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
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import app.editor.CrashLogger;
import listeners.OnShareListener;
import utils.BitmapLoader;
import utils.FileUtils;
import utils.ViewUtils;

public class FeatherActivity extends Activity implements View.OnClickListener, OnShareListener {

	/**
	 * Application object, used here for the purchase check that decides whether the logo is drawn
	 * and for showing an ad after a gallery save.
	 */
	private MyApplication app;
	private ImageView tbgImage, mainImage;
	Typeface typeface;
	private SeekBar seekBar;
	private RelativeLayout mainLayout;
	/**
	 * bottomOffset is the screen height minus 105dp and, with screenWidth, bounds the size of the
	 * loaded background drawable.
	 */
	private int bottomOffset, screenWidth;
	/**
	 * The canSave flags are set to true by showSaveDialog, and each resolution button is wired
	 * only while its flag is true. When canSaveNormal is false, a failed save retries at a smaller
	 * size. saveToGallery false sends a successful save on to AddBackgroundActivity instead of the
	 * gallery outcome.
	 */
	private boolean canSaveMax, canSaveHigh, canSaveNormal, saveAsPng = true, saveDone = false, saveToGallery = true;
	/**
	 * Starts as the screen width in onCreate and is overwritten with the requested longest side on
	 * each save.
	 */
	public static int maxSize;
	/**
	 * Static and shared with other screens. With the slider at 0 it is the very same object as
	 * EraserActivity.cutoutBitmap; otherwise it holds a feathered copy or, during a save, the
	 * full-size masked image.
	 */
	public static Bitmap resultBitmap;
	/**
	 * Source photo, loaded at the eraser screen's largest dimension and replaced in applyFeather
	 * by a copy scaled to the cutout's size.
	 */
	private Bitmap sourceBitmap;
	/**
	 * Snapshot of logoLayout, taken when JPG is chosen and drawn in the bottom-right corner of the
	 * saved image for users without a purchase.
	 */
	private Bitmap overlayBitmap = null;
	/**
	 * savedUri and saveResult are written on the save thread and read in the progress dialog's
	 * dismiss listener.
	 */
	private Uri savedUri = null;
	FileUtils.SaveResult saveResult = null;
	LinearLayout logoLayout;

	// ===== Processing functions ===== //
	private Bitmap applyFeather(Bitmap cutout, int intensity) {
		// Feathers the cutout in two passes. First, source pixels are kept only where the expanded
		// mask has alpha. Second, that image is kept only where the shrunk mask has alpha, so the
		// edge fades inward. Example: intensity 10 on a 500x400 cutout gives a 480x380 mask drawn
		// at (10,10) and a 520x420 mask drawn at (-10,-10). On any Exception or OutOfMemoryError
		// the method logs and returns null.
		try {
			// Create a result image in which to store the
			// masked image (the cutout but with a feathered
			// edge).
			Bitmap masked = Bitmap.createBitmap(cutout.getWidth(),
					cutout.getHeight(), cutout.getConfig());

			// Scale the source bitmap to the size of the
			// cutout. Otherwise, the masks created from
			// the cutout will be out of alignment with
			// the source bitmap.
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap,
					cutout.getWidth(), cutout.getHeight(), false);

			// Create an expanded and shrunken set of masks based
			// on the cutout
			Bitmap[] masks = createMasks(cutout, intensity);

			// Paint the expanded version of the cutout to the
			// masked image.
			Canvas canvas = new Canvas();
			canvas.setBitmap(masked);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The expanded mask is drawn first as the destination; SRC_IN then keeps the source
			// photo only where that mask is opaque, weighted by its alpha.
			canvas.drawBitmap(masks[1], 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(sourceBitmap, 0, 0, paint);

			// Paint the shrunken version of the cutout to the
			// result image.
			Bitmap result = Bitmap.createBitmap(cutout.getWidth(),
					cutout.getHeight(), cutout.getConfig());
			canvas.setBitmap(result);
			paint = new Paint();
			paint.setAntiAlias(true);
			// Same trick with the shrunk mask as the destination, so the final alpha comes from
			// the smaller, blurred mask.
			canvas.drawBitmap(masks[0], 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(masked, 0, 0, paint);
			// Recycle large bitmaps
			masks[0].recycle();
			masks[1].recycle();
			return result;
		} catch (Exception | OutOfMemoryError e) {
			CrashLogger.logError(e, "Exception");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets maxSize, clears saveDone and saveResult from any earlier attempt, and shows a
	 * non-cancelable progress dialog while a new thread writes the file. The file is named Photo_
	 * plus the current milliseconds, with .png or .jpg. The PNG path keeps transparency; the JPG
	 * path flattens the image onto white with the logo. The dismiss listener then picks the
	 * outcome from the fields the thread set.
	 */
	private void saveImage(final int size) {
		maxSize = size;
		saveDone = false;
		saveResult = null;
		String savingImg = "";
		if (saveToGallery)
			savingImg = getResources().getString(R.string.save_image_);
		else
			savingImg = getResources().getString(R.string.processing_image);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ViewUtils.getTypefacedText(this, typeface, savingImg));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					String newFileName = "Photo_" + System.currentTimeMillis();
					if (saveAsPng)
						newFileName = newFileName + ".png";
					else
						newFileName = newFileName + ".jpg";
					if (saveAsPng)
						saveImageWithRetry(newFileName, size);
					else
						saveWithRetry(newFileName, size);
					progressDialog.dismiss();
					Thread.sleep(1000);
				} catch (Exception e) {
					CrashLogger.logError(e, "Exception");
					e.printStackTrace();
				}

				progressDialog.dismiss();
			}
		}).start();

		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Outcomes: saved to the gallery with a Uri shows an ad with this activity
						// as share listener; saved without a Uri but with a result shows the
						// report dialog with its error log; the background path opens
						// AddBackgroundActivity; a failed gallery save shows the resolution error,
						// whose OK button reopens the save options.
						if (saveDone) {
							if (saveToGallery) {
								if (savedUri != null)
									app.adConfig.showAd(FeatherActivity.this, FeatherActivity.this);
								else if (saveResult != null) {
									String msg = getResources().getString(
											R.string.report_issue_msg) + " "
											+ getResources().getString(
													R.string.saving)
											+ " "
											+ getResources().getString(
													R.string.image)
											+ ". "
											+ getResources().getString(
													R.string.report_msg);
									showReportDialog(
											getResources().getString(
													R.string.error), msg, saveResult.errorLog);
								}
							} else {
								Intent backgroundActivityIntent = new Intent(FeatherActivity.this, AddBackgroundActivity.class);
								startActivity(backgroundActivityIntent);
							}
						} else if (saveToGallery)
							showErrorDialog(getResources().getString(
									R.string.resolution_error_title),
									getResources().getString(
											R.string.rsolution_error_msg));
					}
				});
	}

	/**
	 * Builds the flattened JPG-style image at the given longest side. It loads the source at that
	 * size, stretches resultBitmap to match, and masks the source with it. For non-purchasers it
	 * fits the logo and draws it bottom-right on a white background. Only OutOfMemoryError is
	 * caught here; anything else reaches the finally block and then the caller.
	 */
	private void saveWithRetry(String newFileName, int size) {
		Bitmap newbitmap = null;
		try {
			newbitmap = BitmapLoader.loadScaledBitmap(this, EraserActivity.sourceUri, size);
			float bgWidth = newbitmap.getWidth();
			float bgHeight = newbitmap.getHeight();
			float logoWidth = overlayBitmap.getWidth();
			float logoHeight = overlayBitmap.getHeight();

			// aspect ratio of logo
			float ratioWidthByHt = logoWidth / logoHeight;
			float ratioHtByWidth = logoHeight / logoWidth;

			// resultBitmap now serves as the mask at save size, so it is overwritten here and
			// restored in the finally block.
			resultBitmap = Bitmap.createScaledBitmap(resultBitmap,
					newbitmap.getWidth(), newbitmap.getHeight(), true);
			resultBitmap = BitmapLoader.applyMask(newbitmap, resultBitmap);
			newbitmap.recycle();

			if (!app.hasPurchase()) {
				// Fit the logo to the background width, e.g. a 300x100 logo on a 200-wide image
				// becomes 200x66. Otherwise, if it is taller than the image, fit it to the height.
				// Only one dimension is checked per case.
				if (logoWidth > bgWidth) {
					float scaledLogoWidth = bgWidth;
					float scaledLogoHeight = scaledLogoWidth * ratioHtByWidth;
					overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
							(int) (scaledLogoWidth), (int) scaledLogoHeight,
							false);
				} else if (logoHeight > bgHeight) {
					float scaledLogoHeight = bgHeight;
					float scaledLogoWidth = scaledLogoHeight * ratioWidthByHt;
					overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
							(int) (scaledLogoWidth), (int) scaledLogoHeight,
							false);
				}
			}

			Bitmap result = Bitmap.createBitmap(resultBitmap.getWidth(),
					resultBitmap.getHeight(), resultBitmap.getConfig());
			Canvas canvas = new Canvas(result);

			Paint paint = null;

			// Transparent parts of the cutout end up white, because the cutout is drawn over a
			// solid fill.
			canvas.drawColor(Color.WHITE);

			canvas.drawBitmap(resultBitmap, 0, 0, paint);

			if (!app.hasPurchase()) {
				// Offsets of background size minus logo size put the logo's bottom-right corner on
				// the image's bottom-right corner.
				canvas.drawBitmap(overlayBitmap, bgWidth
						- overlayBitmap.getWidth(), bgHeight
						- overlayBitmap.getHeight(), paint);
			}
			overlayBitmap.recycle();
			// saveDone is set before the file write; the dismiss listener tells success from
			// failure by whether savedUri is null.
			saveDone = true;
			saveResult = FileUtils.saveBitmap(this, result,
					newFileName, "Auto Photo Cut Paste");
			savedUri = saveResult.uri;
		} catch (OutOfMemoryError e) {
			CrashLogger.logError(e, "Exception");
			e.printStackTrace();
			Log.i("texting", "In OutOfMemoryError " + e.getMessage());
		} finally {
			try {
				Log.i("texting", "In Finally");
				if (newbitmap != null)
					newbitmap.recycle();
				// Put the screen image back, since the scaled and masked copy replaced it: the raw
				// cutout at slider 0, otherwise a new feather at the current slider value.
				if (seekBar.getProgress() == 0)
					resultBitmap = EraserActivity.cutoutBitmap;
				else
					resultBitmap = applyFeather(EraserActivity.cutoutBitmap,
							seekBar.getProgress());
				// With canSaveNormal false, a failed attempt repeats at 90% of the size, e.g.
				// 4000, then 3600, then 3240, until one succeeds.
				if (!canSaveNormal&& !saveDone)
					saveWithRetry(newFileName, (int) (size * 0.9f));
			} catch (Exception e) {
				CrashLogger.logError(e, "Exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * PNG variant of saveWithRetry. It masks the source with resultBitmap at the requested size
	 * and saves it without a white fill or logo, so transparency is kept. saveDone is set only
	 * after saveBitmap returns, and the same finally block restores resultBitmap and may retry at
	 * 90% size.
	 */
	private void saveImageWithRetry(String newFileName, int size) {
		maxSize = size;
		Bitmap newbitmap = null;
		try {
			newbitmap = BitmapLoader.loadScaledBitmap(this, EraserActivity.sourceUri, size);
			resultBitmap = Bitmap.createScaledBitmap(resultBitmap,
					newbitmap.getWidth(), newbitmap.getHeight(), true);
			resultBitmap = BitmapLoader.applyMask(newbitmap, resultBitmap);
			newbitmap.recycle();

			saveResult = FileUtils.saveBitmap(this, resultBitmap,
					newFileName, "Auto Photo Cut Paste");
			savedUri = saveResult.uri;
			saveDone = true;
		} catch (OutOfMemoryError e) {
			CrashLogger.logError(e, "Exception");
			e.printStackTrace();
		} finally {
			try {
				if (newbitmap != null)
					newbitmap.recycle();
				if (seekBar.getProgress() == 0)
					resultBitmap = EraserActivity.cutoutBitmap;
				else
					resultBitmap = applyFeather(EraserActivity.cutoutBitmap,
							seekBar.getProgress());
				if (!canSaveNormal&& !saveDone)
					saveImageWithRetry(newFileName, (int) (size * 0.9f));
			} catch (Exception e) {
				CrashLogger.logError(e, "Exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Error dialog built from the two-button back_dialog layout, with the No button hidden and the
	 * Yes button relabelled OK.
	 */
	private void showErrorDialog(String title, String msg) {
		final Dialog dialog = new Dialog(FeatherActivity.this,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.back_dialog);
		dialog.setCancelable(true);

		TextView txt1 = dialog.findViewById(R.id.txtapp);
		TextView txt2 = dialog.findViewById(R.id.txt2);
		Button btn_no = dialog.findViewById(R.id.btn_no);
		Button btn_yes = dialog.findViewById(R.id.btn_yes);
		btn_yes.setText(getResources().getString(R.string.ok));

		btn_no.setVisibility(View.GONE);
		
		txt1.setText(title);
		txt2.setText(msg);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Reopens the resolution choices; buttons whose canSave flag was cleared by an
				// earlier click stay without a listener.
				showSaveOptions();
			}
		});

		dialog.show();
	}

	/**
	 * Two-button dialog: No only closes it, and Report opens a mail composer with the error
	 * report.
	 */
	private void showReportDialog(String title, String msg, final String report) {
		final Dialog dialog = new Dialog(FeatherActivity.this,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.back_dialog);
		dialog.setCancelable(true);

		TextView txt1 = dialog.findViewById(R.id.txtapp);
		TextView txt2 = dialog.findViewById(R.id.txt2);
		Button btn_no = dialog.findViewById(R.id.btn_no);
		Button btn_yes = dialog.findViewById(R.id.btn_yes);

		txt1.setText(title);
		txt2.setText(msg);

		btn_no.setText(getResources().getString(R.string.no1));

		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_yes.setText(getResources().getString(R.string.report_us));

		// Opens a mail app with the error report
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_SENDTO with a bare mailto: Uri limits the chooser to mail apps. The body
				// holds the report text and device info, and when no app can handle it the
				// ActivityNotFoundException is swallowed.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { getResources().getString(
								R.string.developer_mail) });
				intent.putExtra(
						Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name)
								+ " V2.9 23");
				intent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.email_message) + " "
								+ getResources().getString(R.string.image)
								+ ".\n\n" + report + "\n\n"
								+ getResources().getString(R.string.do_not_edit_info) + "\n" + ViewUtils.getDeviceInfo(FeatherActivity.this));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Reuses layout_save with its three buttons relabelled as resolutions, reading only the
	 * source's bounds so no full image is decoded. Max uses the original size and High uses 60% of
	 * it, e.g. 4000x3000 shows 2400x1800 and saves with a longest side of 2400. Normal passes that
	 * same 60% longest side.
	 */
	private void showSaveOptions() {
		try {
			BitmapFactory.Options sizeOptions = BitmapLoader.getImageBounds(this,
					EraserActivity.sourceUri);
			final int width = sizeOptions.outWidth;
			final int height = sizeOptions.outHeight;
			final int width_high = (int) (width * 0.6f);
			final int height_high = (int) (height * 0.6f);
			final Dialog dialog = new Dialog(FeatherActivity.this);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_save);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			TextView maxBtn = dialog.findViewById(R.id.btn_add_bg);
			String name = getResources().getString(R.string.max_resol) + "\n"
					+ width + " x " + height;
			maxBtn.setText(name);
			maxBtn.setTypeface(typeface);
			// Each choice can be used once per visit to the save dialog, because its flag is
			// cleared right after saving starts.
			if (canSaveMax)
				maxBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						int value;
						if (width <= height)
							value = height;
						else
							value = width;
						saveImage(value);
						canSaveMax = false;
					}
				});

			TextView highBtn = dialog.findViewById(R.id.btn_save_png);
			String highName = getResources().getString(R.string.high_resol)+ "\n" + width_high + " x " + height_high;
			highBtn.setText(highName);
			highBtn.setTypeface(typeface);
			if (canSaveHigh)
				highBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						int value;
						if (width_high <= height_high)
							value = height_high;
						else
							value = width_high;
						saveImage(value);

						canSaveHigh = false;
					}
				});

			TextView normalBtn = dialog.findViewById(R.id.btn_save_jpg);
			String normalName = getResources().getString(R.string.normal_resol);
			normalBtn.setText(normalName);
			normalBtn.setTypeface(typeface);
			if (canSaveNormal)
				normalBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						int value;
						if (width_high <= height_high)
							value = height_high;
						else
							value = width_high;
						saveImage(value);
						// Clearing canSaveNormal turns on the 90% retry loop in the save methods
						// for this save.
						canSaveNormal = false;
					}
				});

			// The layout params are copied before show and applied after it; dimAmount only takes
			// effect together with FLAG_DIM_BEHIND.
			lp.dimAmount = 0.7f;
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		} catch (Exception e) {
			CrashLogger.logError(e, "Exception");
			e.printStackTrace();
		}

	}

	/**
	 * Entry point from the save button. It resets all three resolution flags and saveToGallery,
	 * then offers three choices: continue to the background screen, save as PNG, or save as JPG.
	 */
	private void showSaveDialog() {
		canSaveMax = true;
		canSaveHigh = true;
		canSaveNormal = true;
		saveToGallery = true;
		final Dialog dialog = new Dialog(FeatherActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_save);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		TextView gal = dialog.findViewById(R.id.btn_add_bg);
		gal.setTypeface(typeface);
		gal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Process at full resolution, then continue to the background screen
				dialog.dismiss();
				// The background path saves a PNG at the source's full longest side with
				// saveToGallery false, so success opens AddBackgroundActivity. Clearing
				// canSaveNormal lets a memory failure retry at smaller sizes.
				saveAsPng = true;
				canSaveNormal = false;
				saveToGallery = false;
				try {
					BitmapFactory.Options sizeOptions = BitmapLoader.getImageBounds(FeatherActivity.this, EraserActivity.sourceUri);
					int width = sizeOptions.outWidth;
					int height = sizeOptions.outHeight;
					saveImage(Math.max(width, height));
				} catch (Exception e) {
					CrashLogger.logError(e, "Exception");
					e.printStackTrace();
				}
			}
		});

		TextView png = dialog.findViewById(R.id.btn_save_png);
		png.setTypeface(typeface);
		png.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				showSaveOptions();
				saveAsPng = true;
			}
		});
		TextView jpg = dialog.findViewById(R.id.btn_save_jpg);
		jpg.setTypeface(typeface);
		jpg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Captures the logo by making the layout visible, reading its drawing cache and
				// copying it into a new bitmap, so the cache can be switched off and the layout
				// hidden again.
				logoLayout.setVisibility(View.VISIBLE);
				logoLayout.setDrawingCacheEnabled(true);
				overlayBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
				logoLayout.setDrawingCacheEnabled(false);
				logoLayout.setVisibility(View.INVISIBLE);
				dialog.dismiss();
				showSaveOptions();
				saveAsPng = false;
			}
		});

		lp.dimAmount = 0.7f;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}

	/**
	 * Runs applyFeather off the UI thread behind a progress dialog. The one-element array carries
	 * the result out of the anonymous Runnable, and the dismiss listener, which runs on the UI
	 * thread, publishes it to resultBitmap and the image view.
	 */
	void previewFeather(final Bitmap cutout, final int intensity) {
		String renderingImg = getResources().getString(R.string.processing_image);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ViewUtils.getTypefacedText(this, typeface, renderingImg));
		progressDialog.setIndeterminate(false);

		progressDialog.setCancelable(false);
		progressDialog.show();
		final Bitmap[] resultsHolder = new Bitmap[1];
		new Thread(new Runnable() {
			public void run() {
				resultsHolder[0] = applyFeather(cutout, intensity);
				progressDialog.dismiss();
			}
		}).start();

		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						resultBitmap = resultsHolder[0];
						mainImage.setImageBitmap(resultBitmap);
					}
				});
	}

	/**
	 * Returns {shrunk, expanded} in that order, which applyFeather relies on. extractAlpha keeps
	 * only the cutout's shape, and the BlurMaskFilter with the same radius softens its edge before
	 * the two resized copies are made. Callers reach it only with a slider value above 0.
	 */
	public Bitmap[] createMasks(Bitmap cutout, int feather_radius) {

		// Create a blurred alpha mask from the cutout
		Bitmap result = Bitmap.createBitmap(cutout.getWidth(),cutout.getHeight(), cutout.getConfig());

		Bitmap mask = cutout.extractAlpha();
		Canvas canvas = new Canvas();
		canvas.setBitmap(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(feather_radius, BlurMaskFilter.Blur.NORMAL));
		canvas.drawBitmap(mask, 0, 0, paint);

		Bitmap smaller = shrinkBitmap(result, feather_radius);
		Bitmap larger = expandBitmap(result, feather_radius);
		return new Bitmap[] { smaller, larger };
	}

	/**
	 * Scales the mask down by 2*radius in each dimension and draws it at (radius, radius), which
	 * pulls every edge in by about radius pixels. The bitmap must be larger than 2*radius in each
	 * dimension, since createScaledBitmap rejects non-positive sizes.
	 */
	public Bitmap shrinkBitmap(Bitmap bitmap, int radius) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), bitmap.getConfig());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - radius * 2,bitmap.getHeight() - radius * 2, true);
		Canvas canvas = new Canvas();
		canvas.setBitmap(result);
		canvas.drawBitmap(scaled, radius, radius, null);
		return result;
	}

	/**
	 * Scales the mask up by 2*radius and draws it at (-radius, -radius), cropping radius pixels
	 * from each side so the shape grows outward by about radius while keeping the original size.
	 */
	public Bitmap expandBitmap(Bitmap bitmap, int radius) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), bitmap.getConfig());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + radius * 2,bitmap.getHeight() + radius * 2, true);
		Canvas canvas = new Canvas();
		canvas.setBitmap(result);
		canvas.drawBitmap(scaled, -radius, -radius, null);
		return result;
	}

	// ===== Overriding functions ===== //

	@Override
	public void onClick(View v) {
		// Back closes this screen; the save button opens the save dialog.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.save_image_btn:
			showSaveDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_feather);
		app = (MyApplication) getApplication();
		typeface =  Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");

		tbgImage = findViewById(R.id.tbg_img);
		mainImage = findViewById(R.id.main_img);
		mainLayout = findViewById(R.id.main_rel);
		logoLayout = findViewById(R.id.logo_ll);

		try {
			// The source is loaded at the eraser screen's largest dimension, and any Exception or
			// Error here ends the activity with a toast.
			sourceBitmap = BitmapLoader.loadScaledBitmap(this, EraserActivity.sourceUri, Math.max(EraserActivity.maxWidth, EraserActivity.maxHeight));
			resultBitmap = EraserActivity.cutoutBitmap;
		} catch (Exception | Error e) {
			CrashLogger.logError(e, "Exception");
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		bottomOffset = screenHeight - ViewUtils.dpToPx(this, 105);
		maxSize = screenWidth;
		int tbg = R.drawable.tbg;
		
		// Values 1 to 6 pick one of six background drawables; any other value keeps the default
		// one set above.
		switch (EraserActivity.backgroundIndex) {
		case 1:
			tbg = R.drawable.tbg;
			break;
		case 2:
			tbg = R.drawable.tbg1;
			break;
		case 3:
			tbg = R.drawable.tbg2;
			break;
		case 4:
			tbg = R.drawable.tbg3;
			break;
		case 5:
			tbg = R.drawable.tbg4;
			break;
		case 6:
			tbg = R.drawable.tbg5;
			break;
		default:
			break;
		}
		final int finalBackgroundRes = tbg;
		// Posted to run after layout, when the views exist. The background is decoded no larger
		// than the screen width and the space above the bottom controls.
		mainLayout.post(new Runnable() {
		    @Override
		    public void run() {
		    	try 
		    	{
		    	 tbgImage.setImageBitmap(BitmapLoader.loadScaledBitmap(FeatherActivity.this, finalBackgroundRes, screenWidth, bottomOffset));
		         mainImage.setImageBitmap(resultBitmap);
		    	}
		    	catch (Exception | Error e) {
					CrashLogger.logError(e, "Exception");
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
		    }
		});

		mainImage.setOnTouchListener(new TouchHelper().setTouchEnabled(true));

		seekBar = findViewById(R.id.seekbar);
		seekBar.setProgress(0);
		// Feathering runs only when the user releases the slider, so one drag costs one render. A
		// value of 0 shows the raw cutout with no processing.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (seekBar.getProgress() == 0) {
					resultBitmap = EraserActivity.cutoutBitmap;
					mainImage.setImageBitmap(resultBitmap);
				} else {
					previewFeather(EraserActivity.cutoutBitmap, seekBar.getProgress());
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		TextView headertext = findViewById(R.id.headertext);
		headertext.setTypeface(typeface, Typeface.BOLD);
		TextView txt_smooth = findViewById(R.id.txt_smooth);
		txt_smooth.setTypeface(typeface);
	}

	protected void onDestroy() {
		// sourceBitmap and overlayBitmap belong only to this screen, so they are recycled and
		// cleared.
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}

		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}

		// resultBitmap is static. With the slider at 0 it is the same object as
		// EraserActivity.cutoutBitmap, which the eraser screen still uses, so it is not recycled.
		if (resultBitmap != null) {
			// This compares identity with ==, so only a feathered copy is recycled, never the
			// shared cutout.
			if (resultBitmap != EraserActivity.cutoutBitmap)
				resultBitmap.recycle();
			resultBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onShare() {
		// Opens the share screen for the saved file and passes saveAsPng as the showTbg extra.
		Intent shareActivityIntent = new Intent(this, ShareActivity.class);
		shareActivityIntent.setData(savedUri);
		shareActivityIntent.putExtra("showTbg", saveAsPng);
		startActivity(shareActivityIntent);
	}
}
