/*
 * Drives the picture-set screen, the special-topic and external web pages, and the start-up advert
 * under Robolectric, against the news server that NewsServerSupport.server() starts on port 8081.
 * A test builds an activity, usually waits with waitUntil until the Retrofit answer has been run
 * on the main looper, and then reads views, shadows (started intents, toasts, web view history)
 * and OnekeyShare.lastShown. An activity that another one launches is built by start from the
 * launcher's next started intent. The advert tests share SharedPreferencesUtils keys with launch.
 * The last test swaps the server's data file and restarts the server in a finally block, so later
 * tests see the default data again.
 */
package com.renverix.qionghai;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renverix.api.resp.NewsListResult;
import com.renverix.util.CustomViewPager;
import com.renverix.util.SharedPreferencesUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static android.os.Looper.getMainLooper;
import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picture sets, external pages and the start-up advert.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPicturesAndPagesTest {

    /**
     * Fails at once if the intent names another activity class, then runs the whole create, start
     * and resume lifecycle on it. The intent must be explicit, because getComponent() is read
     * without a null check.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * ViewPager keeps several pages attached, and its child order need not follow page positions.
     * After selecting i and running the looper, this matches the indicator's prefix instead: for i
     * = 2 it looks for text beginning "3/". It throws if no attached child matches.
     */
    private static View page(ViewPager pager, int i) {
        pager.setCurrentItem(i);
        shadowOf(getMainLooper()).idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            View v = pager.getChildAt(c);
            if (((TextView) v.findViewById(R.id.tv_indicator)).getText().toString().startsWith((i + 1) + "/")) {
                return v;
            }
        }
        throw new AssertionError("no page " + i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The Tencent WebView is reached through the platform WebView that getView() returns. The
     * shadow reports the last URL passed to it, or null before any load.
     */
    private static String lastUrl(WebView web) {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void pictureSetFromTheVisualListShowsEveryPictureWithItsButtons() throws Exception {
        // Starts the server only if none is running. MainActivity asks it for the column tabs
        // during setup.
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.tablayout);
        // Seven tabs means the column answer has arrived. The column index 2 used below depends on
        // that order.
        waitUntil(() -> tabs.getTabCount() == 7);
        CustomViewPager columns = (CustomViewPager) main.findViewById(R.id.view_pager);
        columns.setCurrentItem(2);
        // The adapter's getItem gives the fragment for column 2, and the list lives in that
        // fragment's view.
        RecyclerView list = (RecyclerView) ((MainActivity.MyPagerAdapter) columns.getAdapter()).getItem(2)
                .getView().findViewById(R.id.default_recyclerview);
        // Waits for at least two children, with child 1 bound to a DataBean tag. That row is the
        // news with id 3.
        waitUntil(() -> list.getChildCount() > 1 && list.getChildAt(1).getTag() instanceof NewsListResult.DataBean);
        View item = list.getChildAt(1);
        assertEquals(3, ((NewsListResult.DataBean) item.getTag()).getId());
        while (shadowOf(main).getNextStartedActivity() != null) ; // the storage permission request
        // The click starts SingleFragmentActivity for the set. Because earlier intents were
        // drained just above, the next started intent is this one.
        click(item);

        SingleFragmentActivity set = start(SingleFragmentActivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager pictures = (ViewPager) set.findViewById(R.id.vp_photo);
        // The adapter is set only after the picture list has arrived, so its presence ends the
        // wait.
        waitUntil(() -> pictures.getAdapter() != null);
        assertEquals(3, pictures.getAdapter().getCount());
        View first = page(pictures, 0);
        assertEquals("1/3", text(first, R.id.tv_indicator));
        assertEquals("图集：博鳌海滨的清晨", text(first, R.id.tv_title));
        assertEquals("日出时分的海滩", text(first, R.id.tv_imgDesc));
        // Position 2 is the third picture, whose indicator reads "3/3".
        assertEquals("晨练的市民", text(page(pictures, 2), R.id.tv_imgDesc));

        // Share takes the first picture as its image and its caption as its text. The title link
        // is built from news id 3 and area number 4.
        click(set.findViewById(R.id.btn_share));
        assertEquals("http://app.news.example:8081/hn/pic/n3a.png", OnekeyShare.lastShown.getImageUrl());
        assertEquals("日出时分的海滩", OnekeyShare.lastShown.getText());
        assertEquals("http://app.example:8081/hn/app/share?newsId=3&areaNo=4", OnekeyShare.lastShown.getTitleUrl());
        click(set.findViewById(R.id.btn_write));
        // The write button starts a screen that is given the set's news id.
        assertEquals(3, shadowOf(set).getNextStartedActivity().getIntExtra("newsId", 0));

        View like = set.findViewById(R.id.btn_like);
        // Logged out, the first click only toasts and starts the login screen. NewsPageTest.login
        // completes that login from the started intent, so the second click favourites, and the
        // button turns selected once the answer arrives.
        click(like);
        assertEquals(set.getString(R.string.user_center_not_login), ShadowToast.getTextOfLatestToast());
        NewsPageTest.login(shadowOf(set).getNextStartedActivity());
        click(like);
        waitUntil(like::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureNewsArticleOpensItsPicturesWithCaptions() throws Exception {
        // As a picture article, news 3 forwards to the picture screen and finishes. The test
        // therefore waits for finishing before it reads the forwarded intent.
        NewsInfoActivity article = NewsPageTest.open(3);
        waitUntil(article::isFinishing);
        Intent toPictures = shadowOf(article).getNextStartedActivity();
        // The forwarded intent carries the first picture's URL under "img".
        assertEquals("http://app.news.example:8081/hn/pic/n3a.png", toPictures.getStringExtra("img"));
        SingleFragmentActivity set = start(SingleFragmentActivity.class, toPictures);
        assertEquals("图集：博鳌海滨的清晨", text(set.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pictures = (ViewPager) set.findViewById(R.id.vp_photo);
        assertEquals(3, pictures.getAdapter().getCount());
        View second = page(pictures, 1);
        assertEquals("2/3", text(second, R.id.tv_indicator));
        assertEquals("出海的渔船", text(second, R.id.tv_imgDesc));
        // With captions present, the caption box stays visible. Compare
        // picturesWithoutCaptionsHideTheCaptionBox.
        assertEquals(View.VISIBLE, second.findViewById(R.id.sv_content).getVisibility());
    }

    @Test
    public void pictureSetFavouriteFailuresKeepItsButton() throws Exception {
        server();
        Intent intent = new Intent().putExtra("type", 6).putExtra("title", "t").putExtra("newsId", 20);
        // Builds the set screen straight from extras rather than through a list click. The check
        // in NewsPageTest then expects the favourite button to keep its state when favouriting
        // fails.
        SingleFragmentActivity set = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        NewsPageTest.favouriteFailuresLeaveTheButtonAsItWas(set);
    }

    @Test
    public void specialTopicGoesBackThroughPagesItDidNotOpenItself() {
        // No server() call is needed here, because the test only feeds history to the shadow web
        // view.
        String topic = "http://app.news.example:8081/hn/news/specialTopic?areaNo=4&colId=52";
        SpecialTopicActivity2 page = Robolectric.buildActivity(SpecialTopicActivity2.class,
                new Intent().putExtra("colId", 52).putExtra("title", "t").putExtra("url", topic)).setup().get();
        ShadowWebView engine = shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.wv_ztContent)).getView());
        // Three history entries let two back presses each step back inside the page rather than
        // close it.
        for (String url : new String[]{topic, topic + "&redirected", topic + "#part"}) { // redirects and in-page links
            engine.pushEntryToHistory(url);
        }
        click(page.findViewById(R.id.btn_back));
        click(page.findViewById(R.id.btn_back));
        // Both presses reached goBack. Each time, the shadow history still had an earlier entry,
        // so the activity stays open.
        assertEquals(2, engine.getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void picturesWithoutCaptionsHideTheCaptionBox() {
        Intent intent = new Intent().putExtra("type", 2).putExtra("title", "t")
                .putExtra("imgList", new ArrayList<>(Arrays.asList("http://app.news.example:8081/hn/pic/a.png")));
        SingleFragmentActivity set = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        View only = page((ViewPager) set.findViewById(R.id.vp_photo), 0);
        assertEquals("1/1", text(only, R.id.tv_indicator));
        // With no captions, the caption box is GONE, not merely empty.
        assertEquals(View.GONE, only.findViewById(R.id.sv_content).getVisibility());
    }

    @Test
    public void externalPageLoadsGoesBackThroughItsHistoryAndShares() throws Exception {
        // News 5 forwards to WebViewActivity and then finishes, as news 3 does for the picture
        // screen.
        NewsInfoActivity article = NewsPageTest.open(5);
        waitUntil(article::isFinishing);
        WebViewActivity web = start(WebViewActivity.class, shadowOf(article).getNextStartedActivity());
        WebView view = (WebView) web.findViewById(R.id.wv_newsContent);
        String guide = "http://app.news.example:8081/hn/page/guide.html";
        // On setup the page loads the article's own link.
        assertEquals(guide, lastUrl(view));

        // the engine records each loaded page in its history; a tapped link goes through the page's client
        ShadowWebView engine = shadowOf((android.webkit.WebView) view.getView());
        engine.pushEntryToHistory(guide);
        String link = "http://app.news.example:8081/hn/page/festival.html";
        // Calls the page's client as the engine would for a tapped link. The client loads the link
        // in the same view, so lastUrl changes to it.
        engine.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view.getView(), link);
        assertEquals(link, lastUrl(view));
        engine.pushEntryToHistory(link);
        // With two history entries, a full back key press goes back one page instead of finishing.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isFinishing());
        assertEquals(1, engine.getGoBackInvocations());

        // Share uses the first page, guide, not the link now shown. It also takes the article's
        // title and picture.
        click(web.findViewById(R.id.btn_share));
        assertEquals("琼海旅游指南", OnekeyShare.lastShown.getTitle());
        assertEquals(guide, OnekeyShare.lastShown.getTitleUrl());
        assertEquals(guide, OnekeyShare.lastShown.getUrl());
        assertEquals("http://app.news.example:8081/hn/pic/n5.png", OnekeyShare.lastShown.getImageUrl());
        // The one goBack removed the last history entry, leaving only guide. The page can no
        // longer go back, so this back press finishes the activity.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void externalPageWithOnlyANewsIdAsksForItsLink() throws Exception {
        server();
        // Given only newsId 26 and a title, the page asks the server for the news link and loads
        // it when the answer arrives. That is why the test waits for a non-null URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("newsId", 26).putExtra("title", "万泉河旅游节活动安排")).setup().get();
        WebView view = (WebView) web.findViewById(R.id.wv_newsContent);
        waitUntil(() -> lastUrl(view) != null);
        assertEquals("http://app.news.example:8081/hn/page/festival.html", lastUrl(view));
        click(web.findViewById(R.id.btn_share));
        // With no image extra, share falls back to a logo picture. Both the share link and the
        // image are on the portal host, not the page's host.
        assertEquals("http://portal.example:8081/hn/app/share?newsId=26&areaNo=4", OnekeyShare.lastShown.getTitleUrl());
        assertEquals("http://portal.example:8081/hn/static/images/logo_top_4.png", OnekeyShare.lastShown.getImageUrl());
    }

    /**
     * Advances the main looper's clock 5000 ms so the splash screen's delayed start runs, then
     * returns the intent it started. In the tests below that is Advert when an advert picture is
     * stored and MainActivity when none is.
     */
    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void serversAdvertIsStoredAndShownAtTheNextLaunch() throws Exception {
        server();
        // MainActivity's setup asks the server for the advert and stores the picture URL and the
        // time value in shared preferences.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> SharedPreferencesUtils.getString("IS_HAVE_ADVERT_PICTURE") != null);
        assertEquals("http://app.news.example:8081/hn/pic/advert.png", SharedPreferencesUtils.getString("IS_HAVE_ADVERT_PICTURE"));
        assertEquals(3, SharedPreferencesUtils.getInt("IS_ADVERT_TIME"));
        assertEquals(Advert.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void noAdvertOnTheServerClearsTheStoredOne() throws Exception {
        // Seeds a stored advert so the test can see it being cleared.
        SharedPreferencesUtils.putString("IS_HAVE_ADVERT_PICTURE", "http://app.news.example:8081/hn/pic/old.png");
        SharedPreferencesUtils.putInt("IS_ADVERT_TIME", 5);
        java.io.File data = java.io.File.createTempFile("news", ".json");
        // Copies the server's default data to a temp file with the first "advert" key renamed, so
        // the restarted server has no advert to send.
        String json = new String(java.nio.file.Files.readAllBytes(new java.io.File(newsserver.NewsServer.DEFAULT_DATA).toPath()), "UTF-8");
        java.nio.file.Files.write(data.toPath(), json.replaceFirst("\"advert\":", "\"noAdvert\":").getBytes("UTF-8"));
        // Stops the running server so that the next server() call starts a new one, which reads
        // the newsserver.data property.
        server().stop();
        System.setProperty("newsserver.data", data.getPath());
        try {
            server();
            Robolectric.buildActivity(MainActivity.class).setup();
            // The picture key reads null and the time reads 0, so the splash goes straight to
            // MainActivity.
            waitUntil(() -> SharedPreferencesUtils.getString("IS_HAVE_ADVERT_PICTURE") == null);
            assertEquals(0, SharedPreferencesUtils.getInt("IS_ADVERT_TIME"));
            assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        } finally {
            // Clears the property before restarting the server, so the new server reads the
            // default data for later tests.
            System.clearProperty("newsserver.data");
            server().stop();
            server();
        }
    }
}
