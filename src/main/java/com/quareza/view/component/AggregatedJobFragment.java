/*
 * Shows one job's external posting inside a WebView, under a header with the company name, a back
 * button and a save button. The host must call setJob and setBackListener before the view is
 * created, because onCreateView reads job and attaches backListener there. Saving goes through the
 * current user reported by MainActivity; with nobody signed in, a dialog offers login or
 * registration instead. While a page loads, the progress bar and list view are shown, and both are
 * hidden when it finishes.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.model.Job;
import com.quareza.view.user.LoginActivity;
import com.quareza.view.user.RegisterActivity;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.ProgressDialogs;

public class AggregatedJobFragment extends Fragment {

    public static String companyBaseUrl = ApiClient.BASE_URL + "/company/";
    public static String TAG = "AggregatedWebView";
    WebView webView;
    private View rootView;
    TextView titleView;
    Button saveButton;
    ProgressBar progressBar;
    ListView listView;
    ProgressDialog progressDialog;
    ImageButton backButton;
    /**
     * Set through setJob. onCreateView, onResume and the save listener all dereference it, so it
     * must be non-null before the view is built.
     */
    Job job;

    /**
     * Attached to the back button only inside onCreateView, so setting it after the view exists
     * does not change that button.
     */
    private View.OnClickListener backListener;

    /**
     * The signed-in check runs on every tap, so the result follows whatever MainActivity reports
     * at the moment of the tap.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            if (MainActivity.getCurrentUser() == null) {
                showMessageDialog(view, getResources().getString(R.string.global_save_conform));
            } else {
                MainActivity.getCurrentUser().saveJob(getActivity(), job);
                // After a save the button shows the delete label.
                saveButton.setText(R.string.fra_career_app_btn_del_text);
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

    };

    public void setBackListener(View.OnClickListener listener) {
        backListener = listener;
    }

    /**
     * Builds a titleless dialog from dialog_global_alert, sized to its content, with msg as the
     * text. The view argument only supplies a Context for the inflater. Cancel closes the dialog.
     * Login and register start their activities without dismissing it.
     */
    public void showMessageDialog(View view, String msg) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_global_alert, null);
        TextView message = (TextView) v.findViewById(R.id.message);
        message.setText(msg);

        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

        Button cancelButton = (Button) v.findViewById(R.id.dialog_cancel_button);
        Button loginButton = (Button) v.findViewById(R.id.dialog_login_button);
        Button registerButton = (Button) v.findViewById(R.id.dialog_register_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(registerIntent);
            }
        });
    }

    public void setJob(Job newJob) {
        job = newJob;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        com.localytics.android.u.a("Aggregated Job");

        // The inflated root is kept in a field and reused on later calls instead of being inflated
        // again. It is inflated with a null parent, so it gets no layout params from the
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.global_job_aggregated, null);
        }

        progressDialog = ProgressDialogs.createProgressDialog(getActivity(), null);
        progressDialog.setCancelable(false);

        listView = ((ListView) rootView.findViewById(R.id.list));
        progressBar = ((ProgressBar) rootView.findViewById(R.id.job_aggregated_progress));

        backButton = (ImageButton) rootView.findViewById(R.id.job_aggregated_back_button);
        backButton.setOnClickListener(backListener);

        saveButton = (Button) rootView.findViewById(R.id.job_aggregated_save_button);
        saveButton.setOnClickListener(saveListener);

        titleView = (TextView) rootView.findViewById(R.id.company_title_textview);
        // Needs job to be set already; with a null job this line throws.
        titleView.setText(job.getCompanyName());

        webView = (WebView) rootView.findViewById(R.id.job_aggregated_web);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(job.getExternalUrl());
        // onPageStarted and onPageFinished show and hide the progress bar and list view together,
        // so both track whether a page is loading.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }

            // Links followed inside the page load in this same WebView rather than in a browser.
            // Returning true tells the WebView the load has been handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // This client replaces the one set above, so the client with the empty progress callback
        // is the one in effect.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView web, int progress) {
            }

        });

        // Shown right away so the loading state is visible before onPageStarted fires for the
        // first load.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A blank page is loaded so the external page's scripts and media stop while paused. The
        // job URL is loaded again in onResume.
        webView.loadUrl("about:blank");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A view just created is already loading the job URL; a blanked one loads it again.
        if ("about:blank".equals(webView.getUrl())) {
            webView.loadUrl(job.getExternalUrl());
        }
    }
}
