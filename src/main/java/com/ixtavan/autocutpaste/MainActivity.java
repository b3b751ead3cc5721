/*
 * Home screen of the app. On launch it checks the storage and camera permissions, and it shows a
 * permission dialog until all three are granted, then a tutorial if the stored flag asks for one.
 * Its buttons open a camera/gallery/video chooser, the background paste screen, the saved pictures
 * screen, the premium screen and a help dialog. A picked image is sent to CropActivity with
 * request code 5, and the cropped result is opened in EraserActivity. The static imageUri holds
 * whichever URI was picked or opened last.
 */
package com.ixtavan.autocutpaste;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ads.AdStyles.AdStyleConfig;
import app.editor.CrashLogger;
import utils.BitmapLoader;
import imagepicker.ImagePickListener;

public class MainActivity extends Activity	implements ImagePickListener{

	private MyApplication app;
	Typeface typeface;
	/**
	 * Static, so its value outlives this activity instance. It is overwritten by onImageSelected,
	 * by the crop result in onActivityResult, and by the tutorial and help handlers before they
	 * start EraserActivity.
	 */
	public static Uri imageUri = null;

	/**
	 * Replaced in onCreate by the "needForTut" preference, which defaults to true. Clearing the
	 * preferences from the help dialog brings it back to true on the next launch.
	 */
	private boolean showTutorial = true;
	SharedPreferences prefs ;

	TextView privacyPolicyView;

	/**
	 * Gives the permission dialog two stages. The first call shows only OK and sets this flag.
	 * Every later call also shows a Settings button, so after one refusal the user can grant the
	 * permissions from the system app-details page.
	 */
	private boolean settingsButtonShown = false;

	/**
	 * Does nothing when showTutorial is false. It reuses the unsaved_work layout with the yes
	 * button hidden, so OK is the only choice, and OK opens the sample image in the eraser.
	 */
	private void showTutorialDialog() {
		if(showTutorial)
		{
			Dialog dialog;

			// Picks the device-default dialog theme on API 14 and above, and the old Theme_Dialog
			// below that.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				dialog=new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
			else
				dialog=new Dialog(MainActivity.this, android.R.style.Theme_Dialog);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.unsaved_work);
			// Holds a full-width, content-height layout. It is applied to the window after show(),
			// together with a 0.7 dim behind the dialog.
			LayoutParams lp = new LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			TextView txt1 = dialog.findViewById(R.id.alertTitle);
			TextView txt2 = dialog.findViewById(R.id.txt2);

			txt1.setText(getResources().getString(R.string.tut_title));
			txt2.setText( getResources().getString(R.string.tut_msg));

			txt1.setTypeface(typeface);
			txt2.setTypeface(typeface);

			Button btn_yes = dialog.findViewById(R.id.btn_yes);
			Button btn_no = dialog.findViewById(R.id.btn_no);

			btn_yes.setVisibility(View.GONE);
			btn_no.setText(getResources().getString(R.string.ok));

			btn_no.setTypeface(typeface);

			btn_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					// bundled sample resource opened in the eraser
					imageUri = Uri.parse("android.resource://com.ixtavan.autocutpaste/2131230916");
					Intent intent = new Intent(MainActivity.this,EraserActivity.class);
					intent.setData(imageUri);
					startActivity(intent);
				}
			});

			lp.dimAmount = 0.7f;
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();

			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/**
	 * Not cancelable, so it closes only through OK or Settings. Every permission check in this
	 * activity ends here while any of the three permissions is missing.
	 */
	private void showPermissionDialog() {

		Dialog dialog = new Dialog(MainActivity.this,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.permissionsdialog);
		String title = getResources().getString(R.string.permission);
		dialog.setTitle(title);
		dialog.setCancelable(false);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		TextView camera_reason = dialog.findViewById(R.id.camera_access_reason);
		TextView storage_reason = dialog.findViewById(R.id.storage_access_reason);

		camera_reason.setText("("+getResources().getString(R.string.camera_access_reason)+")");
		storage_reason.setText("("+getResources().getString(R.string.storage_access_reason)+")");

		Button ok = dialog.findViewById(R.id.ok);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 922 is answered in onRequestPermissionsResult. Below API 23 the
				// permissions are granted at install, so OK only dismisses the dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,}, 922);
				dialog.dismiss();
			}
		});

		// On the first call this is false, so the else branch sets it and the Settings button
		// stays hidden. From the second call on, the button is made visible.
		if(settingsButtonShown  )
		{
			Button settings = dialog.findViewById(R.id.settings);
			settings.setVisibility(View.VISIBLE);

			settings.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", getPackageName(), null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 101 is handled in onActivityResult, which checks the
					// permissions again when the user comes back from the settings page.
					startActivityForResult(intent, 101);
					dialog.dismiss();
				}
			});
		}
		else
			settingsButtonShown = true;

		lp.dimAmount=0.7f;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;	
		dialog.show();

		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Called with the URI chosen through BitmapLoader. A null URI gives an import-error toast. Any
	 * other URI goes to CropActivity with request code 5.
	 */
	@Override
	public void onImageSelected(Uri uri)
	{
		imageUri = uri;
		if(uri != null) {
			Intent cropforeground=new Intent(MainActivity.this,CropActivity.class);
			cropforeground.setData(imageUri);
			startActivityForResult(cropforeground, 5);
		}
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
	}

	public void openVideos()
	{
		Intent intent=new Intent(MainActivity.this,GetAllVideos.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first passed to BitmapLoader, whatever its request code. Only after that
		// are this activity's codes 5 and 101 checked.
		BitmapLoader.onActivityResult(requestCode, resultCode, data);

		// Code 5 is the crop result, and only RESULT_OK is acted on. If data is null,
		// data.getData() throws, and the catch below logs the error and shows the import-error
		// toast.
		if (resultCode == RESULT_OK && requestCode == 5)
		{

			try
			{


			imageUri = data.getData();

				Intent intent = new Intent(MainActivity.this,EraserActivity.class);
				intent.setData(imageUri);
				startActivity(intent);

			}

			catch (Exception e)
			{
				CrashLogger.logError(e,"Exception");
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();

			}
		}

		// The result code is ignored for the settings page. Only the current permission state
		// decides whether the permission dialog comes back or the tutorial is shown.
		if(requestCode == 101) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED
						||		checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED ||	checkSelfPermission(Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {

					showPermissionDialog();
				} else
					showTutorialDialog();
			} else
				showTutorialDialog();

		}
	}

	/**
	 * super is not called, so back never closes the activity directly. It always opens a
	 * confirmation dialog.
	 */
	@Override
	public void onBackPressed() {

		Dialog dialog;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			dialog=new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
		else
			dialog=new Dialog(MainActivity.this, android.R.style.Theme_Dialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.back_dialog);
		LayoutParams lp = new LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


		TextView dial_txt1 = dialog.findViewById(R.id.txtapp);
		dial_txt1.setTypeface(typeface);

		TextView dial_txt2 = dialog.findViewById(R.id.txt2);
		dial_txt2.setTypeface(typeface);

		Button dial_no = dialog.findViewById(R.id.btn_no);
		dial_no.setTypeface(typeface);
		dial_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					dialog.dismiss();
				}
				catch (Exception e)
				{
					CrashLogger.logError(e,"Exception");
					e.printStackTrace();
				}

			}
		});
		Button dial_yes = dialog.findViewById(R.id.btn_yes);
		dial_yes.setTypeface(typeface);
		// The yes button ends the whole process with System.exit(0), not just this activity. The
		// no button only dismisses the dialog.
		dial_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					dialog.dismiss();
				}
				catch (Exception e)
				{
					CrashLogger.logError(e,"Exception");
				}

				System.exit(0);
				finish();
			}
		});

		lp.dimAmount = 0.7f;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();

		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must be read before the permission check at the end of this method, because
		// showTutorialDialog depends on showTutorial.
		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		showTutorial = prefs.getBoolean("needForTut", true);

		app = (MyApplication) getApplication();
		// The purchase state is passed to the ad config before the more-apps block and the banner
		// in onResume use it.
		boolean premium = app.hasPurchase();
		app.adConfig.setPremium(premium);
		AdStyleConfig adStyleConfig = new AdStyleConfig();
		adStyleConfig.titleFont = "Eras_Demi_ITC.ttf";
		adStyleConfig.titleColor = getResources().getColor(R.color.main_theme);
		adStyleConfig.buttonFont = "Eras_Demi_ITC.ttf";
		adStyleConfig.buttonTextColor = getResources().getColor(R.color.white);
		adStyleConfig.backgroundColor = getResources().getColor(R.color.off_white);
		app.adConfig.showMoreApps(MainActivity.this, findViewById(R.id.moreAppAd_rel), adStyleConfig);

		// Created before the permission check below, because both dialogs it may open set this
		// typeface on their views.
		typeface = Typeface.createFromAsset(getAssets(),"Eras_Demi_ITC.ttf");

		TextView txt = findViewById(R.id.txt_cutphoto);
		txt.setTypeface(typeface);

		txt = findViewById(R.id.txt_pastephoto);
		txt.setTypeface(typeface);

		txt = findViewById(R.id.txt_mypic);
		txt.setTypeface(typeface);

		txt = findViewById(R.id.main_txt);
		txt.setTypeface(typeface);

		txt = findViewById(R.id.txt_gopremium);
		txt.setTypeface(typeface);

		String text =  getResources().getString(R.string.privacypolicy);
		SpannableString content = new SpannableString(text);
		// The underline covers the whole text, from 0 to its length. An empty string simply gets a
		// zero-length span.
		content.setSpan(new UnderlineSpan(), 0, text.length(), 0);

		privacyPolicyView =  findViewById(R.id.privacypolicy);
		privacyPolicyView.setText(content);
		privacyPolicyView.setTypeface(typeface);

		// Needs READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE and CAMERA all granted. For example,
		// if only CAMERA is denied, the permission dialog is shown instead of the tutorial. The
		// same check is repeated after the settings page and after the permission request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED
					||		checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED ||	checkSelfPermission(Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {

				showPermissionDialog();
			} else
				showTutorialDialog();
		} else
			showTutorialDialog();


		privacyPolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getResources().getString(R.string.privacy_policy_link);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		findViewById(R.id.btn_camgal).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.camgal_dialog);
				LayoutParams lp = new LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

				TextView txt = dialog.findViewById(R.id.headertext);
				txt.setTypeface(typeface);

				Button btn = dialog.findViewById(R.id.cam);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// MainActivity is passed as the ImagePickListener, so the chosen URI comes
						// back through onImageSelected. The camera and gallery both end up in the
						// crop step.
						BitmapLoader.captureFromCamera(MainActivity.this, MainActivity.this);
						dialog.dismiss();
					}
				});

				btn = dialog.findViewById(R.id.gal);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BitmapLoader.pickFromGallery(MainActivity.this, getResources().getString(R.string.select_picture), MainActivity.this);
						dialog.dismiss();
					}
				});

				btn = dialog.findViewById(R.id.video);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openVideos();
						dialog.dismiss();
					}
				});



				lp.dimAmount = 0.7f;
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
				dialog.show();

				dialog.getWindow().setAttributes(lp);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			}
		});

		findViewById(R.id.btn_paste).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(MainActivity.this,AddBackgroundActivity.class);
				// Tells AddBackgroundActivity that it was opened from the home screen.
				i.putExtra("fromMain",true);
				startActivity(i);
			}
		});

		findViewById(R.id.btn_mypic).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(MainActivity.this,GalleryActivity.class);
				startActivity(i);
			}

		});

		findViewById(R.id.btn_premium).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(MainActivity.this,
						PremiumActivity.class);

				// "noDialog" makes PremiumActivity close on back without offering a rewarded ad,
				// and return RESULT_OK with no data. onActivityResult here has no branch for 1017.
				i.putExtra("rewardedDialog","noDialog");

				startActivityForResult(i, 1017);


			}
		});

		// Reuses the tutorial layout with both buttons visible. No only dismisses the dialog, and
		// yes replays the sample in the eraser.
		findViewById(R.id.btn_help).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.unsaved_work);
				LayoutParams lp = new LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


				TextView txt1 = dialog.findViewById(R.id.alertTitle);
				TextView txt2 = dialog.findViewById(R.id.txt2);

				txt1.setText(getResources().getString(R.string.help));
				txt2.setText( getResources().getString(R.string.msg_help));

				txt1.setTypeface(typeface);
				txt2.setTypeface(typeface);

				Button btn_yes = dialog.findViewById(R.id.btn_yes);
				Button btn_no = dialog.findViewById(R.id.btn_no);
				btn_no.setTypeface(typeface);


				btn_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				btn_yes.setTypeface(typeface);

				btn_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						Editor editor = prefs.edit();
						// Removes every key in MyPrefs, not only "needForTut". Any other stored
						// setting goes back to its default too.
						editor.clear();
						editor.apply();
						imageUri = Uri.parse("android.resource://com.ixtavan.autocutpaste/2131230916");
						Intent intent = new Intent(MainActivity.this,EraserActivity.class);
						intent.setData(imageUri);
						startActivity(intent);
					}
				});

				lp.dimAmount = 0.7f;
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
				dialog.show();

				dialog.getWindow().setAttributes(lp);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
	}

	/**
	 * Only request code 922 from the permission dialog is handled. Other codes are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			// grantResults[0] answers the first permission requested.
			// Both branches recheck all three permissions, so the dialog shown depends only on the
			// current permission state.
			case 922: {
				// an interrupted request delivers empty results
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED
								|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED) {

							showPermissionDialog();
						} else
							showTutorialDialog();
					} else
						showTutorialDialog();
				}
				else {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED
								|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED) {

							showPermissionDialog();
						} else
							showTutorialDialog();
					} else
						showTutorialDialog();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the banner is loaded again after returning from any screen,
		// including after a purchase may have changed the premium state.
		app.adConfig.loadBanner(findViewById(R.id.ad_container));

	}
}
