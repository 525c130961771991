/*
 * Tests the main screen's search bar and the result screen it opens, against the news server.
 * openSearchBar starts the server, builds MainActivity, discards its first started intent and
 * opens the bar. A search starts SingleFragmentActivity, which results builds and then waits on
 * until OkHttp reports no running calls. rows counts only the inner adapter's items, leaving out
 * the header and footer wrapper's extra views. The last test makes one page request fail, to drive
 * the footer through its error state before dragAtTheEnd asks again.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renverix.base.BaseApplication;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.RecyclerViewStateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.dragAtTheEnd;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (issue 6): the main screen's search bar opens the result list of news whose titles hold the words.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by openSearchBar, which each test calls before using this field to find views and
     * started intents.
     */
    private MainActivity main;

    private EditText openSearchBar() {
        server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the storage permission request
        // Clicking button_backward shows the bar whose field is returned.
        click(main.findViewById(R.id.button_backward));
        return (EditText) main.findViewById(R.id.et_search);
    }

    /** The result screen the search opened, once its first answer has arrived. */
    private RecyclerView results(Intent search) throws Exception {
        SingleFragmentActivity screen = Robolectric.buildActivity(SingleFragmentActivity.class, search).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_search);
        // Waits on OkHttp's dispatcher rather than on a view, so an empty answer ends the wait as
        // surely as a full one. The answer can still be posted to the main looper after the count
        // drops, which is why the looper runs once more.
        waitUntil(() -> ((OkHttpClient) BaseApplication.getRetrofit().callFactory()).dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
        return list;
    }

    private static int rows(RecyclerView list) {
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsNewsWhoseTitlesHoldTheWordsAndOpensOne() throws Exception {
        EditText words = openSearchBar();
        words.setText("万泉河");
        click(main.findViewById(R.id.btn_search));

        // A search hides the bar and empties the field.
        assertEquals(View.GONE, main.findViewById(R.id.ll_search).getVisibility());
        assertEquals("", words.getText().toString());
        Intent search = shadowOf(main).getNextStartedActivity();
        // The started intent carries type 5, and it also holds the words as searchStr, which the
        // next test checks.
        assertEquals(5, search.getIntExtra("type", 0));
        RecyclerView list = results(search);
        android.app.Activity screen = (android.app.Activity) list.getContext();
        assertEquals("搜索\"万泉河\"", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Four news titles hold the words. The first row is news 2, as the click further down
        // shows.
        assertEquals(4, rows(list));
        View first = list.getChildAt(0);
        assertEquals("万泉河畔迎来观鸟季", text(first, R.id.tv_title));
        assertEquals("上百只白鹭在河畔栖息。", text(first, R.id.tv_brief));
        // tv_zl shows two names joined by a comma.
        assertEquals("要闻,首页", text(first, R.id.tv_zl));
        assertEquals("2024-05-28", text(first, R.id.tv_time));

        // Tapping a row starts NewsInfoActivity with that row's news id.
        click(first);
        Intent news = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getExtras().getInt("newsId"));
    }

    @Test
    public void keyboardSearchActionSearchesAndBackClosesAndClearsTheBar() {
        EditText words = openSearchBar();
        words.setText("镇");
        // The keyboard's search action does the same as the search button.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("镇", shadowOf(main).getNextStartedActivity().getStringExtra("searchStr"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_search).getVisibility());

        click(main.findViewById(R.id.button_backward));
        words.setText("镇");
        // With the bar open, back closes it, shows button_forward again, clears the typed words
        // and starts nothing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.findViewById(R.id.ll_search).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_forward).getVisibility());
        assertEquals("", words.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The answer is {result, rows}: words matching nothing are a good answer with no rows. */
    @Test
    public void wordsMatchingNothingGiveAnEmptyListWithoutError() throws Exception {
        EditText words = openSearchBar();
        words.setText("火星");
        click(main.findViewById(R.id.btn_search));
        // No rows and no toast show that an empty answer is not treated as an error.
        assertEquals(0, rows(results(shadowOf(main).getNextStartedActivity())));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** 16 titles hold 琼海: a full first page of 15, the 16th on scrolling to the end, then the end. */
    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        EditText words = openSearchBar();
        words.setText("琼海");
        click(main.findViewById(R.id.btn_search));
        final RecyclerView list = results(shadowOf(main).getNextStartedActivity());
        // The first page is full at 15 rows, so more may follow.
        assertEquals(15, rows(list));

        server().busy(-1); // the next page fails once, then the next drag at the end asks for it again
        try {
            // Scrolling to the last row, position 14, asks for the next page. That request fails,
            // and the footer turns to NetWorkError.
            list.scrollToPosition(14);
            shadowOf(getMainLooper()).idle();
            waitUntil(() -> RecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.NetWorkError);
        } finally {
            // Resets in finally, so a failed wait cannot leave the server failing later requests.
            server().busy(0);
        }
        // Already at the end, the list cannot scroll. dragAtTheEnd therefore hands the scroll
        // listeners the move that asks for the page again.
        dragAtTheEnd(list);
        // The second page holds the one remaining title, 16 rows in all. Being shorter than 15, it
        // marks the end.
        waitUntil(() -> rows(list) == 16);
        // Scrolling past position 15 lays out the 16th row, so findViewByPosition can return it.
        list.scrollToPosition(16);
        shadowOf(getMainLooper()).idle();
        assertEquals("琼海评选十佳文明家庭", text(list.getLayoutManager().findViewByPosition(15), R.id.tv_title));
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
    }
}
