/*
 * Tests the main screen's list tabs and the screens they open, against the news server. Each test
 * taps rows, banners and buttons and checks the target and extras of the next started intent.
 * tab() builds MainActivity once per test instance, and the other helpers wait for rows, scroll
 * them into being and read private fields by reflection. Later tests change the server's private
 * newsByTime list to test pages of 15, overlapping pages, failed pages and reused rows; each test
 * removes the news it added in finally.
 */
package com.renverix.qionghai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.renverix.api.resp.ColumnResult;
import com.renverix.api.resp.NewsListResult;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.RecyclerViewStateUtils;
import com.renverix.util.CustomViewPager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.sharesdk.onekeyshare.OnekeyShare;
import newsserver.NewsServer;

import static android.os.Looper.getMainLooper;
import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.dragAtTheEnd;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's list tabs against the news server: home page, plain, carousel, big-picture and
 * tabbed lists, service guide, special topics and the 新华 web page; then the paging rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {
    /**
     * Base of the web-page URLs that banner items and rows open.
     */
    private static final String PAGE = "http://app.news.example:8081/hn/page/";
    /**
     * Null until the first tab() call. JUnit makes a new instance for each test method, so each
     * test starts its own screen.
     */
    private MainActivity main;

    /** Opens the main screen once, then taps tab i and returns its fragment. */
    private Fragment tab(int i) throws Exception {
        // Only the first call starts the server and the activity and waits for the seven tabs;
        // later calls reuse them.
        if (main == null) {
            server();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(main).getNextStartedActivity(); // the storage permission request
            waitUntil(() -> tabs().getTabCount() == 7);
        }
        // Tapping the title selects that page, so its fragment is created and starts loading.
        click(tabs().getTitleView(i));
        return ((MainActivity.MyPagerAdapter) pager().getAdapter()).getItem(i);
    }

    private SlidingTabLayout tabs() {
        return (SlidingTabLayout) main.findViewById(R.id.tablayout);
    }

    private CustomViewPager pager() {
        return (CustomViewPager) main.findViewById(R.id.view_pager);
    }

    /**
     * Returns only after the inner adapter has at least one row, that is, after the first page has
     * arrived.
     */
    private static RecyclerView list(View root) throws Exception {
        RecyclerView rv = root.findViewById(R.id.default_recyclerview);
        waitUntil(() -> rows(rv) > 0);
        return rv;
    }

    /**
     * Counts news only: the inner adapter excludes the wrapper's header and footer. Positions
     * passed to row() do include a header where the list has one, so on the home page row(rv, 1)
     * is the first news.
     */
    private static int rows(RecyclerView rv) {
        return ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Scrolls the list to position pos (header included) and returns its row. */
    private static View row(RecyclerView rv, int pos) throws Exception {
        // Rows are created only when scrolled into view, so findViewHolderForAdapterPosition needs
        // the scroll first.
        rv.scrollToPosition(pos);
        waitUntil(() -> {
            rv.requestLayout(); // a page arriving during the scroll's layout waits for the next one
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void scrollToEnd(RecyclerView rv) throws Exception {
        // The last adapter position is the footer. Scrolling to it is what makes the lists ask for
        // the next page.
        row(rv, rv.getAdapter().getItemCount() - 1);
    }

    private static LoadingFooter footer(RecyclerView rv) {
        // The tests read the loading state from this footer.
        return (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getFooterView();
    }

    /**
     * Also takes the intent off the queue, so the next call sees the following start.
     */
    private static Intent opened(Activity from, Class<?> to) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Looks the field up on c rather than on o's runtime class, since getDeclaredField does not
     * see inherited fields.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A pull at the list's top: the spinner shows and the layout's listener runs, as at the pull's end. */
    private static void pull(View root, RecyclerView rv) throws Exception {
        // Bringing position 0 into view puts the list at its top, where a pull can start.
        row(rv, 0);
        SwipeRefreshLayout s = root.findViewById(R.id.refresh_layout);
        // setRefreshing(true) called in code does not notify the listener, so the private
        // mListener is read by reflection and called directly.
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(s, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    /**
     * A single ACTION_DOWN at (10, 10). The tests read a false result as the pager having swiping
     * turned off.
     */
    private static boolean swipes(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        return pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void homePageShowsCarouselShortcutsAndIndexNews() throws Exception {
        View home = tab(0).getView();
        BGABanner banner = home.findViewById(R.id.banner);
        RecyclerView rv = list(home);
        // The home page is complete with four banner items and nine news.
        waitUntil(() -> banner.getItemCount() == 4 && rows(rv) == 9);
        // The four banner items open, in order: a news, a web page, special topic 52 with its URL,
        // and another web page.
        click(banner.getItemView(0));
        assertEquals(1, opened(main, NewsInfoActivity.class).getIntExtra("newsId", 0));
        click(banner.getItemView(1));
        assertEquals(PAGE + "festival.html", opened(main, WebViewActivity.class).getStringExtra("url"));
        click(banner.getItemView(2));
        Intent topic = opened(main, SpecialTopicActivity.class);
        assertEquals(52, topic.getIntExtra(SpecialTopicActivity.PARAM_COL_ID, 0));
        assertTrue(topic.getStringExtra(SpecialTopicActivity.PARAM_URL).endsWith("/hn/news/specialTopic?areaNo=4&colId=52"));
        click(banner.getItemView(3));
        assertEquals(PAGE + "guide.html", opened(main, WebViewActivity.class).getStringExtra("url"));

        int[] shortcuts = {R.id.linear_fabu, R.id.linear_zaoan, R.id.linear_chengshi};
        int[] names = {R.id.tv_fabu, R.id.tv_zaoan, R.id.tv_chengshi};
        Intent fubuStart = null;
        // The shortcuts open FubuDetailActivity for columns 11, 12 and 13 (11 + k). The intent
        // from the last pass, column 13, is used below.
        for (int k = 0; k < 3; k++) {
            assertEquals(new String[]{"权威发布", "早安琼海", "文明城市"}[k], ((TextView) home.findViewById(names[k])).getText().toString());
            click(home.findViewById(shortcuts[k]));
            fubuStart = opened(main, FubuDetailActivity.class);
            assertEquals(11 + k, ((ColumnResult.DataBean) fubuStart.getSerializableExtra("data")).getColId());
        }
        FubuDetailActivity fubu = Robolectric.buildActivity(FubuDetailActivity.class, fubuStart).setup().get();
        assertEquals("文明城市", ((TextView) fubu.findViewById(R.id.title)).getText().toString());
        RecyclerView fubuList = list(fubu.getWindow().getDecorView());
        assertEquals(2, rows(fubuList)); // 34, 12
        // That list has no header: position 0 is news 34 and position 1 is news 12.
        click(row(fubuList, 1));
        assertEquals(12, opened(fubu, NewsInfoActivity.class).getIntExtra("newsId", 0));

        // the appIndex news, newest first, under the header: 1, 19, 30, 32, 2, 22, 3, 4, 5
        click(row(rv, 7));
        // Header at 0, so position 7 is news 3, a picture set (type 6); position 9 is news 5, a
        // web page; position 2 is news 19.
        Intent pics = opened(main, SingleFragmentActivity.class);
        assertEquals(6, pics.getIntExtra("type", 0));
        assertEquals(3, pics.getIntExtra("newsId", 0));
        click(row(rv, 9));
        assertEquals(PAGE + "guide.html", opened(main, WebViewActivity.class).getStringExtra("url"));
        click(row(rv, 2));
        assertEquals(19, opened(main, NewsInfoActivity.class).getIntExtra("newsId", 0));
        // A pull reloads page one in place of the list, so the count stays at nine instead of
        // doubling.
        pull(home, rv);
        waitUntil(() -> !((SwipeRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
        assertEquals(9, rows(rv));
    }

    @Test
    public void plainListShowsColumnNewsAndOpensThemByType() throws Exception {
        RecyclerView rv = list(tab(1).getView());
        // 15 is one full page.
        waitUntil(() -> rows(rv) == 15);
        assertEquals("琼海召开全市经济工作会议", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
        // This list has no header, so position 2 is the third news, the picture set with id 3.
        click(row(rv, 2));
        Intent pics = opened(main, SingleFragmentActivity.class);
        assertEquals(6, pics.getIntExtra("type", 0));
        assertEquals(3, pics.getIntExtra("newsId", 0));
        click(row(rv, 4));
        assertEquals(PAGE + "guide.html", opened(main, WebViewActivity.class).getStringExtra("url"));
        click(row(rv, 3));
        assertEquals(4, opened(main, NewsInfoActivity.class).getIntExtra("newsId", 0));
    }

    @Test
    public void bigPictureListOpensPictureSetOfItsNews() throws Exception {
        RecyclerView rv = list(tab(2).getView());
        waitUntil(() -> rows(rv) == 4); // 19, 3, 20, 21
        // Position 0 is news 19, and position 1 is news 3, a picture set.
        click(row(rv, 0));
        assertEquals(19, opened(main, NewsInfoActivity.class).getIntExtra("newsId", 0));
        click(row(rv, 1));
        Intent pics = opened(main, SingleFragmentActivity.class);
        assertEquals(6, pics.getIntExtra("type", 0));
        SingleFragmentActivity page = Robolectric.buildActivity(SingleFragmentActivity.class, pics).setup().get();
        ViewPager photos = (ViewPager) page.findViewById(R.id.vp_photo);
        waitUntil(() -> photos.getAdapter() != null);
        // The gallery shows one page for each of news 3's three pictures.
        assertEquals(3, photos.getAdapter().getCount());
    }

    @Test
    public void carouselListBuildsBannerFromFirstNewsOfPageOne() throws Exception {
        View root = tab(3).getView();
        RecyclerView rv = list(root);
        BGABanner banner = root.findViewById(R.id.news_banner);
        assertEquals(3, banner.getItemCount()); // 22, 23, 24; the list holds 25 and 26
        assertEquals(2, rows(rv));
        click(banner.getItemView(0));
        assertEquals(22, opened(main, NewsInfoActivity.class).getIntExtra("newsId", 0));
        // The banner sits in the header at position 0, so position 1 is news 25 and position 2 is
        // news 26, a web page.
        click(row(rv, 1));
        assertEquals(25, opened(main, NewsInfoActivity.class).getIntExtra("newsId", 0));
        click(row(rv, 2));
        assertEquals(PAGE + "festival.html", opened(main, WebViewActivity.class).getStringExtra("url"));
        pull(root, rv);
        waitUntil(() -> !((SwipeRefreshLayout) root.findViewById(R.id.refresh_layout)).isRefreshing());
        // After a pull the news are again split into two rows and three banner items, with nothing
        // added.
        assertEquals(2, rows(rv));
        assertEquals(3, banner.getItemCount());
    }

    @Test
    public void tabbedListShowsSubColumnsWithTheirFragments() throws Exception {
        View root = tab(6).getView();
        TabLayout subTabs = root.findViewById(R.id.tablayout_newlist_tab);
        waitUntil(() -> subTabs.getTabCount() == 7);
        ViewPager subPager = root.findViewById(R.id.vp_newslist_tab);
        FragmentPagerAdapter subPages = (FragmentPagerAdapter) subPager.getAdapter();
        String[] names = {"微博", "动态", "看点", "图说", "简介", "热线", "指南"};
        Class<?>[] kinds = {WeiboEmbedFragment.class, NewsListFragment.class, CarouselNewsListFragment.class,
                NewsListBigPicFragment.class, SanyaIntroFragment.class, HotlineListFragment.class, ServiceGuideFragment.class};
        for (int i = 0; i < 7; i++) {
            View v = subTabs.getTabAt(i).getCustomView();
            assertEquals(names[i], ((TextView) v.findViewById(R.id.textView)).getText().toString());
            // imageView2 shows only on the selected tab, which is tab 0 at first.
            assertEquals(i == 0, v.findViewById(R.id.imageView2).getVisibility() == View.VISIBLE);
            assertEquals(kinds[i], subPages.getItem(i).getClass());
        }

        subTabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        RecyclerView news = list(subPages.getItem(1).getView()); // 动态: 29, 6
        waitUntil(() -> rows(news) == 2);
        // The sub-list starts with news 29.
        assertEquals(29, id(news, 0));

        subTabs.getTabAt(4).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, subPager.getCurrentItem());
        // After tab 4 is selected, its imageView2 shows, and tab 0's imageView shows too.
        assertEquals(View.VISIBLE, subTabs.getTabAt(4).getCustomView().findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.VISIBLE, subTabs.getTabAt(0).getCustomView().findViewById(R.id.imageView).getVisibility());
        ViewPager intro = root.findViewById(R.id.vp_sanya_intro);
        assertEquals(6, intro.getAdapter().getCount());

        subTabs.getTabAt(5).select();
        shadowOf(getMainLooper()).idle();
        RecyclerView hotlines = subPages.getItem(5).getView().findViewById(R.id.default_recyclerview);
        // Read straight from the adapter, with no header wrapper: 23 entries.
        assertEquals(23, hotlines.getAdapter().getItemCount());
        click(row(hotlines, 3).findViewById(R.id.btn_call));
        // The call button first asks in a dialog and starts nothing until confirmed.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button starts ACTION_CALL with that row's number.
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:88672000", call.getDataString());
    }

    /** The service guide, the 服务 tab's last sub-tab. */
    private Fragment serviceGuide() throws Exception {
        View root = tab(6).getView();
        TabLayout subTabs = root.findViewById(R.id.tablayout_newlist_tab);
        waitUntil(() -> subTabs.getTabCount() == 7);
        // Index 6 is the last of the seven sub-tabs.
        subTabs.getTabAt(6).select();
        shadowOf(getMainLooper()).idle();
        return ((FragmentPagerAdapter) ((ViewPager) root.findViewById(R.id.vp_newslist_tab)).getAdapter()).getItem(6);
    }

    @Test
    public void serviceGuideOpensOneGroupAtATimeAndListsColumnNews() throws Exception {
        Fragment guide = serviceGuide();
        ExpandableListView groups = guide.getView().findViewById(R.id.lv_serviceGuide);
        // childArray fills as each group's items arrive; two entries mean both groups have their
        // children.
        waitUntil(() -> ((Map<?, ?>) field(guide, ServiceGuideFragment.class, "childArray")).size() == 2);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        shadowOf(getMainLooper()).idle();
        // Flat position 0 is group 0's header, and clicking it expands that group.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(groups.isGroupExpanded(0));
        // With group 0 expanded, flat position 1 is its child row, which holds a grid of that
        // group's items.
        RecyclerView grid = groups.getChildAt(1).findViewById(R.id.rv_serviceGuide);
        assertEquals(2, grid.getAdapter().getItemCount());
        View item = grid.getChildAt(0);
        assertEquals("身份证", ((TextView) item.findViewById(R.id.child_title)).getText().toString());
        click(item);
        Intent news = opened(main, SingleFragmentActivity.class);
        // The first item opens column 7711's news list.
        assertEquals(7711, ((ColumnResult.DataBean) news.getSerializableExtra("data")).getColId());
        SingleFragmentActivity page = Robolectric.buildActivity(SingleFragmentActivity.class, news).setup().get();
        assertEquals("身份证", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = list(page.getWindow().getDecorView());
        assertEquals("居民身份证申领须知", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());

        // Flat positions are now 0 for group 0, 1 for its child and 2 for group 1's header.
        // Expanding group 1 closes group 0.
        groups.performItemClick(groups.getChildAt(2), 2, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(groups.isGroupExpanded(1));
        assertFalse(groups.isGroupExpanded(0));
    }

    @Test
    public void specialTopicsOpenTopicPageOrExternalLink() throws Exception {
        View root = tab(4).getView();
        RecyclerView rv = root.findViewById(R.id.rv_special_topic);
        waitUntil(() -> rows(rv) == 2);
        // Row 0 is an external link and opens a web page. Row 1 opens topic 52 in
        // SpecialTopicActivity.
        click(row(rv, 0));
        assertEquals(PAGE + "festival.html", opened(main, WebViewActivity.class).getStringExtra("url"));
        click(row(rv, 1));
        Intent i = opened(main, SpecialTopicActivity.class);
        assertEquals(52, i.getIntExtra(SpecialTopicActivity.PARAM_COL_ID, 0));
        SpecialTopicActivity topic = Robolectric.buildActivity(SpecialTopicActivity.class, i).setup().get();
        assertEquals("乡村振兴在琼海", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        String url = i.getStringExtra(SpecialTopicActivity.PARAM_URL);
        assertTrue(url.endsWith("/hn/news/specialTopic?areaNo=4&colId=52"));
        assertEquals(url, ((WebView) topic.findViewById(R.id.wv_ztContent)).getUrl());
        // Sharing uses the topic's URL, its title and its banner picture.
        click(topic.findViewById(R.id.btn_share));
        assertEquals(url, OnekeyShare.lastShown.getUrl());
        assertEquals("乡村振兴在琼海", OnekeyShare.lastShown.getTitle());
        assertEquals("http://app.news.example:8081/hn/pic/banner52.png", OnekeyShare.lastShown.getImageUrl());
    }

    @Test
    public void newHuaShowsItsPageAndStopsTheMainPagerSwiping() throws Exception {
        View root = tab(5).getView();
        // While this tab shows, the main pager refuses the touch, so it cannot swipe away from the
        // page.
        assertFalse(swipes(pager()));
        WebView web = root.findViewById(R.id.webView);
        View loading = root.findViewById(R.id.linear);
        String url = web.getUrl();
        assertTrue(url.startsWith("http://720yun.com/"));
        // The client's callbacks are called by hand. A starting page shows the loading view and
        // hides the web view; a finished page does the reverse.
        web.getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        web.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // Switching to another tab lets the main pager swipe again.
        tab(4);
        assertTrue(swipes(pager()));
    }

    // ---- the paging rules: pages of 15, the plain list of 要闻 holds 18 news ----

    @SuppressWarnings("unchecked")
    private static List<Object> serverNews() throws Exception {
        // The server's private list of news, newest first. The tests add to it and remove from it
        // directly.
        return (List<Object>) field(server(), NewsServer.class, "newsByTime");
    }

    /** Publishes a news on the server, newer than all others, in column colId. */
    private static Object publish(int id, int colId) throws Exception {
        return publish(id, colId, "");
    }

    /** The same, with more fields in the data file's form, such as ", newsType: '2'". */
    private static Object publish(int id, int colId, String more) throws Exception {
        // Builds the server's own News type from lenient JSON. For example, publish(99, 2) gives
        // id 99, column 2, type '1', title 'n99'. Text in more is added after these fields.
        Object n = new Gson().fromJson("{id: " + id + ", colIds: [" + colId + "], newsType: '1', title: 'n" + id
                + "', beginTime: '2024-06-01 09:00:00'" + more + "}", Class.forName("newsserver.NewsServer$News"));
        // Index 0 puts the news first in time order, so it appears at the top of its column's
        // first page.
        serverNews().add(0, n);
        return n;
    }

    private static int id(RecyclerView rv, int pos) throws Exception {
        // Rows carry their news as the view's tag.
        return ((NewsListResult.DataBean) row(rv, pos).getTag()).getId();
    }

    @Test
    public void pagingEndsWithTheEndAndPullReloadsPageOne() throws Exception {
        List<Object> added = new ArrayList<>();
        try {
            for (int n = 101; n <= 107; n++) {
                // Seven more news in column 1: nine plus seven gives sixteen, just over one page
                // of 15.
                added.add(publish(n, 1)); // the home page now holds 16 news
            }
            RecyclerView home = list(tab(0).getView());
            waitUntil(() -> rows(home) == 15);
            // The first scroll loads the one remaining news. The next finds no more pages, and the
            // footer shows TheEnd.
            scrollToEnd(home);
            waitUntil(() -> rows(home) == 16);
            scrollToEnd(home);
            assertEquals(LoadingFooter.State.TheEnd, footer(home).getState());

            View root = tab(1).getView();
            RecyclerView rv = list(root);
            waitUntil(() -> rows(rv) == 15);
            scrollToEnd(rv);
            // 18 news give pages of 15 and 3. A page shorter than 15 is the last one, yet the
            // footer is back to Normal right after loading it.
            waitUntil(() -> rows(rv) == 18);
            assertEquals(LoadingFooter.State.Normal, footer(rv).getState());
            scrollToEnd(rv);
            // Only a further scroll to the end sets TheEnd, and the footer stays visible.
            assertEquals(LoadingFooter.State.TheEnd, footer(rv).getState());
            assertEquals(View.VISIBLE, footer(rv).getVisibility());

            added.add(publish(99, 2));
            // A pull reloads page one: 15 rows again with the new news 99 on top. The spinner has
            // stopped and the footer is reset to Normal.
            pull(root, rv);
            waitUntil(() -> rows(rv) == 15);
            assertEquals(99, id(rv, 0));
            assertFalse(((SwipeRefreshLayout) root.findViewById(R.id.refresh_layout)).isRefreshing());
            assertEquals(LoadingFooter.State.Normal, footer(rv).getState());
        } finally {
            serverNews().removeAll(added);
        }
    }

    @Test
    public void failedRequestsShowNetWorkErrorAndKeepTheList() throws Exception {
        View root = tab(1).getView();
        RecyclerView rv = list(root);
        waitUntil(() -> rows(rv) == 15);
        // Stopped after the first page, so the next page request fails.
        server().stop();
        try {
            scrollToEnd(rv);
            waitUntil(() -> footer(rv).getState() == LoadingFooter.State.NetWorkError);
            // The failed page leaves the footer in NetWorkError, showing the retry text.
            assertEquals("网络不给力，点击重试", ((TextView) footer(rv).findViewById(R.id.loading_text)).getText().toString());
            // A failed pull must stop the spinner and keep the 15 rows already shown.
            pull(root, rv);
            waitUntil(() -> !((SwipeRefreshLayout) root.findViewById(R.id.refresh_layout)).isRefreshing());
            assertEquals(15, rows(rv));
        } finally {
            server();
        }
    }

    @Test
    public void pageOverlappingTheListAddsNoDuplicate() throws Exception {
        RecyclerView rv = list(tab(1).getView());
        waitUntil(() -> rows(rv) == 15);
        // Trace: before this, page 1 held news 1-15 of 18. With news 99 on top there are 19 news,
        // so page 2 is positions 16-19, the old 15-18. The old 15 is already listed, so only three
        // are added.
        Object fresh = publish(99, 2); // page 2 is now news 15-18, and 15 is already listed
        try {
            scrollToEnd(rv);
            waitUntil(() -> rows(rv) > 15);
            Set<Integer> ids = new HashSet<>();
            for (int p = 0; p < rows(rv); p++) {
                ids.add(id(rv, p));
            }
            assertEquals(18, rows(rv));
            // 18 distinct ids show that the overlapping news was skipped, not shown twice.
            assertEquals(18, ids.size());
        } finally {
            serverNews().remove(fresh);
        }

        View topics = tab(4).getView();
        RecyclerView topicList = topics.findViewById(R.id.rv_special_topic);
        waitUntil(() -> rows(topicList) == 2);
        // A pull on the special topics must replace their two rows, not add to them.
        pull(topics, topicList);
        waitUntil(() -> !((SwipeRefreshLayout) topics.findViewById(R.id.refresh_layout)).isRefreshing());
        assertEquals(2, rows(topicList));
    }

    @Test
    public void serviceGuideShowsItsGroupsWhenTheirItemsFail() throws Exception {
        @SuppressWarnings("unchecked")
        Map<Integer, Object> columns = (Map<Integer, Object>) field(server(), NewsServer.class, "columnsById");
        // Removing columns 771 and 772 makes the requests for both groups' items fail.
        Object first = columns.remove(771), second = columns.remove(772); // their items: 栏目不存在
        try {
            ExpandableListView groups = serviceGuide().getView().findViewById(R.id.lv_serviceGuide);
            // Both group rows still show even though their items never arrive.
            waitUntil(() -> groups.getChildCount() == 2);
            assertEquals("户政服务", ((TextView) groups.getChildAt(0).findViewById(R.id.zhinan_title)).getText().toString());
        } finally {
            // Restored in finally, because the server is shared with the other tests.
            columns.put(771, first);
            columns.put(772, second);
        }
    }

    @Test
    public void pictureSetWithoutPicturesOpensTheGallery() throws Exception {
        // A picture set with an empty picture list, placed first in column 1.
        Object empty = publish(98, 1, ", newsType: '2', picNews: []");
        try {
            RecyclerView home = list(tab(0).getView());
            // Position 1 is the first news under the header, news 98. It opens the gallery without
            // an img extra.
            click(row(home, 1));
            Intent gallery = opened(main, SingleFragmentActivity.class);
            assertEquals(98, gallery.getIntExtra("newsId", 0));
            assertEquals(null, gallery.getStringExtra("img"));
        } finally {
            serverNews().remove(empty);
        }
    }

    /**
     * Scrolling to the end of a full page asks for the next one; when that fails, first with HTTP
     * 500 and then with no answer, the footer lets the next scroll ask for the same page again.
     */
    private static void failedPageIsAskedForAgain(RecyclerView rv) throws Exception {
        // Starts only when the list is idle with a full page shown. shown is the count that the
        // two failures must leave unchanged.
        waitUntil(() -> RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Normal);
        int shown = rows(rv);
        try {
            for (int status : new int[]{500, -1}) {
                // busy(status) makes the server fail the page requests, first with status 500 and
                // then with no answer; busy(0) in finally makes it answer normally again.
                server().busy(status);
                scrollToEnd(rv);
                dragAtTheEnd(rv);
                // Waits until the failed request has settled before the count is compared.
                waitUntil(() -> RecyclerViewStateUtils.getFooterViewState(rv) != LoadingFooter.State.Loading);
                assertEquals(shown, rows(rv));
            }
        } finally {
            server().busy(0);
        }
        // With the server answering again, one more drag at the end asks for the same page and
        // adds rows.
        dragAtTheEnd(rv);
        waitUntil(() -> rows(rv) > shown);
    }

    @Test
    public void everyListAsksAgainForAPageThatFailed() throws Exception {
        List<Object> added = new ArrayList<>();
        try {
            // Sixteen news each for columns 1, 3, 4, 11 and 52, so every list has more than one
            // page of 15. Ids such as 1000 × 3 + 7 = 3007 never clash.
            for (int n = 0; n < 16; n++) {
                for (int colId : new int[]{1, 3, 4, 11, 52}) {
                    added.add(publish(1000 * colId + n, colId));
                }
            }
            for (int t = 0; t < 4; t++) { // home, plain, big-picture and carousel lists
                RecyclerView rv = list(tab(t).getView());
                if (t < 3) { // the pager opens the next list beside it: its first page comes before the server fails
                    list(((MainActivity.MyPagerAdapter) pager().getAdapter()).getItem(t + 1).getView());
                }
                failedPageIsAskedForAgain(rv);
            }
            // Row 0 is the home header; its first shortcut opens the list for column 11.
            click(row(list(tab(0).getView()), 0).findViewById(R.id.linear_fabu));
            FubuDetailActivity fubu = Robolectric.buildActivity(FubuDetailActivity.class, opened(main, FubuDetailActivity.class)).setup().get();
            failedPageIsAskedForAgain(list(fubu.getWindow().getDecorView()));

            // A SingleFragmentActivity of type 1 for column 52, built by hand instead of through
            // the topic page.
            Intent topic = new Intent().putExtra("type", 1).putExtra("title", "乡村振兴在琼海")
                    .putExtra("data", new Gson().fromJson("{colId: 52}", ColumnResult.DataBean.class));
            SingleFragmentActivity topicNews = Robolectric.buildActivity(SingleFragmentActivity.class, topic).setup().get();
            failedPageIsAskedForAgain(list(topicNews.getWindow().getDecorView()));
        } finally {
            serverNews().removeAll(added);
        }
    }

    @Test
    public void rowsKeepNothingOfTheNewsBoundBefore() throws Exception {
        Object onePicture = publish(96, 1, ", newsType: '2', picNews: [{picture: 'http://app.news.example:8081/hn/pic/n96.png'}]");
        // Column 1 and column 2, with no time. Added last, it is newest and comes first in both
        // lists.
        Object noTime = publish(97, 2, ", colIds: [1, 2], beginTime: null");
        try {
            RecyclerView home = list(tab(0).getView());
            // Position 1 is news 97; a news with no time shows an empty time text.
            assertEquals("", ((TextView) row(home, 1).findViewById(R.id.tv_time)).getText().toString());
            row(home, 9);
            RecyclerView.ViewHolder pictureSet = home.findViewHolderForAdapterPosition(9); // news 3, three pictures
            assertEquals(3, ((NewsListResult.DataBean) pictureSet.itemView.getTag()).getId());
            ImageView first = pictureSet.itemView.findViewById(R.id.iv_picture1);
            // The first image's Glide request has completed, so the drawable below is news 3's
            // loaded picture.
            waitUntil(() -> ((Request) first.getTag()).isComplete());
            Drawable picture = first.getDrawable();
            ((HeaderAndFooterRecyclerViewAdapter) home.getAdapter()).getInnerAdapter().onBindViewHolder(pictureSet, 1); // reused for news 96
            assertNotSame(picture, first.getDrawable());

            RecyclerView plain = list(tab(1).getView());
            // In the plain list, with no header, news 97 is at position 0 and its time text is
            // also empty.
            assertEquals("", ((TextView) row(plain, 0).findViewById(R.id.tv_time)).getText().toString());
        } finally {
            serverNews().remove(onePicture);
            serverNews().remove(noTime);
        }
    }
}
