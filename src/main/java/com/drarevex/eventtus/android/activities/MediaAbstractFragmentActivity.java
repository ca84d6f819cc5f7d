/*
 * Turns a finished pick or camera result into a downscaled bitmap. Request 1 (image) and request 2
 * (video) return a content Uri, which is resolved to a file path, while request 0 uses
 * cameraImagePath. The file is decoded once for its bounds only, then again with a sample size,
 * after which pending is set and the subclass prepares the next camera Uri.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.utils.AppUtils;

public abstract class MediaAbstractFragmentActivity extends
		AbstractMediaFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request 0, 1 or 2 does any work. Every other combination goes
		// straight to the superclass call at the end.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			break;
		case Activity.RESULT_OK:
			// Requests 1 and 2 return a content Uri, request 0 uses the camera output path
			if ((requestCode == 1)
					|| (requestCode == 0)
					|| (requestCode == 2)) {
				if (requestCode == 1) {
					Uri selectedImageUri = data.getData();
					mediaPath = getFilePathFromUri(selectedImageUri);
				} else if (requestCode == 2) {
					Uri selectedVideoUri = data.getData();
					// Only the read and write grant bits of the result flags are kept, since
					// takePersistableUriPermission accepts just those. Persisting the grant keeps
					// access to the video Uri beyond this result.
					int takeFlags = data.getFlags();
					takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(
							selectedVideoUri, takeFlags);
					mediaPath = getFilePathFromUri(selectedVideoUri);
				} else {
					mediaPath = cameraImagePath;
				}

				if (AppUtils.isNotBlank(mediaPath)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
					// allocating pixels.
					BitmapFactory.decodeFile(mediaPath, options);
					int w = options.outWidth;
					int h = options.outHeight;
					new StringBuilder("MediaActivity : image size : ").append(w).append(" ; ").append(h);
					int sampleSize = 1;
					int maxImageWidth = getResources().getDimensionPixelSize(
							R.dimen.image_loader_post_width);
					// The sample size comes from the shorter side. For example, with a limit of
					// 500, w = 2000 and h = 1000, w > h gives round(1000 / 500) = 2, so both sides
					// are halved. An image within the limit keeps 1.
					if ((h > maxImageWidth) || (w > maxImageWidth)) {
						if (w > h) {
							sampleSize = Math.round(h * 1f / maxImageWidth);
						} else {
							sampleSize = Math.round(w * 1f / maxImageWidth);
						}
					}
					BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
					bmpFactoryOptions.inSampleSize = sampleSize;
					bitmap = BitmapFactory.decodeFile(mediaPath,
							bmpFactoryOptions);
					// pending marks that a decoded bitmap is waiting, and createCameraImageUri
					// lets the subclass prepare a path for the next capture.
					pending = true;
					createCameraImageUri();
					System.gc();
				}
			}
			break;
		}

		// The superclass still receives every result, including cancelled and unhandled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected abstract void createCameraImageUri();

}
