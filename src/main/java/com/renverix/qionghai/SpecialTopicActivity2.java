/*
 * Shows a special-topic web page like the other topic screen, and also keeps a stack of the URLs
 * it loads so that sharing can target the page being viewed. The initial URL and every link caught
 * by shouldOverrideUrlLoading are pushed, and each web back step pops one entry. showShare peeks
 * at the top entry. If it is a share page, that URL is shared along with an image taken from its
 * shareImgUrl parameter; otherwise the original URL and picture extras are used.
 */
package com.renverix.qionghai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renverix.base.BaseApplication;
import com.renverix.util.LogUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Stack;

public class SpecialTopicActivity2 extends AppCompatActivity {
    private String TAG = "SpecialTopicActivity";
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_share)
    Button btnShare;
    @BindView(R.id.wv_ztContent)
    WebView tbsContent;

    /**
     * Extra keys that callers must use when starting this activity.
     */
    public static String PARAM_COL_ID = "colId";
    public static String PARAM_TITLE = "title";
    public static String PARAM_PICTURE = "picture";
    public static String PARAM_URL = "url";

    String title;
    String imgUrl;
    String url;

    int colId;
    // 已加载页面的地址，用于分享当前页面
    Stack<String> stackUrl = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialtopic);
        ButterKnife.bind(this);
        ShareSDK.initSDK(this);
        BaseApplication.add(this);
        initView();

        Bundle bundle = getIntent().getExtras();
        colId = bundle.getInt(PARAM_COL_ID);
        title = bundle.getString(PARAM_TITLE);
        imgUrl = bundle.getString(PARAM_PICTURE);
        LogUtil.d(TAG, "colId:" + colId + ",title:" + title + ",picture:" + imgUrl);
        tvTitle.setText(title);
        url = bundle.getString(PARAM_URL);
        // The entry URL goes to the bottom of the stack, so that it is the last entry popped when
        // navigating back.
        if (!TextUtils.isEmpty(url)) {
            stackUrl.push(url);
            tbsContent.loadUrl(url);
        }
    }

    private void initView() {
        WebSettings webSettings = tbsContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + "; "
                + "FUNOAPP" + "/" + BaseApplication.versionName);
        tbsContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every caught link is pushed before loading. Returning true keeps the WebView
                // from also loading it on its own.
                stackUrl.push(url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {}
        });
        tbsContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String newTitle) {
                super.onReceivedTitle(webView, newTitle);
                // Stored in the field as well as the header, so a later share uses the current
                // page's title.
                title = newTitle;
                tvTitle.setText(title);
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (tbsContent.canGoBack()) {
                    // The goBack here and the pop below move together, keeping the stack's top in
                    // step with the page shown.
                    tbsContent.goBack();
                    // Pages reached without the override hook (redirects, in-page links) have no entry.
                    if (!stackUrl.empty()) stackUrl.pop();
                } else {
                    finish();
                }
                break;
            case R.id.btn_share:
                showShare();
                break;
        }
    }


    /**
     * For example, a top entry containing "/share" and "shareImgUrl=IMG" shares that URL with the
     * image IMG. Adding 12 skips the length of "shareImgUrl=", so everything after the key,
     * including any later parameters, becomes the image link. An empty stack or a top entry
     * without "/share" falls back to the url and picture extras.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        String shareUrl;
        String shareImgUrl;
        if (stackUrl.empty() || !stackUrl.peek().contains("/share")) {
            shareUrl = url;
            shareImgUrl = imgUrl;
        } else {
            shareUrl = stackUrl.peek();
            int posImgUrl = shareUrl.indexOf("shareImgUrl=");
            if (posImgUrl > -1) {
                shareImgUrl = shareUrl.substring(posImgUrl + 12);
            } else {
                shareImgUrl = imgUrl;
            }
        }
        LogUtil.d(TAG, "shareUrl=" + shareUrl);
        LogUtil.d(TAG, "shareImgUrl=" + shareImgUrl);
        oks.setTitleUrl(shareUrl);
        oks.setImageUrl(shareImgUrl);
        oks.setUrl(shareUrl);
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && tbsContent.canGoBack()) {
            tbsContent.goBack();
            // The hardware back key pops the stack the same way the on-screen back button does, so
            // both paths keep it in step.
            if (!stackUrl.empty()) stackUrl.pop();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * ShareSDK.stopSDK pairs with initSDK in onCreate, and the WebView's children are removed
     * before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK();
        tbsContent.removeAllViews();
        tbsContent.destroy();
    }
}
