/*
 * Dismisses the web page fragment's loading dialog once the WebView reports that a page has
 * finished loading.
 */
package com.quareza.view.passport;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {
    
    final WebPageFragment fragment;
    
    PageLoadClient(WebPageFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.loadingDialog.dismiss();
    }
    
    
   

}
