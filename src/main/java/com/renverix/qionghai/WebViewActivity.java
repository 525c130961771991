/*
 * Shows a web page for a news item, taken either from a URL passed in the intent or from a link
 * fetched by news ID, and offers sharing and in-page back navigation. onCreate sets up the view,
 * ShareSDK and the WebView settings. It then reads the newsId, title, picture and url extras into
 * fields that showShare reuses later. Without a url extra, getNewsInfo asks the server for the
 * item and showNewsInfo loads its external link. Back first walks the WebView history, and
 * onDestroy stops ShareSDK and destroys the WebView.
 */
package com.renverix.qionghai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renverix.api.NewsService;
import com.renverix.api.resp.NewsInfoResult;
import com.renverix.base.BaseApplication;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends AppCompatActivity {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.wv_newsContent)
    WebView tbsContent;
    @BindView(R.id.btn_share)
    Button btnShare;

    int newsId;
    String title;
    String url;
    String imgUrl;

    private String TAG = "WebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        ButterKnife.bind(this);
        ShareSDK.initSDK(this);
        BaseApplication.add(this);
        // initView runs before any loadUrl below, so JavaScript, DOM storage and in-view link
        // handling are already in place for the first page.
        initView();
        Bundle bundle = getIntent().getExtras();
        newsId = bundle.getInt("newsId");
        title = bundle.getString("title");
        imgUrl = bundle.getString("picture");
        LogUtil.d(TAG, "newsId:" + newsId + ",title:" + title + ",picture:" + imgUrl);
        url = bundle.getString("url");
        // A non-empty url extra wins; a url that is empty or absent falls through to fetching the
        // item by newsId.
        if(!TextUtils.isEmpty(url)) {
            tbsContent.loadUrl(url);
        } else {
            getNewsInfo(newsId);
        }

    }

    private void initView() {
        WebSettings webSettings = tbsContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File access is turned off while JavaScript and DOM storage are turned on.
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        tbsContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    private void getNewsInfo(int newsId) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<NewsInfoResult> call = newsService.getNews(newsId, Constants.AREA_NO);
        call.enqueue(new Callback<NewsInfoResult>() {
            @Override
            public void onResponse(Call<NewsInfoResult> call, Response<NewsInfoResult> response) {
                // A non-2xx reply is dropped with no message; only a reply whose success flag is
                // false shows a toast, and onFailure only logs.
                if(response.isSuccessful()) {
                    NewsInfoResult resp = response.body();
                    if(resp.isSuccess()) {
                        NewsInfoResult.DataBean data = resp.getData();
                        showNewsInfo(data);
                    } else {
                        ToastUtil.show(WebViewActivity.this, "系统忙，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsInfoResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
            }
        });
    }

    private void showNewsInfo(NewsInfoResult.DataBean data) {

        // Nothing is loaded when the item has no external link, so the page stays blank.
        if(data.getExternLink() != null) {
            tbsContent.loadUrl(data.getExternLink().toString());
        }
    }


    @OnClick({R.id.btn_back, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                showShare();
                break;
        }
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        // The default share link is built from newsId, and a non-empty url extra replaces it so
        // the shared link matches the page shown; the same link is then used as the title, page
        // and site URL.
        String shareUrl = "http://portal.example:8081/hn/app/share?newsId=" + newsId + "&areaNo=4";
        if(!TextUtils.isEmpty(url)) {
            shareUrl = url;
        }
        oks.setTitleUrl(shareUrl);
        oks.setText(title);
        // Falls back to a fixed logo image when no picture extra was passed.
        if(TextUtils.isEmpty(imgUrl)) {
            oks.setImageUrl("http://portal.example:8081/hn/static/images/logo_top_4.png");
        } else {
            oks.setImageUrl(imgUrl);
        }
        oks.setUrl(shareUrl);
        oks.setSiteUrl(shareUrl);

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the activity only when there is
        // no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && tbsContent.canGoBack()) {
            tbsContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ShareSDK started in onCreate, then removes child views before destroying the
        // WebView to release it.
        ShareSDK.stopSDK();
        tbsContent.removeAllViews();
        tbsContent.destroy();
    }
}
