/*
 * Shows the JPEG images saved in the "Auto Photo Cut Paste" folder as a grid, newest first, and
 * lets the user open or delete them. A tap, or the "open" option after a long press, stores the
 * image in selectedUri and asks the app's ad config to show an interstitial. This activity is
 * passed as the share listener, and its onShare starts ShareActivity for that image. Deleting runs
 * from the long-press options to a confirmation dialog and then to FileUtils.deleteFile, which
 * reports back through onDeleteSuccess or onDeleteError; pendingDeleteUri carries the chosen image
 * from the request to that callback.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import callbacks.DeleteCallback;
import common.GalleryAdapter;
import listeners.OnShareListener;
import utils.FileUtils;

public class GalleryActivity extends Activity implements OnShareListener, DeleteCallback {
	GalleryAdapter galleryAdapter;
	List<Uri> uris;
	private MyApplication app;
	/**
	 * The image last picked for opening; onShare reads it, so it must be set before the
	 * interstitial is requested.
	 */
	private Uri selectedUri = null;
	/**
	 * The image whose deletion is in progress; it is set just before FileUtils.deleteFile and
	 * reset to null by either delete callback.
	 */
	private Uri pendingDeleteUri = null;

	Typeface typeface;

	/**
	 * Builds the confirm-delete dialog from the unsaved_work layout, reusing its title, message
	 * and yes/no buttons with delete texts and the shared typeface.
	 */
	private void showDeleteDialog(final Uri uri) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.unsaved_work);
		// Window settings are prepared on a copy and applied only after show(), so the dialog
		// spans the full width, wraps its height and dims the screen behind it at 0.7.
		LayoutParams layoutParams = new LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;

		TextView alertTitle = dialog.findViewById(R.id.alertTitle);
		TextView txt2 = dialog.findViewById(R.id.txt2);
		alertTitle.setText(getResources().getString(R.string.delete));
		txt2.setText(getResources().getString(R.string.delete_confirm));
		alertTitle.setTypeface(typeface);
		txt2.setTypeface(typeface);

		Button btn_no = dialog.findViewById(R.id.btn_no);
		btn_no.setTypeface(typeface);
		btn_no.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});

		Button btn_yes = dialog.findViewById(R.id.btn_yes);
		btn_yes.setTypeface(typeface);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The Uri goes into a field rather than being passed along because the delete
				// callbacks take no item argument and must still know which image to remove.
				pendingDeleteUri = uri;
				FileUtils.deleteFile(GalleryActivity.this, pendingDeleteUri, GalleryActivity.this);

				dialog.dismiss();
			}
		});

		layoutParams.dimAmount = 0.7f;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;

		dialog.show();
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onDeleteSuccess() {
		// Removes the image the delete request was made for and refreshes the grid; the no-image
		// label then follows whether anything is left.
		galleryAdapter.remove(pendingDeleteUri);
		galleryAdapter.notifyDataSetChanged();
		// The empty check reads uris, the list given to the adapter in onCreate.
		if (uris.size() == 0)
			findViewById(R.id.txt_no_image).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.txt_no_image).setVisibility(View.GONE);

		Toast.makeText(this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
		pendingDeleteUri = null;
	}

	@Override
	public void onDeleteError(String error) {
		// The failure text from FileUtils is appended after the localized prefix, and the grid is
		// left unchanged.
		Toast.makeText(this, getResources().getString(R.string.del_error_toast) + " " + error, Toast.LENGTH_SHORT).show();
		pendingDeleteUri = null;
	}

	private void showOptionsDialog(final Uri uri) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.options_dialog_gallery);

		TextView textView = dialog.findViewById(R.id.open);
		textView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Follows the same path as a grid tap: remember the image, then let the
				// interstitial flow lead to onShare.
				selectedUri = uri;
				dialog.dismiss();
				app.adConfig.showInterstitial(GalleryActivity.this, GalleryActivity.this);
			}
		});

		textView = dialog.findViewById(R.id.delete);
		textView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDeleteDialog(uri);
				dialog.dismiss();
			}
		});

		textView = dialog.findViewById(R.id.cancel);
		textView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
	}

	@Override
	public void onShare() {
		Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
		// Sends the image stored by the last tap or open option, with the shareOnly extra set to
		// true for ShareActivity.
		intent.setData(selectedUri);
		intent.putExtra("shareOnly", true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is also handed to FileUtils, whatever its request code.
		FileUtils.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		app = (MyApplication) getApplication();

		typeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
		((TextView) findViewById(R.id.headertext)).setTypeface(typeface, Typeface.BOLD);
		((TextView) findViewById(R.id.txt_no_image)).setTypeface(typeface, Typeface.BOLD);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// Lists the files in the folder that have any of the four extension spellings, sorted by
		// date descending; the same list backs the adapter.
		uris = FileUtils.getFiles(this, "Auto Photo Cut Paste", new String[]{"JPG", "JPEG", "jpg", "jpeg"}, FileUtils.SortOrder.DATE_DESC);
		// The empty label is hidden only when images exist; otherwise the layout's own visibility
		// stands.
		if (uris.size() > 0)
			findViewById(R.id.txt_no_image).setVisibility(View.GONE);
		GridView gridView = findViewById(R.id.gallery_grid);

		galleryAdapter = new GalleryAdapter(this, uris);
		gridView.setAdapter(galleryAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				selectedUri = galleryAdapter.getItem(position);
				app.adConfig.showInterstitial(GalleryActivity.this, GalleryActivity.this);
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showOptionsDialog(galleryAdapter.getItem(position));
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner is loaded into ad_container on every resume, not only when the activity is
		// created.
		app.adConfig.loadBanner(findViewById(R.id.ad_container));
	}
}
