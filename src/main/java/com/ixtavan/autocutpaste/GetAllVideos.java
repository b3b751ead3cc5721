/*
 * Lists the device's MP4, M4V and MOV videos from the MediaStore in a grid, newest first, and
 * opens ExtractBGFromVideo with the tapped video's Uri. Each onResume starts a LoadVideosTask,
 * which runs the query in the background behind a non-cancelable progress dialog. When the query
 * finishes, the task either fills the grid with a VideoThumbnailAdapter or shows the no-video
 * label. The item click handler reads videoAdapter, so a tap finds a video only after a load has
 * produced one.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.editor.CrashLogger;
import app.editor.VideoThumbnailAdapter;

public class GetAllVideos extends Activity {
	private GridView gridView;
	private VideoThumbnailAdapter videoAdapter;

	/**
	 * Reads only the ID and MIME type columns and builds each content Uri by appending the row ID
	 * to the external video collection.
	 */
	private List<Uri> queryVideoUris() {
		List<Uri> videos = new ArrayList<Uri>();

		String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE};
		ContentResolver resolver = getApplicationContext().getContentResolver();

		Cursor videocursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (videocursor != null && videocursor.getCount() > 0) {
			int idIndex = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			int mimeIndex = videocursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);

			while (videocursor.moveToNext()) {
				long id = videocursor.getLong(idIndex);
				String type = videocursor.getString(mimeIndex);
				Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
				// Rows with a null or empty MIME type are skipped. The suffix test keeps
				// "video/mp4" and "video/x-m4v" but drops "video/quicktime", since that type does
				// not end in mov.
				if (type != null && !type.equals("")) {
					if (type.endsWith("mp4") || type.endsWith("m4v") || type.endsWith("mov"))
						videos.add(uri);
				}
			}
			// The cursor is closed on both branches, whether or not it had rows.
			videocursor.close();
		} else if (videocursor != null) {
			videocursor.close();
		}

		return videos;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_grid_video_thumbnails);
		gridView = findViewById(R.id.gallery_grid);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
		TextView headerText = findViewById(R.id.headertext);
		headerText.setTypeface(typeface, Typeface.BOLD);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	private class LoadVideosTask extends AsyncTask<String, String, List<Uri>> {

		ProgressDialog progressDialog;

		protected List<Uri> doInBackground(String... strings) {
			return queryVideoUris();
		}

		protected void onPostExecute(List<Uri> videoUris) {
			super.onPostExecute(videoUris);
			// A screen destroyed while loading has no window or grid left to update.
			if (isDestroyed())
				return;
			progressDialog.dismiss();

			// An empty result hides the grid and shows the no-video label rather than setting an
			// empty adapter.
			if (videoUris.size() > 0) {
				gridView.setVisibility(View.VISIBLE);
				findViewById(R.id.txt_no_video).setVisibility(View.GONE);
				videoAdapter = new VideoThumbnailAdapter(GetAllVideos.this, videoUris);
				gridView.setAdapter(videoAdapter);
			} else {
				findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the query starts and dismissed in onPostExecute; because it cannot be
			// cancelled, it blocks the screen until loading ends.
			progressDialog = new ProgressDialog(GetAllVideos.this, R.style.MyAlertDialogStyle);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to the adapter and grid and requests garbage collection when the
		// screen is torn down.
		if (videoAdapter != null)
			videoAdapter = null;
		if (gridView != null)
			gridView = null;
		System.gc();
		Runtime.getRuntime().gc();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();

		// A new task runs on every resume, so returning to this screen queries the MediaStore
		// again and replaces the adapter.
		new LoadVideosTask().execute();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Uri uri = videoAdapter.getItem(position);
					Intent intent = new Intent(GetAllVideos.this, ExtractBGFromVideo.class);
					intent.setData(uri);
					startActivity(intent);
				} catch (Exception e) {
					CrashLogger.logError(e, "Exception");
					e.printStackTrace();
				}
			}
		});
	}

}
