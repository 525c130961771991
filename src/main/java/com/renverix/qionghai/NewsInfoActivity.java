/*
 * Shows one news article fetched by id. onCreate reads the id from the launching intent, initView
 * sets up the web view from the saved font-size and no-picture preferences, and getNewsInfo
 * requests the article asynchronously. When the reply arrives, showNewsInfo either hands gallery
 * (type "2") and external-link (type "3") articles to other activities and finishes, or builds an
 * HTML page with a title header, strips scripts and event attributes with Jsoup, collects image
 * sources and loads the page. The rendered HTML is kept in mContent so the no-picture checkbox can
 * re-render it without a new request. hasCollect tracks the favourite state behind the like
 * button.
 */
package com.renverix.qionghai;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renverix.api.NewsService;
import com.renverix.api.resp.CollectResult;
import com.renverix.api.resp.NewsInfoResult;
import com.renverix.base.BaseApplication;
import com.renverix.util.LogUtil;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsInfoActivity extends AppCompatActivity {

    private String TAG = "NewsInfoActivity";

    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.wv_newsContent)
    WebView tbsContent;
    @BindView(R.id.btn_like)
    LinearLayout btnLike;
    @BindView(R.id.btn_share)
    LinearLayout btnShare;
    @BindView(R.id.btn_write)
    LinearLayout btnWrite;
    @BindView(R.id.btn_showdialog)
    LinearLayout btnShowdialog;
    @BindView(R.id.mess_num)
    TextView messNum;
    @BindView(R.id.showdialogview)
    RelativeLayout showdialogview;
    @BindView(R.id.textSmall)
    TextView textSmall;
    @BindView(R.id.textMiddle)
    TextView textMiddle;
    @BindView(R.id.textLarge)
    TextView textLarge;
    @BindView(R.id.textLargest)
    TextView textLargest;
    @BindView(R.id.cb_nopic)
    CheckBox cbNopic;


    /**
     * Article id taken from the intent extras; the collect, comment and share actions all use it.
     */
    int newsId;
    /**
     * Set from the server data in showNewsInfo and changed only after a collect or uncollect
     * request succeeds; it decides which of the two requests the like button sends.
     */
    boolean hasCollect;
    /**
     * Stays null until a plain article has been rendered; setNoPic checks for null to know there
     * is nothing to redraw yet. Gallery and external-link articles never set it.
     */
    String mContent;
    /**
     * Image used by showShare; when it is empty, the share falls back to a default logo.
     */
    String news_picture;
    String news_brief;
    String title;

    /**
     * Appended to every rendered article so that paragraphs get a fixed line height and font size.
     */
    private final String CONTENT_STYLE = "<style>p{line-height:28px; font-size: 18px;}</style>";

    /**
     * When true, onDestroy starts the app's launcher activity so that closing the article lands
     * inside the app.
     */
    private boolean isFromPush = false;

    /**
     * Loaded from preferences in initView and changed by the checkbox; startPlay and
     * addImageClickListener read it to decide whether images are shown.
     */
    private boolean isNoPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        ButterKnife.bind(this);
        BaseApplication.add(this);
        //开启局部透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the soft keyboard hidden at start and resizes the window when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The launching intent must carry extras; getInt returns 0 when "newsId" is absent.
        Bundle bundle = getIntent().getExtras();
        newsId = bundle.getInt("newsId");
        LogUtil.e(TAG, "newsId:" + newsId);
        isFromPush = bundle.getBoolean("isFromPush", false);
        // The request starts before initView, but Retrofit delivers its callback later on the main
        // thread, so the web view is already set up when showNewsInfo loads content into it.
        getNewsInfo(newsId);

        initView();
    }

    private void initView() {
        // Marks the matching size button and writes the same index back; the stored index must be
        // 0 to 3 because it indexes mTextSize.
        setNewsTextSize(SharedPreferencesUtils.getInt("CONTENT_FONT_SIZE"));

        //获取无图模式状态
        isNoPic = SharedPreferencesUtils.getBoolean("NO_PIC_MODE", false);
        cbNopic.setChecked(isNoPic);

        WebSettings webSettings = tbsContent.getSettings();
        // mTextSize is assigned in a field initializer, so it is filled at construction and can be
        // used here even though it is declared further down.
        webSettings.setTextSize(mTextSize[SharedPreferencesUtils.getInt("CONTENT_FONT_SIZE")]);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        tbsContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG, "webview UrlLoading:" + url);
                // Links load inside this same web view, so the back key then steps back through
                // them in onKeyDown.
                view.loadUrl(url);

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The image script is injected again after every page finishes, including pages
                // reached through links.
                addImageClickListener();
            }

        });

        // An alert raised by the page opens the image viewer with the collected imgList and the
        // alert's url as the current image. startPlay replaces this client with a default one once
        // the article has loaded.
        tbsContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                LogUtil.d(TAG, "message=" + message + ",url=" + url);
                // cancel() closes the alert without showing a dialog, and returning true tells the
                // view the alert has been handled.
                result.cancel();
                Intent i = new Intent(NewsInfoActivity.this, SingleFragmentActivity.class);
                i.putExtra("type", 2); //显示图片
                i.putExtra("imgList", imgList);
                i.putExtra("img", url);
                i.putExtra("title", title);
                startActivity(i);
                // 根据浏览器处理js代码的机制，页面上有任何的警告等模式窗口则会阻碍界面，
                // 所以需要在处理完代码后返回相应的处理结果给浏览器，也就是取消窗口
                return true;
            }
        });


    }

    /**
     * Returns true only when the connectivity service exists and the active network is connected
     * with state CONNECTED. It returns false when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {

            NetworkInfo info = connectivity.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {

                // 当前网络是连接的

                if (info.getState() == NetworkInfo.State.CONNECTED) {

                    // 当前所连接的网络可用

                    return true;

                }

            }

        }

        return false;

    }

    /**
     * 向webview注入js代码，为页面中的图片注册点击事件（处理函数为空）
     */
    private void addImageClickListener() {
        // In no-picture mode the images have lost their src, so the script is skipped.
        if (isNoPic == false) {
            String url = "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{    objs[i].onclick=function()      " +
                    "{      }  " +
                    "}" +
                    "})()";
            tbsContent.loadUrl(url);
        }

    }

    /**
     * Image sources of the rendered article, in document order, with duplicates kept; the alert
     * handler passes the list to the image viewer.
     */
    ArrayList<String> imgList = new ArrayList<>();

    private void getNewsInfo(int newsId) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<NewsInfoResult> call = newsService.getNews(newsId, Constants.AREA_NO);
        call.enqueue(new Callback<NewsInfoResult>() {
            @Override
            public void onResponse(Call<NewsInfoResult> call, Response<NewsInfoResult> response) {
                // A non-2xx response produces no toast and leaves the activity open.
                if (response.isSuccessful()) {

                    NewsInfoResult resp = response.body();
                    if (resp.isSuccess()) {
                        showNewsInfo(resp.getData());
                    } else {
                        ToastUtil.show(NewsInfoActivity.this, "系统忙，请稍后再试");
                    }

                }

            }

            @Override
            public void onFailure(Call<NewsInfoResult> call, Throwable t) {
                // Any transport failure is reported as an offline article, and the screen closes.
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(NewsInfoActivity.this, "新闻已下线!");
                NewsInfoActivity.this.finish();
            }
        });
    }


    private void showNewsInfo(NewsInfoResult.DataBean data) {
        title = data.getTitle();

        // Starts with the article picture; if picNews has any entries, the first one's picture
        // replaces it.
        news_picture = data.getPicture();
        if (data.getBrief() != null) {
            news_brief = data.getBrief().toString();
        }
        if (data.getPicNews() != null && data.getPicNews().size() > 0) {
            news_picture = data.getPicNews().get(0).getPicture();
        }
        // Gallery articles build two parallel lists in which index i of each belongs to the same
        // picture, so three pictures give two lists of size 3.
        if ("2".equals(data.getNewsType())) {
            if (data.getPicNews() != null) {
                // This local list shadows the imgList field, which is left unchanged on this path.
                ArrayList<String> imgList = new ArrayList<>();
                ArrayList<String> imgDescList = new ArrayList<>();
                List<NewsInfoResult.DataBean.PicNewsBean> picNews = data.getPicNews();
                for (int i = 0; i < picNews.size(); i++) {
                    imgList.add(picNews.get(i).getPicture());
                    imgDescList.add(picNews.get(i).getContent());
                }
                Intent i = new Intent(this, SingleFragmentActivity.class);
                i.putExtra("type", 2); //显示图片
                i.putExtra("imgList", imgList);
                i.putExtra("imgDescList", imgDescList);
                i.putExtra("img", news_picture);
                i.putExtra("title", data.getTitle());
                startActivity(i);
                // Finishing means the back key from the gallery skips this screen. When picNews is
                // null, nothing is launched and the activity stays open without content.
                NewsInfoActivity.this.finish();
            }
        } else if ("3".equals(data.getNewsType())) {
            // Without an external link, nothing is launched and the screen stays empty.
            if (data.getExternLink() != null) {
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("newsId", data.getId());
                i.putExtra("url", data.getExternLink().toString());
                i.putExtra("picture", data.getPicture());
                i.putExtra("title", data.getTitle());
                startActivity(i);
                NewsInfoActivity.this.finish();
            }
        } else {
            hasCollect = data.isHasCollect();
            btnLike.setSelected(hasCollect);

            // The publish time and source share one grey line, separated by four non-breaking
            // spaces.
            String titleHeader =
                    "<div style=\"padding:10px; font-family:'微软雅黑'; border-bottom:solid 1px #e7e7e7;\">" +
                            "    <div style=\"font-size:22px; color:#3baeda; line-height:28px;\">" + data.getTitle() + "</div>" +
                            "    <div style=\"font-size:14px; color:#acacac; margin-top:5px;\">" + data.getBeginTime() + "&nbsp;&nbsp;&nbsp;&nbsp;" + data.getSource() + "</div>" +
                            "  </div>";
            mContent = titleHeader +
                    "<div style=\"margin:2px\">" + data.getContent() + "</div>" + CONTENT_STYLE;
            Document doc = Jsoup.parse(mContent);
            if(doc != null){
                // Scripts and event attributes are removed before links and images are handled, so
                // the loaded HTML carries none of them.
                removeScripts(doc);
                Elements links = doc.select("a");
                for (Element element : links) {
                    String href = element.attr("href");
                    // Office files are opened through an online viewer. For example, href
                    // "files/a.xlsx" contains ".xls" and gets the viewer prefix in front of the
                    // original href. The ".docx" and ".xlsx" checks are covered by the shorter
                    // ".doc" and ".xls" ones.
                    if(href.contains(".xls") || href.contains(".doc") || href.contains(".docx") || href.contains(".xlsx")) {
                        href = "https://view.officeapps.live.com/op/view.aspx?src=" + href;
                        element.attr("href", href);
                    }
                }

                Elements images = doc.select("img");
                for (Element img : images) {
                    LogUtil.d(TAG,"img src:"+img.attr("src"));
                    imgList.add(img.attr("src"));
                }
                // Every image is first set to 98% width. Images whose src contains
                // "/fileTypeImages/" then have the width removed again, so they keep their natural
                // size; that only works in this order.
                images.attr("width", "98%");
                doc.select("img[src*=/fileTypeImages/]").removeAttr("width");
                Elements videos = doc.select("video");
                videos.attr("width", "98%");
                // Only the inner HTML of the body is kept as the page to load.
                mContent = doc.body().html();
            }
            startPlay(mContent);

            int commentCount = data.getComments();
            if (commentCount > 0) {
                messNum.setVisibility(View.VISIBLE);
                messNum.setText("" + commentCount);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout when there are
                // no comments.
                messNum.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Removes script, object and embed elements. It then removes from every element each attribute
     * whose name starts with "on", or whose value starts with "javascript:" once whitespace and
     * control characters are stripped and the value is lowercased. For example, href="
     * Java\tScript:x" becomes "javascript:x" and is removed.
     */
    private void removeScripts(Document doc) {
        doc.select("script, object, embed").remove();
        for (Element element : doc.getAllElements()) {
            List<String> names = new ArrayList<>();
            for (Attribute attribute : element.attributes()) {
                String name = attribute.getKey().toLowerCase(Locale.ROOT);
                String value = attribute.getValue().replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase(Locale.ROOT);
                if (name.startsWith("on") || value.startsWith("javascript:")) {
                    // Names are collected first and removed afterwards, because removing
                    // attributes while looping over element.attributes() would change the
                    // collection being iterated.
                    names.add(attribute.getKey());
                }
            }
            for (String name : names) {
                element.removeAttr(name);
            }
        }
    }

    private void startPlay(String html) {
        // mContent itself stays unfiltered; the image filter is applied only when loading, so
        // setNoPic can restore the full article later.
        if (isNoPic) {
            tbsContent.loadDataWithBaseURL("about:blank", setFilterImage(html), "text/html", "utf-8", null);
        } else {
            tbsContent.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
        }

        //开启局部透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        tbsContent.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Replaces the alert-handling client from initView with a default WebChromeClient.
        tbsContent.setWebChromeClient(new WebChromeClient());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first steps through the web view's history and closes the activity only when there
        // is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && tbsContent.canGoBack()) {
            tbsContent.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @OnClick({R.id.btn_back, R.id.btn_like, R.id.btn_share, R.id.btn_write, R.id.btn_showdialog,
            R.id.textSmall, R.id.textMiddle, R.id.textLarge, R.id.textLargest, R.id.cb_nopic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_like:
                // Favouriting requires a login; otherwise a toast is shown and the login screen
                // opens. hasCollect picks between removing and adding the favourite.
                if (SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false)) {
                    if (hasCollect) {
                        delCollect();
                    } else {
                        saveCollect();
                    }
                } else {
                    ToastUtil.show(NewsInfoActivity.this, R.string.user_center_not_login, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(NewsInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_share:
                showShare();
                break;
            case R.id.btn_write:
                showComment();
                break;
            case R.id.btn_showdialog:
                showConfigDialog();
                break;
            // Indices 0 to 3 follow the order of mTextSize, from smaller to largest.
            case R.id.textSmall:
                setNewsTextSize(0);
                break;
            case R.id.textMiddle:
                setNewsTextSize(1);
                break;
            case R.id.textLarge:
                setNewsTextSize(2);
                break;
            case R.id.textLargest:
                setNewsTextSize(3);
                break;
            case R.id.cb_nopic:
                setNoPic();
                break;
        }
    }

    private void setNoPic() {
        // The checkbox has already toggled when the click arrives, so isChecked() is the new mode.
        isNoPic = cbNopic.isChecked();
        SharedPreferencesUtils.putBoolean("NO_PIC_MODE", isNoPic);

        // Re-renders the saved mContent in place without fetching it again. No-picture mode
        // filters it first. Before the article arrives there is nothing to re-render; it is
        // shown in the saved mode when it comes.
        if (mContent == null) {
            return;
        }
        if (isNoPic) {
            tbsContent.loadDataWithBaseURL("about:blank", setFilterImage(mContent), "text/html", "utf-8", null);
        } else {
            tbsContent.loadDataWithBaseURL("about:blank", mContent, "text/html", "utf-8", null);
        }
    }

    /**
     * 过滤图片和视频
     */
    private String setFilterImage(String contents) {
        // The text from the first "<video" up to the first "</video>" is cut out, and replace
        // removes every copy of that exact span.
        int start = contents.indexOf("<video");
        int end = contents.indexOf("</video>");
        if (start != -1) {
            CharSequence videoSpan = contents.subSequence(start, end);
            contents = contents.replace(videoSpan, "");
        }

        // Every occurrence of "src", "alt" and "title" becomes "class", so <img src="a.png"> turns
        // into <img class="a.png"> and the web view has no image address to fetch.
        return contents.replaceAll("src", "class").replaceAll("alt", "class").replaceAll("title", "class");
    }

    private void showConfigDialog() {
        // isShown is false when the panel or any of its ancestors is hidden, so each call flips
        // between the two states.
        if (showdialogview.isShown()) {
            showdialogview.setVisibility(View.INVISIBLE);
        } else {
            showdialogview.setVisibility(View.VISIBLE);
        }
    }

    private void showComment() {
        Intent intent = new Intent(NewsInfoActivity.this, CommentActivity.class);
        // title is null until the article has been shown.
        intent.putExtra("title", title);
        intent.putExtra("newsId", newsId);
        startActivity(intent);
    }

    private void showShare() {
        // The SDK is initialised before a OnekeyShare is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(title);
        // 标题的网络链接
        String shareUrl = "http://app.newsportal.example:8081/hn/app/share?newsId=" + newsId + "&areaNo=4";
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(title);
        // 没有新闻图片时使用默认logo
        if (TextUtils.isEmpty(news_picture)) {
            oks.setImageUrl("http://app.newsportal.example:8081/hn/static/images/logo_top_4.png");
        } else {
            oks.setImageUrl(news_picture);
            // With a picture, it is passed both as the single image URL and as a one-element image
            // array.
            oks.setImageArray(new String[]{news_picture});
        }
        // 分享链接
        oks.setUrl(shareUrl);
        // 分享内容的网站地址
        oks.setSiteUrl(shareUrl);
        oks.show(this);
    }

    private void saveCollect() {
        // Uses getNewRetrofit, unlike getNewsInfo, which uses getRetrofit.
        NewsService newsService = BaseApplication.getNewRetrofit().create(NewsService.class);
        Call<CollectResult> call = newsService.saveCollect(newsId, Constants.AREA_NO);
        call.enqueue(new Callback<CollectResult>() {
            @Override
            public void onResponse(Call<CollectResult> call, Response<CollectResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(NewsInfoActivity.this, "系统忙，请稍后再试");
                } else {
                    CollectResult resp = response.body();
                    // hasCollect and the button change only when the server reports success; on
                    // rejection, the server's data text is shown as the message.
                    if (resp.isSuccess()) {
                        hasCollect = true;
                        btnLike.setSelected(hasCollect);
                        ToastUtil.show(NewsInfoActivity.this, "收藏成功");
                    } else {
                        ToastUtil.show(NewsInfoActivity.this, resp.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(NewsInfoActivity.this, "网络异常，请稍后再试");
            }
        });
    }

    private void delCollect() {
        NewsService newsService = BaseApplication.getNewRetrofit().create(NewsService.class);
        // Unlike saveCollect, this request sends only the news id.
        Call<CollectResult> call = newsService.delCollect(newsId);
        call.enqueue(new Callback<CollectResult>() {
            @Override
            public void onResponse(Call<CollectResult> call, Response<CollectResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(NewsInfoActivity.this, "系统忙，请稍后再试");
                } else {
                    CollectResult resp = response.body();
                    // A failed or rejected request leaves hasCollect and the button as they were.
                    if (resp.isSuccess()) {
                        hasCollect = false;
                        btnLike.setSelected(hasCollect);
                        ToastUtil.show(NewsInfoActivity.this, "取消收藏成功");
                    } else {
                        ToastUtil.show(NewsInfoActivity.this, resp.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(NewsInfoActivity.this, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Index 0 to 3 maps to SMALLER, NORMAL, LARGER and LARGEST; this is the same index stored
     * under CONTENT_FONT_SIZE.
     */
    private WebSettings.TextSize[] mTextSize = {WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL,
            WebSettings.TextSize.LARGER, WebSettings.TextSize.LARGEST};

    /**
     * 设置字体大小
     */
    private void setNewsTextSize(int selectedIndex) {
        // The choice is saved before it is applied, so the next article opens at this size;
        // selectedIndex must be 0 to 3.
        SharedPreferencesUtils.putInt("CONTENT_FONT_SIZE", selectedIndex);
        // All four buttons are cleared first so that only the chosen one ends up selected.
        textSmall.setSelected(false);
        textMiddle.setSelected(false);
        textLarge.setSelected(false);
        textLargest.setSelected(false);

        tbsContent.getSettings().setTextSize(mTextSize[selectedIndex]);
        switch (selectedIndex) {
            case 0:
                textSmall.setSelected(true);
                break;
            case 1:
                textMiddle.setSelected(true);
                break;
            case 2:
                textLarge.setSelected(true);
                break;
            case 3:
                textLargest.setSelected(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (tbsContent != null) {
            // The web view is destroyed before super.onDestroy() to release its resources with the
            // activity.
            tbsContent.destroy();
        }
        if (isFromPush) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP brings the launcher activity forward and clears the activities above it
            // instead of adding a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onDestroy();
    }
}
