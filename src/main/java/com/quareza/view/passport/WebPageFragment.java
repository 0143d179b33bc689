/*
 * Shows the page at the link from the fragment arguments in a WebView with JavaScript and zoom
 * controls on. A loading dialog appears while the page loads, and PageLoadClient dismisses it when
 * loading finishes. The layout's button runs the click listener set beforehand, and each stop
 * notifies the close listener.
 */
package com.quareza.view.passport;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.quareza.R;
import com.solvanex.component.api.ProgressDialogs;

public class WebPageFragment extends Fragment {
    
    
    
    /**
     * Package-private so that PageLoadClient can dismiss it.
     */
    ProgressDialog loadingDialog;
    private String linkUrl;
    private PageCloseListener closeListener;
    private View.OnClickListener buttonClickListener;
    
    public void setButtonClickListener(View.OnClickListener clickListener){
        this.buttonClickListener = clickListener;
    }
    
    
    public void setCloseListener(PageCloseListener closeListener){
        this.closeListener = closeListener;
    }
    
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, and the URL comes from their "LINK_STRING" entry.
        linkUrl = getArguments().getString("LINK_STRING");
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.web_page_layout, null);
    loadingDialog = ProgressDialogs.createProgressDialog(this.getActivity(), null);
    WebView webView = (WebView) view.findViewById(R.id.webview);
    Button thumbnailClick = (Button) view.findViewById(R.id.fetch_thumbnail);
    // The listener must be set before the view is created, because it is attached only here.
    thumbnailClick.setOnClickListener(buttonClickListener);
    loadingDialog.show();
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.loadUrl(linkUrl);
    // Loading is asynchronous, so the client is in place before the page-finished callback arrives
    // on this thread.
    webView.setWebViewClient(new PageLoadClient(this));
    return view;
  }

  @Override
  public void onStop() {
      super.onStop();
     // Called on every stop, not only on removal, and the close listener must have been set.
     closeListener.onClosed();
  }
}
