/*
 * Loads one fixed page in the SDK WebView with JavaScript and DOM storage on. While each page
 * loads, the WebView is hidden and the linear layout shown in its place, and they swap back when
 * loading finishes. Links open in this same WebView, which is destroyed with the fragment.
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

/**
 * 官方微博：在 X5 WebView 中显示新浪微博页面
 */
public class WeiboEmbedFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.linear)
    LinearLayout linear;
    private String urlPath = "http://m.weibo.cn/";

    @Override
    public int getLayoutID() {
        return R.layout.fragment_new_hua;
    }

    @Override
    public void initView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
                // Loading the link here keeps navigation inside this WebView instead of handing it
                // to another app.
                webView.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl(urlPath);
    }

    @Override
    public void onDestroy() {
        // Null when the view was never created, since ButterKnife binds the field only in
        // onCreateView.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
