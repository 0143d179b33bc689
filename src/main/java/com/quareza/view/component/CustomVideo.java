/*
 * Full-screen screen that records a video answer to a question. It shows the question as a toast
 * and as text, previews the front camera (or the default camera if there is none), and records to
 * the path extra with a MediaRecorder whose profile comes from chooseProfile. recordListener
 * switches on the button's text. The first press sets up the recorder and starts recordingTask on
 * a new thread. The other branch stops recording, sets result code 20, releases the recorder,
 * relocks the camera and finishes. surfaceCreated opens the camera, surfaceChanged configures it
 * and starts the preview, surfaceDestroyed releases it, and onDestroy frees any recorder that is
 * left.
 */
package com.quareza.view.component;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quareza.R;

import java.io.IOException;
import java.util.List;

public class CustomVideo extends Activity implements SurfaceHolder.Callback {
    
	SurfaceView previewView;
	Camera camera;
	TextView statusView, hintView, durationView, infoView, questionView;
	Button toggleButton, cancelButton, recordButton;
	RelativeLayout controlsPanel;
	
	String question, outputPath, questionText;
	/**
	 * Length limit in seconds from the intent; 0 means no maximum duration is set.
	 */
	int questionLength;
	
	MediaRecorder recorder;
	
	/**
	 * Created together with the activity; setRunning(false) is how both stop paths end it.
	 */
	VideoTimer recordingTask = new VideoTimer(this);
	
	/**
	 * Reassigned on each surfaceChanged whenever a supported size matches the profile's area; it
	 * keeps its old value otherwise.
	 */
	Size previewSize = null;

	/**
	 * Profiles are tried in the order 480p, 720p, high, then low. The low profile is taken without
	 * a hasProfile check. They are those of the camera surfaceCreated opens: the front one, else
	 * camera 0 (with no front camera, the first back one).
	 */
	final CamcorderProfile chooseProfile() {
		// A missing front camera (-1) becomes id 0, the same camera that surfaceCreated's
		// Camera.open() normally returns.
		int cameraId = Math.max(findFrontCameraId(), 0);
		if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
			return CamcorderProfile.get( cameraId, CamcorderProfile.QUALITY_480P);
		} else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
			return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
		} else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
			return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
		} else {
			return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
		}
	}
	
	private int findFrontCameraId(){
        
        CameraInfo cameraInfo = new CameraInfo();
        int camID = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for ( int i = 0 ; i < numberOfCameras ; ++i ){
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT){
                camID = i;
                break;
            }
        }
        return camID;
    }
	
	View.OnClickListener recordListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {
			Button button = (Button)view;
			// The recorder's state is read from the button label: text equal to Start_Recording
			// means not yet started.
			if (button.getText().equals(getResources().getString(R.string.Start_Recording))) {
				button.setText(R.string.Recording_Progress);
				button.setEnabled(false);
				
				//start 
				
				if ( recorder == null )
					recorder = new MediaRecorder();
				// MediaRecorder can only take the camera after it is unlocked; it is locked again
				// in the stop path.
				camera.unlock();

				recorder.setCamera(camera);
				// Sources are set before setProfile because setProfile also sets the output format
				// and encoders, which MediaRecorder requires after its sources.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				CamcorderProfile profile = chooseProfile();
				if (profile != null)
					recorder.setProfile(profile);
				
				recorder.setPreviewDisplay(previewView.getHolder().getSurface());
				if ( questionLength != 0 )
					recorder.setMaxDuration(questionLength * 1000);
				recorder.setOutputFile(outputPath);
				// Stored in the output file as a 270-degree rotation for players to apply.
				recorder.setOrientationHint(270);
				
				
				
				// A new thread runs recordingTask on every start.
				new Thread(recordingTask).start();
			}else{
				
				
				//stop and save
				
				
				recordingTask.setRunning(false);
				
				Intent returnIntent = new Intent();
	            // The result is set before stopping, so it is in place even if stop throws.
	            setResult(20, returnIntent);
	            
	            try{
	            	// MediaRecorder.stop throws a RuntimeException when no valid data was
	            	// recorded.
	            	recorder.stop();
	            	
	            }catch (RuntimeException ex) {
	            	// a failed stop is ignored; the recorder is released below
	            } finally {
	            	if ( recorder != null ) {
	            		recorder.reset();
	            		recorder.release();
	            		recorder = null;
	            	}
	            	if( camera != null) {
	            		// Locking hands the camera back to this activity once the recorder has let
	            		// go of it.
	            		camera.lock();
	            	}
	            }
	            
				finish();
			}
			// Runs after either branch, so the cancel button disappears once recording begins.
			cancelButton.setVisibility(View.GONE);
		}
		
	};
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View arg0) {
			finish();
		}
		
	};
	
	View.OnClickListener toggleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Button button = (Button)view;
			// Which way to toggle is read from the button's own text.
			if (button.getText().equals(getResources().getString(R.string.Hide))) {
				controlsPanel.setVisibility(View.GONE);
				button.setText(R.string.Show);
			}else{
				controlsPanel.setVisibility(View.VISIBLE);
				button.setText(R.string.Hide);
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customvideo);
		
		Bundle bundle = getIntent().getExtras();
        outputPath = bundle.getString("path");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        question = getIntent().getExtras().getString("question");
        // getInt returns 0 when the extra is absent, which leaves recording with no length limit.
        questionLength = getIntent().getExtras().getInt("questionLength");
        questionText = getIntent().getExtras().getString("questionText");
        
        Toast toast = Toast.makeText(getApplicationContext(), question, Toast.LENGTH_LONG);		
        // The toast is centred on the screen.
        toast.setGravity(Gravity.CENTER_HORIZONTAL
		        | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();

		toggleButton = (Button)findViewById(R.id.toggle);
		cancelButton = (Button)findViewById(R.id.cancel_button);
		recordButton = (Button)findViewById(R.id.record_button);
		hintView = (TextView)findViewById(R.id.hint);
		infoView = (TextView)findViewById(R.id.info);
		statusView = (TextView)findViewById(R.id.status);
		durationView = (TextView)findViewById(R.id.duration);
		controlsPanel = (RelativeLayout)findViewById(R.id.camera_controls);
		questionView = (TextView)findViewById(R.id.question);
		
		questionView.setText(questionText);
		
		toggleButton.setOnClickListener(toggleListener);
		cancelButton.setOnClickListener(cancelListener);
		recordButton.setOnClickListener(recordListener);
		
		previewView = (SurfaceView) findViewById(R.id.previewView);
		previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewView.getHolder().setKeepScreenOn(true);
		previewView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			Camera.Parameters cameraParam = camera.getParameters();
			// Any configuration other than landscape is treated as portrait, with the preview
			// turned 90 degrees.
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				cameraParam.set("orientation", "portrait");
				camera.setDisplayOrientation(90);
			} else {
				cameraParam.set("orientation", "landscape");
				camera.setDisplayOrientation(0);
			}
			
			// chooseProfile is called for each size. The last size whose area equals the profile's
			// frame area wins; with a 720 x 480 profile that area is 345600.
			List<Size> sizes = camera.getParameters().getSupportedPreviewSizes();
			for ( int i = 0 ; i < sizes.size() ; i ++ ) {
				CamcorderProfile profile = chooseProfile();
				if ( profile != null ) {
					if ( ( sizes.get(i).width * sizes.get(i).height ) == ( profile.videoFrameWidth * profile.videoFrameHeight ) ){
						previewSize = sizes.get(i);
					}
				}
			}
			
			// With no size of that area, the camera's current preview size is kept.
			if ( previewSize == null )
				previewSize = cameraParam.getPreviewSize();
			cameraParam.setPreviewSize(previewSize.width, previewSize.height);
			camera.setParameters(cameraParam);
			
			try {
				// If this fails, the camera is released and nulled, and the startPreview below
				// then throws into the outer catch, which only prints it.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				camera.release();
				camera = null;
			}
			
			camera.startPreview();
		}catch(Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		 
		// Camera.open() with no argument opens the first back-facing camera.
		int id = findFrontCameraId();
		if ( id == -1 )
			camera = Camera.open();
		else 
			camera = Camera.open(id);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if ( camera != null ) {
		    camera.release();         
		    camera = null;
		}
	}

	/**
	 * Leaving without stop ends the timer and resets and releases the recorder; no result is set.
	 */
	@Override
	protected void onDestroy() {
		// The timer is told to stop first so it ends even when the recorder was never created.
		recordingTask.setRunning(false);
		if ( recorder != null ) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}


}
