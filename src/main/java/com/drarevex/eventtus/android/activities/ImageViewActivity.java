/*
 * Shows a single image whose URL comes from the launching intent, under a key read from a string
 * resource. The image is loaded with Universal Image Loader and displayed in a zoomable
 * SubsamplingScaleImageView. A progress dialog is created lazily when loading starts and is closed
 * on failure or on completion, with both paths going through dismissProgressDialog. If the URL
 * extra is absent, the activity shows an error toast and finishes.
 */
package com.drarevex.eventtus.android.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarevex.eventtus.android.R;

public class ImageViewActivity extends TrackedActivity {
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey(getString(R.string.img_url))) {
				String url = b.getString(getString(R.string.img_url));
				final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.image_view);

				ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

					// loading started
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
						// The dialog is built only once, so repeated start callbacks reuse it.
						// Below Honeycomb the holo light theme constant does not exist, so the
						// plain constructor is used there.
						if(progressDialog == null){
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
								progressDialog = new ProgressDialog(ImageViewActivity.this);
							else
								progressDialog = new ProgressDialog(ImageViewActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
							progressDialog.setMessage(getString(R.string.loading));
						}
						// No dialog is shown for an activity that is already finishing.
						if(!isFinishing())
						progressDialog.show();
					}

					// loading failed
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// On failure the dialog closes and nothing else is shown, so the image
						// view stays empty.
						dismissProgressDialog();

					}

					// loading complete
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						dismissProgressDialog();
						// A null bitmap is turned into an immediate exception here instead of
						// being passed to ImageSource.bitmap.
						if (loadedImage == null) {
							throw new NullPointerException("Bitmap must not be null");
						}
						imageView.setImage(ImageSource.bitmap(loadedImage));

					}
				});

		} else {
			Toast.makeText(ImageViewActivity.this, R.string.error, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	
	
	/**
	 * Dismisses only when both conditions hold: the activity is not finishing and a dialog has
	 * already been created.
	 */
	public final void dismissProgressDialog() {
		if(!isFinishing())
		if (progressDialog != null)
			progressDialog.dismiss();

	}
}
