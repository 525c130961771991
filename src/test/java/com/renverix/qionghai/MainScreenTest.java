package com.renverix.qionghai;

import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        waitUntil(() -> tabs.getTabCount() == 7);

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
        assertEquals(View.GONE, searchBar.getVisibility());
        click(main.findViewById(R.id.button_backward));
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_forward).getVisibility());

        click(main.findViewById(R.id.btn_search));
        assertEquals(main.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoAsksForColumnsOnlyWhileNoneArrived() throws Exception {
        server().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.tablayout);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(0, tabs.getTabCount());

        server();
        click(main.findViewById(R.id.btn_logo));
        waitUntil(() -> tabs.getTabCount() == 7);
        click(main.findViewById(R.id.btn_logo));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(7, tabs.getTabCount());
    }
}
