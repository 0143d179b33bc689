/*
 * The device's storage, cameras, recorder and player under Robolectric (the host, see README), as
 * shadows named in robolectric.properties for the tests and the start command. External storage
 * has its DCIM folder; a surface view's surface is created when the view is attached; there are a
 * back (0) and a front (1) camera with 480p video, taking a small grey JPEG picture; the recorder
 * writes a few bytes into the file the app names when it stops (the microphone and camera's
 * recording); the player plays a file that exists for three seconds and fails on a missing one.
 * Resource names may start with "@" (as "@drawable/name"), as Android's resource lookup allows. An
 * image view shows a file given by its file:// URI through the host's bitmap decoding.
 */
package com.quareza.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.widget.ImageView;
import android.content.res.Resources;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

public final class Device {

	private Device() {
	}

	@Implements(Environment.class)
	public static class Storage extends ShadowEnvironment {
		@Implementation
		protected static File getExternalStorageDirectory() {
			File root = ShadowEnvironment.getExternalStorageDirectory();
			new File(root, Environment.DIRECTORY_DCIM).mkdirs();
			return root;
		}
	}

	@Implements(SurfaceView.class)
	public static class Surfaces extends ShadowSurfaceView {
		@Implementation
		@Override
		protected void onAttachedToWindow() {
			FakeSurfaceHolder holder = getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
			}
		}
	}

	@Implements(Camera.class)
	public static class Cameras extends ShadowCamera {
		@RealObject
		Camera camera;

		@Implementation
		protected static int getNumberOfCameras() {
			return 2;
		}

		@Implementation
		protected static void getCameraInfo(int id, Camera.CameraInfo info) {
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			info.orientation = 90;
		}

		@Implementation
		@Override
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			parameters.set("preview-size-values", "320x240,640x480,720x480,800x480");
			return parameters;
		}

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			if (shutter != null)
				shutter.onShutter();
			Bitmap frame = Bitmap.createBitmap(80, 48, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.GRAY);
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 80, picture);
			if (jpeg != null)
				jpeg.onPictureTaken(picture.toByteArray(), camera);
		}
	}

	@Implements(CamcorderProfile.class)
	public static class Camcorder extends ShadowCamcorderProfile {
		@Implementation
		protected static boolean hasProfile(int cameraId, int quality) {
			return quality == CamcorderProfile.QUALITY_480P || quality == CamcorderProfile.QUALITY_LOW;
		}

		@Implementation
		protected static CamcorderProfile get(int cameraId, int quality) {
			return createProfile(30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
					2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1);
		}
	}

	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try {
				FileOutputStream out = new FileOutputStream(getOutputPath());
				out.write(("recorded " + System.currentTimeMillis()).getBytes("UTF-8"));
				out.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void setDataSource(String path) throws IOException {
			if (!new File(path).isFile())
				throw new FileNotFoundException(path);
			if (getMediaInfo(DataSource.toDataSource(path)) == null)
				addMediaInfo(DataSource.toDataSource(path), new MediaInfo(3000, 0));
			super.setDataSource(path);
		}
	}

	@Implements(Resources.class)
	public static class Names extends ShadowResources {
		@RealObject
		Resources resources;

		@Implementation
		protected int getIdentifier(String name, String defType, String defPackage) {
			return Reflector.reflector(ResourcesReflector.class, resources)
					.getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
		}

		@ForType(Resources.class)
		interface ResourcesReflector {
			@Direct
			int getIdentifier(String name, String defType, String defPackage);
		}
	}

	@Implements(ImageView.class)
	public static class Images extends ShadowView {
		@RealObject
		ImageView view;

		@Implementation
		protected void setImageURI(Uri uri) {
			if (uri != null && "file".equals(uri.getScheme()))
				view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
			else
				Reflector.reflector(ImageViewReflector.class, view).setImageURI(uri);
		}

		@ForType(ImageView.class)
		interface ImageViewReflector {
			@Direct
			void setImageURI(Uri uri);
		}
	}
}
