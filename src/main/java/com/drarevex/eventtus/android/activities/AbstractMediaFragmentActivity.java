package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for screens that attach a picture: starts the camera (request 0, written to
 * cameraImagePath) or the picker (request 1 for the gallery before KitKat, request 2 for the
 * document picker from KitKat on), and turns the answer's Uri into a file path. Subclasses decode
 * the file into bitmap and set pending once an image is attached.
 */
public abstract class AbstractMediaFragmentActivity extends KitkatStatusBarActivity {
	protected String mediaPath;
	protected String cameraImagePath;
	protected Bitmap bitmap;
	protected boolean pending;

	/**
	 * The camera writes its photo to a new file under the app's files, whose path is kept in
	 * cameraImagePath for the answer to request 0.
	 */
	protected void startCameraActivity() {
		File dir = getExternalFilesDir(null);
		if (dir == null)
			dir = getFilesDir();
		File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		cameraImagePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 0);
	}

	protected void startGalleryActivity() {
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * The post screens' name for startCameraActivity.
	 */
	protected void openCamera() {
		startCameraActivity();
	}

	/**
	 * The post screens' name for startGalleryActivity.
	 */
	protected void openGallery() {
		startGalleryActivity();
	}

	/**
	 * A file Uri gives its path, a media Uri the path of its DATA column; any other content is
	 * copied to a file in the cache. Null when the Uri cannot be read.
	 */
	protected String getFilePathFromUri(Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		try {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null)
						return cursor.getString(column);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// providers without a DATA column are read as a stream below
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			File file = new File(getCacheDir(), "media_" + System.currentTimeMillis());
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0)
					out.write(buffer, 0, count);
			} finally {
				out.close();
				in.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
