/*
 * Shows one fixed remote web page in an embedded browser view, keeping the view hidden behind a
 * loading layout while a page loads. initView enables JavaScript and DOM storage, turns off saved
 * form data, attaches the client and starts the load. The client swaps visibility on page start
 * and finish, and onDestroy releases the view.
 */
package com.renverix.qionghai;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.renverix.base.BaseFragment;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NewHuaFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.linear)
    LinearLayout linear;
    private String urlPath = "http://720yun.com/t/83ejO5smzO6?from=timeline&pano_id=2474814";

    @Override
    public int getLayoutID() {
        return R.layout.fragment_new_hua;
    }

    @Override
    public void initView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        // Set before loadUrl so that the first page's start and finish events reach the visibility
        // toggling.
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(urlPath);
        //刷新
        webView.reload();
    }
    private class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every navigation, including links followed inside the view, so each new
            // page hides the view again until it finishes.
            webView.setVisibility(View.GONE);
            linear.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            linear.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links open inside this same view, keeping the user in the fragment.
            webView.loadUrl(url);
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
    @Override
    public void onDestroy() {
        // The view is destroyed before super.onDestroy; the null check skips destroy when no view
        // is bound.
        if(webView!=null){
            webView.destroy();
        }
        super.onDestroy();
    }
}
