/*
 * Shows a company's page in a WebView loaded from baseUrl plus the job's team id, with back,
 * contact and follow buttons over it. onCreateView reads the job at once, so setJob must be called
 * before the view is created, and the listener setters should be called first as well. Contact
 * forwards the company name to the ContactCallback. Follow shows a login dialog when no user is
 * set; otherwise it toggles the follow on the server and mirrors the result in the button text,
 * the status view and MainActivity's current user's followed team ids. A progress bar and a
 * placeholder list cover the page while it loads, and onPause/onResume blank and reload it.
 */
package com.quareza.view.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.model.Job;
import com.quareza.model.User;
import com.quareza.view.user.LoginActivity;
import com.quareza.view.user.RegisterActivity;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.ProgressDialogs;
import com.localytics.android.u;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyProfileFragment extends Fragment {
	/**
	 * Null means nobody is signed in, so the follow button shows the login dialog instead of
	 * calling the server.
	 */
	User user;
	ContactCallback listener;
	
	private View.OnClickListener backListener;
	
	/**
	 * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
	 */
	private View rootView;
	TextView nameView;
	WebView webView;
	Button contactButton;
	Button followButton;
	ImageButton backButton;
	
	/**
	 * Placeholder mask shown with the progress bar while a page loads and hidden when it finishes.
	 */
	ListView listView;
	ProgressBar progressBar;
	Job job;
	ProgressDialog progressDialog;
	TextView followStatusView;
	
	/**
	 * Computed once at class load; the page URL is baseUrl + team id + "?device=app", so team 42
	 * gives BASE_URL + "/company/42?device=app".
	 */
	public static String baseUrl;
	
	static {
		baseUrl = ApiClient.BASE_URL + "/company/";		
	}
	
	public void setBackListener(View.OnClickListener listener) {
		backListener = listener;
	}
    
	/**
	 * Builds an untitled dialog from include_login_dialog showing desc; v is used only to reach a
	 * context for the inflater. Cancel closes the dialog, while login and register start their
	 * activities.
	 */
	public void showLoginDialog(View v, String desc) {
        final Dialog dialog = new Dialog(getActivity(), R.style.alertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.include_login_dialog, null);
        TextView text = (TextView) view.findViewById(R.id.dialog_description);
        text.setText(desc);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Wrap-content width and height size the dialog window to its inflated layout rather than
        // the theme's default size.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        
        dialog.show();
        
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
        Button loginBtn = (Button) view.findViewById(R.id.dialog_button);
        Button registerBtn = (Button) view.findViewById(R.id.dialog_register);
        
        cancelBtn.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			dialog.cancel();
    		}
    	});
        
        loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
        
        registerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RegisterActivity.class);
				startActivity(intent);
			}
		});
    }
	
	/**
	 * The follow callback writes to this view on success, so it must be set before a follow toggle
	 * can complete.
	 */
	public void setFollowStatusView(TextView v) {
		followStatusView = v;
	}
	
	public void setJob(Job job) {
		this.job = job;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public void setListener(ContactCallback listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Requires both listener and job to be set before the button is clicked.
	 */
	private OnClickListener contactListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.onContact(job.getCompanyName());
		}
	};
	
	private OnClickListener followListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (user == null) {
				showLoginDialog(v, getResources().getString(R.string.follow_company_auth_questions));
			} else {
				// The dialog is non-cancelable, so it stays up until one of the two callbacks
				// below dismisses it.
				progressDialog.show();
				// The email is lowercased before being sent with the password and the job's team
				// id.
				user.toggleFollowTeam(user.getEmailAddress().toLowerCase(), user.getPassword(), job.getTeamId(), new User.CallbackListener() {
					@Override
					public void onFailure(int code) {
						progressDialog.dismiss();
						Toast.makeText(getActivity(), R.string.follow_failed, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(JSONObject response) {
						progressDialog.dismiss();
						try {
							// A reply without success only shows the failure toast; the button,
							// status view and stored ids stay unchanged.
							if (!response.getBoolean("success")) {
								Toast.makeText(getActivity(), R.string.follow_failed, Toast.LENGTH_SHORT).show();
								return;
							}
							
							
							// The id list comes from MainActivity's current user, not the user
							// field. The id is added only when absent, so repeated "on" replies
							// never duplicate it. A null list is skipped, but the texts still
							// update.
							ArrayList<Long> teamIds = MainActivity.getCurrentUser().getFollowingTeamIds();
							if ((response.getBoolean("on"))) {
								followButton.setText(R.string.already_following);
								followStatusView.setText(R.string.following);
								if (teamIds != null && !teamIds.contains(job.getTeamId())) {
									teamIds.add(job.getTeamId());
									
									MainActivity.getCurrentUser().setFollowingTeamIds(teamIds);
								}
							} else {	
								followButton.setText(R.string.follow);
								followStatusView.setText(R.string.notfollowing);
								if (teamIds != null && teamIds.contains(job.getTeamId())) {
									// Removing at the index found by indexOf drops the first
									// matching team id.
									int pos = teamIds.indexOf(job.getTeamId());
									teamIds.remove(pos);
									
									MainActivity.getCurrentUser().setFollowingTeamIds(teamIds);
								}
							}
						
						} catch(JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		u.a("Company Profile");
		
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_company, null);
		}
		
		nameView = (TextView) rootView.findViewById(R.id.company_name);
		nameView.setText(job.getCompanyName());
		
		// Recreated on each view creation and made non-cancelable so the user cannot dismiss it
		// while a toggle is pending.
		progressDialog = ProgressDialogs.createProgressDialog(getActivity(), null);
	    progressDialog.setCancelable(false);
	    
		listView = (ListView) rootView.findViewById(R.id.companyPlaceholderMask);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
		backButton = (ImageButton) rootView.findViewById(R.id.back_btn);
		contactButton = (Button) rootView.findViewById(R.id.contact_btn);
		followButton = (Button) rootView.findViewById(R.id.follow_btn);		
		backButton.setOnClickListener(backListener);
		followButton.setOnClickListener(followListener);
		contactButton.setOnClickListener(contactListener);
		
		webView = (WebView) rootView.findViewById(R.id.companyWebView);
		final WebSettings wSettings = webView.getSettings();
		wSettings.setJavaScriptEnabled(true);
		wSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		webView.loadUrl(baseUrl + job.getTeamId() + "?device=app");
		webView.setWebViewClient(new WebViewClient() {
			@Override
		    public void onPageFinished(WebView view, String url) {
		    	progressBar.setVisibility(View.INVISIBLE);
		    	listView.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// On each page start, the contact and follow buttons are hidden when the URL
				// contains the checked host fragment and shown otherwise. The loading cover then
				// reappears until onPageFinished hides it.
				if (url.contains("m.facebook")) {
					contactButton.setVisibility(View.GONE);
					followButton.setVisibility(View.GONE);
				} else {
					contactButton.setVisibility(View.VISIBLE);
					followButton.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
			}
			
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Every link is loaded inside this WebView and reported as handled, so navigation
		        // never leaves the fragment.
		        view.loadUrl(url);
		        return true;
		    }
		});
		
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

			}
		});		
		
		
		// Shown immediately so the cover is visible before the first onPageStarted arrives.
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		
		// The button reads already_following only when the current user's followed ids contain
		// this team; otherwise it keeps its layout text.
		if (MainActivity.getCurrentUser() != null) {
			if (MainActivity.getCurrentUser().getFollowingTeamIds().size() > 0 && 
				MainActivity.getCurrentUser().getFollowingTeamIds().contains(job.getTeamId())) {
				followButton.setText(R.string.already_following);
			}
		}
		
		return rootView;
	}
	
	private WebChromeClient chromeClient = new WebChromeClient() {
		public void onShowCustomView(View view, CustomViewCallback callback) {

		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// Blanking the page on pause stops the company page from running. It reloads in onResume.
		webView.loadUrl("about:blank");
	}

	@Override
	public void onResume() {
		super.onResume();
		// A view just created is already loading the page; a blanked one loads it again.
		if ("about:blank".equals(webView.getUrl())) {
			webView.loadUrl(baseUrl + job.getTeamId() + "?device=app");
		}
	}

}
