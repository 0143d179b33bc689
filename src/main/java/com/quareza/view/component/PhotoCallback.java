/*
 * Decodes the captured image bytes, rotates them by the activity's camera facing and writes them
 * as PNG to the activity's path. It then sets result code 25 and finishes the activity.
 */
package com.quareza.view.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class PhotoCallback implements Camera.PictureCallback {
	final CameraActivity activity;

	PhotoCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		try {
			// created a Bitmap using the bit map factory and decoding the data
			Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix matrix = new Matrix();
			// rotation used based on what surface
			// we're using
			if (activity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front-camera images turn 270 degrees; a facing value other than the two tested
				// gets no rotation.
				matrix.preRotate(270);
			}
			else if (activity.cameraFacing == 2) {
				matrix.preRotate(90);
			}
			File pictureFile = new File(activity.path);
			// created a rotated copy of the picture.
			Bitmap rotated = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 is ignored.
			rotated.compress(Bitmap.CompressFormat.PNG, 0, baos);
			byte[] byteArray = baos.toByteArray();

			FileOutputStream out = new FileOutputStream(pictureFile);
			out.write(byteArray);
			Intent intent = new Intent();
			activity.setResult(25, intent);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
