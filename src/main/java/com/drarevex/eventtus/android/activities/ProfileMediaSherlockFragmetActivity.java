/*
 * Lets a profile screen pick a new picture from the camera or the gallery, crop it to a square and
 * show it with rounded corners in profileImage. changeImage offers the two sources. Their results
 * come back to onActivityResult, which sends each picked image to the cropper. The cropper's own
 * result is then decoded at a reduced size, masked and set on the view. Decoded pixels are kept in
 * the inherited bitmap field, and pending is raised once an image is shown; subclasses supply the
 * actual screen.
 */
package com.drarevex.eventtus.android.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public abstract class ProfileMediaSherlockFragmetActivity extends AbstractMediaFragmentActivity {


    /**
     * A reference to the ImageView object for the profile image, so it can be set later on.
     * This will be a circular image for the pictures, but the shape of it is not relevant here.
     */
    protected ImageView profileImage;


    /****
     * Implementing onActivityResult
     ****/

    /**
     * Handles the responses from the camera, the gallery and the cropping activity.
     */

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult: result code: ").append(resultCode).append(" ; request code: ").append(requestCode);
        // Results other than RESULT_OK are dropped, except for request code 203, which is let
        // through so that the cropper's error code 204 can be reported below.
        if (resultCode == Activity.RESULT_OK || requestCode == 203) {
            if (requestCode == 0) {
                // Request code 0 carries no image in the intent; the picture is read from the file
                // at cameraImagePath, so that path must be set before this result arrives.
                Uri uri = Uri.fromFile(new File(cameraImagePath));
                CropImage.activity(uri)
                        .setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true).start(this);
            } else if (requestCode == 1) {
                Uri imageUri = data.getData();
                new StringBuilder().append(imageUri);
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true).start(this);
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                // Only the read and write grant bits of the returned intent are kept, since
                // takePersistableUriPermission accepts just those; persisting them keeps the
                // document readable after the app restarts.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                this.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                CropImage.activity(uri)
                        .setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true).start(this);
            } else if (requestCode == 203) {

                // The cropper result is read before the result code is checked, because both the
                // success branch and the error branch use it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    String realPath = getFilePathFromUri(result.getUri());
                    final BitmapFactory.Options lbmpOptions = new BitmapFactory.Options();
                    // The first pass decodes only the bounds, filling outWidth and outHeight
                    // without allocating any pixels.
                    lbmpOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(realPath, lbmpOptions); //get ori img size
                    int orgWidth = lbmpOptions.outWidth;
                    int orgHeight = lbmpOptions.outHeight;
                    new StringBuilder("MediaActivity : image size : ").append(orgWidth).append(" ; ").append(orgHeight);

                    int maxProfileWidth = getResources().getDimensionPixelSize(R.dimen.profile_image_max_width);
                    int inSampleSize = 1;
                    // The sample size is the shorter side divided by the maximum width, rounded.
                    // For example, a 1200x800 crop with a 300 px maximum gives 800/300 = 2.67,
                    // which rounds to 3. When the shorter side is under half the maximum the
                    // result is 0, which BitmapFactory treats like 1.
                    if (orgHeight > maxProfileWidth || orgWidth > maxProfileWidth) {
                        if (orgWidth > orgHeight) {
                            inSampleSize = Math.round((float) orgHeight / (float) maxProfileWidth);
                        } else {
                            inSampleSize = Math.round((float) orgWidth / (float) maxProfileWidth);
                        }
                    }
                    final BitmapFactory.Options lOptions = new BitmapFactory.Options();
                    lOptions.inSampleSize = inSampleSize;
                    // The second pass decodes the pixels at that sample size into the inherited
                    // bitmap field; null means the file could not be decoded and leads to the
                    // failure toast.
                    bitmap = BitmapFactory.decodeFile(realPath, lOptions);
                    if (bitmap != null) {
                        new StringBuilder("cropped img size: ").append(bitmap.getWidth()).append(" ; ").append(bitmap.getHeight());
                        // round the corners with the full width as radius
                        Bitmap roundedBitmap = bitmap;
                        // The corner radius equals the full width, and the crop has a fixed aspect
                        // ratio, so the shape is square. A zero width skips the mask and keeps the
                        // decoded bitmap as it is.
                        int roundPixels = bitmap.getWidth();
                        if (roundPixels != 0) {
                            Bitmap output = Bitmap.createBitmap(roundedBitmap.getWidth(), roundedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);
                            final Paint paint = new Paint();
                            final Rect rect = new Rect(0, 0, roundedBitmap.getWidth(), roundedBitmap.getHeight());
                            final RectF rectF = new RectF(rect);
                            final float roundPx = roundPixels;
                            paint.setAntiAlias(true);
                            // The output starts fully transparent. The rounded rectangle is
                            // painted opaque first, and SRC_IN then draws the image only where
                            // that shape was painted, so everything outside the corners stays
                            // transparent.
                            canvas.drawARGB(0, 0, 0, 0);
                            paint.setColor(0xff424242);
                            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(roundedBitmap, rect, rect, paint);
                            roundedBitmap = output;
                        }
                        new StringBuilder("cropped after circle img size: ").append(roundedBitmap.getWidth()).append(" ; ").append(roundedBitmap.getHeight());

                        profileImage.setImageBitmap(roundedBitmap);
                        // pending is raised only after the view shows the new image; neither
                        // failure path touches it.
                        pending = true;

                        // Suggests a collection so that bitmap memory freed by decoding and
                        // masking can be reclaimed.
                        System.gc();
                    } else
                        Toast.makeText(this, getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                } else if (resultCode == 204) {
                    Exception error = result.getError();
                    Toast.makeText(this, getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The superclass receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Takes a View so it can serve as a click handler. Dialog item 0 calls startCameraActivity and
     * item 1 calls startGalleryActivity; any other index does nothing.
     */
    public void changeImage(View v) {
        final CharSequence[] items = {
                getString(R.string.camera), getString(R.string.gallery)};
        AlertDialog.Builder mAlert = new AlertDialog.Builder(this);
        mAlert.setTitle(getString(R.string.upload_dilaog_title));
        mAlert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    startCameraActivity();
                else if (which == 1) {
                    startGalleryActivity();
                }

            }
        });
        AlertDialog dialog = mAlert.create();
        dialog.show();
    }
}
