/*
 * Shows a chosen photo with a looping fire animation over it, and can save that animation as a GIF
 * and hand it to SharingActivity. The image path comes from the "imguri" extra and is decoded only
 * after the first layout pass, when the view's size is known. The save menu action runs
 * BurnPhotoView.createGif on a background thread. A progress dialog is shown before that work and
 * dismissed after it, and the result decides between a failure toast and starting SharingActivity
 * with the GIF path.
 */
package com.pelrario.fireinphoneprank.burnphotos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.SharingActivity;
import com.pelrario.fireinphoneprank.fireprank.utils.BitmapUtils;

public class BurnPhotoActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private BurnPhotoView photoView;
	private Intent intent;

	private String imagePath;
	private Bitmap bitmap;

	/**
	 * Not cancelable, so it stays up until onPostExecute dismisses it once the GIF work ends.
	 */
	private ProgressDialog progressDialog;

	private ImageView animationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_burn_photo);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle(Html.fromHtml("<font color='#ffffff'>"
				+ getString(R.string.title_burn_photo) + "</font>"));
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.creating_gif));
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.please_wait));

		intent = getIntent();
		animationView = (ImageView) findViewById(R.id.imgBuringAnimation);
		photoView = (BurnPhotoView) findViewById(R.id.burnPhotoView);
		// The view's width and height are zero until layout, so decoding waits for this callback.
		// The listener removes itself first because global layout can fire many times and the
		// photo must be decoded only once.
		photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (intent != null) {
					imagePath = intent.getStringExtra("imguri");

					try {
						bitmap = BitmapUtils.decodeScaledBitmap(BurnPhotoActivity.this, photoView.getWidth(), photoView.getHeight(), true, null, imagePath);

						if (bitmap != null) {
							photoView.setBitmap(bitmap);
							// A portrait photo (height greater than width) gets the 9-frame
							// sprite. A landscape or square photo gets the 10-frame one. setFrames
							// slices the sprite into that many equal-width frames and starts the
							// animation.
							if (bitmap.getHeight() > bitmap.getWidth())
								photoView.setFrames(BitmapFactory.decodeResource(getResources(), R.drawable.fire_frame_sprite), 9);
							else
								photoView.setFrames(BitmapFactory.decodeResource(getResources(), R.drawable.fire_land), 10);
							photoView.invalidate();
						}
					} catch (OutOfMemoryError exception) {
						if (bitmap != null) {
							bitmap.recycle();
							bitmap = null;
							photoView.setBitmap(null);
							System.gc();
						}
						Toast.makeText(BurnPhotoActivity.this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_phone_prank, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_save) {
			saveGif();
		} else if (id == android.R.id.home) {
			finish();
		}

		return false;
	}

	private void saveGif() {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				photoView.createGif();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				progressDialog.dismiss();
				// createGif switched the animation off. It resumes only if a photo was loaded,
				// because onDraw's fire pass relies on the photo rectangle.
				photoView.setAnimating(bitmap != null);
				photoView.invalidate();
				// saveGif sets this path to null when the output file cannot be opened. Otherwise
				// it holds the last GIF this view wrote.
				if (photoView.getGifSavedFilePath() == null) {
					Toast.makeText(BurnPhotoActivity.this, getString(R.string.saving_fail_message), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(BurnPhotoActivity.this, SharingActivity.class);
				Log.e("File Path", photoView.getGifSavedFilePath().getPath());
				intent.putExtra("imageUrl", photoView.getGifSavedFilePath().getPath());
				startActivity(intent);
				Toast.makeText(BurnPhotoActivity.this, getResources().getString(R.string.saved_successfull), Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onPreExecute() {
				progressDialog.show();
			}
		};
		asyncTask.execute();
	}
}
