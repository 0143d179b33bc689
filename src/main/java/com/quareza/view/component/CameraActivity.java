/*
 * Full-screen photo screen that shows a live camera preview, takes a picture when the capture
 * button is pressed, switches between the front and back cameras, and closes on the finish button.
 * surfaceCreated opens the back camera and picks a preview size from a fixed list of pixel areas.
 * surfaceDestroyed releases the camera. The JPEG data goes to a PhotoCallback built with this
 * activity. The path extra read in onCreate is kept in a field. cameraFacing records which camera
 * openCamera was last asked for, and switchCamera uses it to decide which way to turn.
 */
package com.quareza.view.component;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.quareza.R;

import java.io.IOException;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	
	SurfaceView previewView;
	Camera camera;
	String path;
	/**
	 * -1 until openCamera first runs, then 1 (front) or 2 (back), as requested.
	 */
	int cameraFacing = -1;
	/**
	 * Set only while null, so the size found by the first surfaceCreated is kept for later surface
	 * recreations and camera switches.
	 */
	Size previewSize = null;
	
	// type 1 opens the front camera, type 2 the back camera
	private Camera openCamera(int type){
		int numberOfCameras = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();
		int frontCameraID = -1, backCameraID = -1;
		// If several cameras face the same way, the one with the highest index is remembered.
		for ( int i = 0 ; i < numberOfCameras ; ++i ){
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT){
				frontCameraID = i;
			} else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK){
				backCameraID = i;
			}
		}
		// Stored before the open, so cameraFacing holds the request even when no such camera
		// exists and null is returned; any type other than 1 or 2 also returns null.
		this.cameraFacing = type;
		if ( type == 1 && frontCameraID != -1 ) {	
			return Camera.open(frontCameraID);
		}else if ( type == 2 && backCameraID != -1 ){
			return Camera.open(backCameraID);
		} else {
			return null;
		}
		
	}
	
	/**
	 * The current camera is released before the other one is opened, because Camera.open fails
	 * while the device is still held. With no camera facing the other way, the released one is
	 * opened again. This reuses the previewSize chosen in surfaceCreated where the camera supports
	 * it, so it must only run after that.
	 */
	final void switchCamera() throws IOException{
		camera.stopPreview();
		camera.release();
		if ( cameraFacing == 1 ) {
			camera = openCamera(2);
		} else if ( cameraFacing == 2 ){
			camera = openCamera(1);
		}
		if ( camera == null )
			camera = openCamera(cameraFacing == 1 ? 2 : 1);
		
		Camera.Parameters cameraParam = camera.getParameters();
		// The display orientation is not a Parameters field, so it is applied to the camera
		// directly; 90 degrees suits a portrait preview.
		camera.setDisplayOrientation(90);
		// contains depends on Size.equals comparing width and height; if the new camera lacks the
		// size, its own defaults are kept.
		if ( cameraParam.getSupportedPreviewSizes().contains(previewSize) ) {
			cameraParam.setPreviewSize(previewSize.width, previewSize.height);
			cameraParam.setPictureSize(previewSize.width,previewSize.height);
		}
		cameraParam.setJpegQuality(80);
		
		// Parameters are applied before the preview display is attached and the preview is
		// started.
		camera.setParameters(cameraParam);
		camera.setPreviewDisplay(previewView.getHolder());
		camera.startPreview();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Bundle bundle = getIntent().getExtras();
		// getExtras is dereferenced directly, so the launching intent must carry extras.
		path = bundle.getString("path");
		
		Button finishButton = (Button)findViewById(R.id.finishButton);
		ImageView shootButton = (ImageView)findViewById(R.id.capture_button);
		ImageView switchButton = (ImageView)findViewById(R.id.switch_button);
		
		shootButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				// There is no raw-data callback; the shutter callback only plays a sound effect,
				// and the JPEG bytes go to PhotoCallback.
				camera.takePicture(new ShutterCallback(){

					@Override
					public void onShutter() {
						((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
					}
					
				},null,new PhotoCallback(CameraActivity.this));
			}
		});
		
		finishButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				CameraActivity.this.finish();
			}
		});
		
		switchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					switchCamera();
				} catch (IOException e) {
					// An IOException from attaching the preview display is only printed.
					e.printStackTrace();
				}
				
			}
		});
		
		previewView = (SurfaceView) findViewById(R.id.previewView);
		// Push-buffer surfaces are what camera previews needed on older Android versions.
		previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewView.getHolder().setKeepScreenOn(true);
		// With this activity as the callback, the surface lifecycle drives opening and releasing
		// the camera.
		previewView.getHolder().addCallback(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try{

				// The back camera is always tried first; if none exists, camera is null and the
				// next call throws into the catch below.
				camera = openCamera(2);
				Camera.Parameters cameraParam = camera.getParameters();
				camera.setDisplayOrientation(90);
			
				
				// The first size in list order whose area is in the table wins; break only leaves
				// the switch, and the null check stops later matches. For example 1024 x 768 =
				// 786432 matches.
				List<Size> sizes = camera.getParameters().getSupportedPreviewSizes();
				for ( int i = 0 ; i < sizes.size() ; i ++ ) {
					if ( previewSize == null ) {
						switch ( sizes.get(i).width * sizes.get(i).height ) {
							case 921600:previewSize = sizes.get(i);break;	//1440 * 640
							case 786432:previewSize = sizes.get(i);break;	//1024 * 768
							case 1310720:previewSize = sizes.get(i);break;	//1280 * 1024
							case 1024000:previewSize = sizes.get(i);break;	//1280 * 800
							case 288000:previewSize = sizes.get(i);break;	//800 * 360
							case 384000:previewSize = sizes.get(i);break;	//800 * 480
						}
					}
				}
				// With no size of a listed area, the camera's current preview size is kept.
				if ( previewSize == null )
					previewSize = cameraParam.getPreviewSize();
				// The picture size is set to the same width and height as the preview.
				cameraParam.setPreviewSize(previewSize.width, previewSize.height);
				cameraParam.setPictureSize(previewSize.width,previewSize.height);
				cameraParam.setJpegQuality(80);
				camera.setParameters(cameraParam);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
		}catch(Exception e ) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if ( camera != null ) {
			// Nulling the field lets the next surfaceCreated open a fresh camera.
			camera.release();
			camera = null;
		}
	}
}
