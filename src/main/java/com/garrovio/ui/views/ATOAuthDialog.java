/*
 * A full-screen translucent dialog that loads an authorization URL in a WebView and reports the
 * outcome to an ATOAuthDialogListener. onCreate builds the frame, creates the hidden close image,
 * runs setupViews to add the WebView and start loading, then layers the close image on top. A
 * progress dialog covers each page load, and the first finished page reveals the WebView and close
 * image. For the twitter service, a page starting at the configured callback URL ends the flow
 * with onAuthViewComplete. The close image and the back key report onAuthViewCancel.
 */
package com.garrovio.ui.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrovio.core.Config;
import com.garrovio.models.ATService;
import com.garrovio.utils.ATUtil;
import com.facebook.android.Util;

public class ATOAuthDialog extends Dialog {
	
	static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
	static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
	
	/** For logging purpose */
	private static final String TAG = "OAuth dialog";
	
	private String mUrl;
	private FrameLayout mFrameLayout;

	private ProgressDialog mProgressDialog;
	
	WebView mWebView;
	ATOAuthDialogListener mListener;
	ImageView mCloseImageView;
	ATService mService = null;
	
	/**
	 * The translucent, no-title theme lets the frame added in onCreate cover the screen. The url
	 * is not loaded here but once onCreate calls setupViews.
	 */
	public ATOAuthDialog(Context context, String url, ATService service, ATOAuthDialogListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mUrl = url;
		mService = service;
		mListener = listener;
	}
	
	/**
	 * A tap reports the cancel to the listener before dismissing. The image starts invisible and
	 * is shown only in onPageFinished, so it never floats over an empty screen.
	 */
	private void createCloseImage() {
		mCloseImageView = new ImageView(getContext());
		
		mCloseImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onAuthViewCancel();
				ATOAuthDialog.this.dismiss();
			}
		});
		Resources r = getContext().getResources();
		Drawable drawable = r.getDrawable(ATUtil.getResourseIdByName(getContext(), "drawable", "close"));
		mCloseImageView.setImageDrawable(drawable);
		mCloseImageView.setVisibility(View.INVISIBLE);		
	}
	
	
	/**
	 * requestWindowFeature only works before content is added, and the wrapper goes into
	 * mFrameLayout, so onCreate must create the frame and call this before addContentView.
	 */
	private void setupViews () {
		// remove any activity title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout webWrapper = new LinearLayout(getContext());

		mWebView = new WebView(getContext());
		
		// clear cache
		mWebView.clearCache(true);
		mWebView.clearHistory();
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i(TAG,"On receive error");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG,"Should over ride url loading " + url);
				// Returning false lets the WebView follow every redirect itself, so each step
				// passes through onPageStarted, where the callback URL is caught.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressDialog(getContext().getString(
						ATUtil.getResourseIdByName(getContext(), "string", "loading_please_wait_msg")));

				// handle special cases for twitter
				if (mService.getCode().compareTo("twitter") == 0) {
					// On a match, loading stops, the progress dialog closes, and the query values
					// parsed by Util.parseUrl go to the listener before dismissal. Other URLs just
					// keep loading.
					if (url.startsWith(Config.configObject().getTwitterCallbackUrl())) {
						Bundle bundle = Util.parseUrl(url);
						mWebView.stopLoading();
						stopProgressDialog();
						mListener.onAuthViewComplete(bundle);
						ATOAuthDialog.this.dismiss();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				stopProgressDialog();
				
				mWebView.setVisibility(View.VISIBLE);
				mCloseImageView.setVisibility(View.VISIBLE);
				Log.i(TAG,"On page finished");
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		webWrapper.setPadding(15, 15, 15, 15);
		webWrapper.addView(mWebView);

		mFrameLayout.addView(webWrapper);
		// Kept hidden until onPageFinished, so a blank or half-drawn page is never shown.
		mWebView.setVisibility(View.INVISIBLE);
	}
	
    final void showProgressDialog(String message) {

    	// Closing any earlier dialog first means a chain of redirects, each calling onPageStarted,
    	// leaves one progress dialog on screen rather than a stack.
    	stopProgressDialog();

        mProgressDialog = ProgressDialog.show (getContext(),
        		"", 			// title string
        		message);		// message
        mProgressDialog.setCancelable(true);
    }    	

    final void stopProgressDialog() {
    	if (mProgressDialog != null) {
    		mProgressDialog.dismiss();
    		mProgressDialog = null;
    	}
    }
	
	public void onBackPressed() {
		mListener.onAuthViewCancel();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// frame layout holding the web view wrapper and mCloseImageView
        mFrameLayout = new FrameLayout(getContext());
		createCloseImage();
		mCloseImageView.getDrawable().getIntrinsicWidth();
		setupViews ();
		mFrameLayout.addView(mCloseImageView, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		WindowManager wm = getWindow().getWindowManager();
		Display d = wm.getDefaultDisplay();
		addContentView(mFrameLayout,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, d.getHeight()));	
	}
}
