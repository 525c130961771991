/*
 * Shows a special-topic web page in the smtt WebView, using the column id, title, picture and URL
 * passed as intent extras. Links that point to a share page carrying a newsId open
 * NewsInfoActivity natively, and every other link loads in the same view. Each page title replaces
 * the header and becomes the share title. Back steps through web history before closing. Sharing
 * uses the current title with the original URL and picture, percent-encoding the picture's file
 * name when it contains Chinese characters.
 */
package com.renverix.qionghai;

import android.content.Intent;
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
import com.renverix.util.StringUtil;
import com.jaeger.library.StatusBarUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SpecialTopicActivity extends AppCompatActivity {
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

    /**
     * Starts as the title extra and is overwritten by each loaded page's title, which is what
     * showShare later uses.
     */
    String title;
    String imgUrl;
    String url;

    int colId;

    /**
     * The order matters: views are bound before initView configures the WebView, and the clients
     * and user agent are set before the first loadUrl so that the first page uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialtopic);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg),0);
        ButterKnife.bind(this);
        ShareSDK.initSDK(this);
        BaseApplication.add(this);
        initView();

        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the column id is absent; colId is only logged here.
        colId = bundle.getInt(PARAM_COL_ID);
        title = bundle.getString(PARAM_TITLE);
        imgUrl = bundle.getString(PARAM_PICTURE);
        LogUtil.d(TAG, "colId:" + colId + ",title:" + title + ",picture:" + imgUrl);
        tvTitle.setText(title);
        url = bundle.getString(PARAM_URL);
        // With a null or empty URL the WebView stays blank.
        if (!TextUtils.isEmpty(url))
            tbsContent.loadUrl(url);
    }

    private void initView() {
        WebSettings webSettings = tbsContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String ua = webSettings.getUserAgentString();
        // Appends "; FUNOAPP/" plus the app's versionName, so the pages receive this marker in the
        // user agent.
        webSettings.setUserAgentString(ua + "; FUNOAPP/" + BaseApplication.versionName);
        tbsContent.setWebViewClient(new WebViewClient() {
            // For a link containing "/share" the URL is split on "&", and a piece holding
            // "newsId=123" yields 123, which opens NewsInfoActivity with that id. Because indexOf
            // finds the key anywhere in a piece, "?newsId=123" also works. The last matching piece
            // wins. A piece such as "newsId=abc" makes parseInt throw, which ends the loop and is
            // logged; with no id found, the link loads in the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 分享链接中带有新闻ID时打开新闻详情
                if (url.contains("/share")) {
                    int newsId = 0;
                    try {
                        String[] paramArray = url.split("&");
                        for (String param : paramArray) {
                            if (param.contains("newsId=")) {
                                // Adding 7 skips the length of "newsId=", leaving only the value.
                                newsId = Integer.parseInt(param.substring(param.indexOf("newsId=") + 7));
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.e(TAG, ex.getMessage());
                    }
                    if (newsId != 0) {
                        Intent intent = new Intent(SpecialTopicActivity.this, NewsInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("newsId", newsId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    view.loadUrl(url);
                }
                // Always returns true, so the WebView never navigates on its own; every link
                // either was loaded above or left for the new activity.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }
        });
        tbsContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String newTitle) {
                super.onReceivedTitle(webView, newTitle);
                // Stored in the field as well as the header, so a later share uses the page's own
                // title.
                title = newTitle;
                tvTitle.setText(title);
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Steps back through pages opened inside the WebView first, and closes the screen
                // only when there is no history left.
                if (tbsContent.canGoBack()) {
                    tbsContent.goBack();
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
     * Only the last path segment is encoded. For example, a picture URL ending in "/img/图.png"
     * keeps "…/img/" and gets the file name as UTF-8 percent escapes. If encoding throws, a fixed
     * logo image is used instead. URLs without Chinese characters pass through unchanged.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // text是分享文本
        oks.setText(title);
        oks.setTitleUrl(url);
        if (StringUtil.isContainChinese(imgUrl)) {
            String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            String tempImgUrl = "";
            try {
                fileName = URLEncoder.encode(fileName, "UTF-8");
                tempImgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("/") + 1) + fileName;
            } catch (UnsupportedEncodingException e) {
                tempImgUrl = "http://app.newsportal.example:8081/hn/static/images/logo_top_4.png";
                e.printStackTrace();
            }
            oks.setImageUrl(tempImgUrl);
        } else {
            oks.setImageUrl(imgUrl);
        }
        oks.setUrl(url);
        oks.setSiteUrl(url);

// 启动分享GUI
        oks.show(this);
    }

    /**
     * Makes the hardware back key match the on-screen back button; with no web history left,
     * default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && tbsContent.canGoBack()) {
            tbsContent.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * ShareSDK.stopSDK pairs with the initSDK call in onCreate, and the WebView's children are
     * removed before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK();
        tbsContent.removeAllViews();
        tbsContent.destroy();
    }
}
