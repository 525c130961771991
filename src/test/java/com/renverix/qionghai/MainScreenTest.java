/*
 * Tests the main screen's column tabs. The tabs are built from the server's column list, with the
 * fragment class chosen by each column. When the first request fails, the logo asks for the
 * columns again. Offline, the columns come from the HTTP cache, and two columns that share a name
 * both keep their tabs. Further tests cover the search bar and leaving the screen while a
 * sub-column request is still open. Reflection on NewsServer's private fields lets one test rename
 * a column and then restore it.
 */
package com.renverix.qionghai;

import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.renverix.api.NewsService;
import com.renverix.base.BaseApplication;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import newsserver.NewsServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the server's columns as tabs, each with the fragment its layoutNo chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void showsServerColumnsAsTabsWithTheirFragments() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.tablayout);
        // The tabs appear only after the column request has been answered, so the test waits for
        // all seven.
        waitUntil(() -> tabs.getTabCount() == 7);

        // Parallel arrays indexed by tab position: the title and the fragment class expected at
        // that index.
        String[] names = {"首页", "要闻", "视觉", "本地", "专题", "新华", "服务"};
        Class<?>[] fragments = {HomePageFragment.class, NewsListFragment.class, NewsListBigPicFragment.class,
                CarouselNewsListFragment.class, SpecialTopicFragment.class, NewHuaFragment.class, NewsListWithTabFragment.class};
        MainActivity.MyPagerAdapter adapter = (MainActivity.MyPagerAdapter)
                ((com.renverix.util.CustomViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], tabs.getTitleView(i).getText().toString());
            assertEquals(fragments[i], adapter.getItem(i).getClass());
        }
    }

    @Test
    public void emptySearchShowsHintAndOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the storage permission request
        View searchBar = main.findViewById(R.id.ll_search);
        // The search bar starts hidden. button_backward shows it and at the same time hides
        // button_forward.
        assertEquals(View.GONE, searchBar.getVisibility());
        click(main.findViewById(R.id.button_backward));
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_forward).getVisibility());

        // Searching with an empty field shows only the hint toast and starts no activity.
        click(main.findViewById(R.id.btn_search));
        assertEquals(main.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoAsksForColumnsOnlyWhileNoneArrived() throws Exception {
        // With the server stopped, the first column request fails.
        server().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.tablayout);
        // The failure is reported as a toast, and the tab strip stays empty.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(0, tabs.getTabCount());

        server();
        // With the server running again, the logo asks for the columns once more.
        click(main.findViewById(R.id.btn_logo));
        waitUntil(() -> tabs.getTabCount() == 7);
        // A second tap once tabs exist must not fetch them again. The sleep leaves time for any
        // such request, and the idle runs its callback before the count is checked.
        click(main.findViewById(R.id.btn_logo));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // Still seven, so no tabs were added twice.
        assertEquals(7, tabs.getTabCount());
    }

    @Test
    public void cachedColumnsShowWithoutNetworkAndRepeatedNamesKeepTheirTabs() throws Exception {
        server();
        // A request through the caching Retrofit for area 4 stores the column answer in the cache
        // before the server stops.
        assertTrue(BaseApplication.getCacheRetrofit().create(NewsService.class).getColumn("", "4").execute().isSuccessful());
        server().stop();
        try {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            SlidingTabLayout tabs = (SlidingTabLayout) offline.findViewById(R.id.tablayout);
            // With no server, all seven tabs must come from the cached answer.
            waitUntil(() -> tabs.getTabCount() == 7);
            assertEquals("服务", tabs.getTitleView(6).getText().toString());
        } finally {
            // Restarted in finally so that later tests have a server even if this part fails.
            server();
        }

        // Reaches the server's private data.columns list by reflection in order to rename one
        // column.
        Field data = NewsServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Field columns = data.getType().getDeclaredField("columns");
        columns.setAccessible(true);
        Object local = ((List<?>) columns.get(data.get(server()))).get(6);
        Field name = local.getClass().getDeclaredField("name");
        name.setAccessible(true);
        // Tab 3 is 本地, so two tabs now share one name.
        name.set(local, "要闻"); // 本地 now bears the name of 要闻
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.tablayout);
            // Still seven tabs: a repeated name must not merge or drop a tab, and the last tab
            // keeps its own name.
            waitUntil(() -> tabs.getTabCount() == 7);
            assertEquals("要闻", tabs.getTitleView(3).getText().toString());
            assertEquals("服务", tabs.getTitleView(6).getText().toString());
        } finally {
            // Restores the name, because the server is shared with other tests.
            name.set(local, "本地");
        }
    }

    @Test
    public void leavingBeforeTheSubColumnsArriveKeepsTheAppRunning() throws Exception {
        server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SlidingTabLayout tabs = (SlidingTabLayout) controller.get().findViewById(R.id.tablayout);
        waitUntil(() -> tabs.getTabCount() == 7);
        // Tab 6 is 服务, whose fragment asks for its sub-columns when it opens.
        synchronized (server()) { // the server answers once the screen is gone
            click(tabs.getTitleView(6)); // 服务 asks for its sub-columns
            controller.pause().stop().destroy();
        }
        // The log line for colId 7 shows that the sub-column request reached the server after the
        // screen was destroyed.
        waitUntil(() -> server().requestLog().stream().anyMatch(line -> line.contains("getColumn?colId=7&")));
        // Gives the answer time to arrive. The idle then delivers its callback to the destroyed
        // screen, and the test passes if that throws nothing.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }
}
