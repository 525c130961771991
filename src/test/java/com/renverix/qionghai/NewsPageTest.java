/*
 * Robolectric tests drive NewsInfoActivity and CommentActivity against the test server reached
 * through NewsServerSupport.server(), checking the HTML handed to the article WebView, the text
 * size and no-picture settings kept in SharedPreferencesUtils, favourites, sharing and comments.
 * open builds a page for a news id, loaded then waits until the WebView has received data, and
 * login registers a fresh account through UserService and completes the LoginActivity the app
 * started. Preferences, BaseApplication's session id and the server's busy setting are shared
 * between tests, so every test that changes busy restores it in a finally block. Requests answer
 * asynchronously, so results are awaited with waitUntil and toasts are read through ShadowToast.
 */
package com.renverix.qionghai;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renverix.api.NewsService;
import com.renverix.api.UserService;
import com.renverix.base.BaseApplication;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.util.MD5Util;
import com.renverix.util.SharedPreferencesUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.dragAtTheEnd;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news page: article, text size, favourite, share and comments (news 95 has no column, so only
 * these tests comment on it).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {

    /**
     * Calls server() before building the activity so the page's first request has a server to
     * reach; setup() returns the page before its article may have arrived.
     */
    static NewsInfoActivity open(int newsId) {
        server();
        return Robolectric.buildActivity(NewsInfoActivity.class, new Intent().putExtra("newsId", newsId)).setup().get();
    }

    /** What the article's WebView was last given to show. */
    static String shown(NewsInfoActivity page) {
        // The Tencent WebView wraps a platform WebView reached by getView(), and Robolectric's
        // shadow of that inner view records the last loadDataWithBaseURL call.
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) page.findViewById(R.id.wv_newsContent)).getView();
        // Null until such a call has happened, which is the readiness signal loaded waits for;
        // otherwise the HTML passed as data.
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    static NewsInfoActivity loaded(int newsId) throws Exception {
        NewsInfoActivity page = open(newsId);
        waitUntil(() -> shown(page) != null);
        return page;
    }

    /** Registers a new user on the server and logs in with it in the LoginActivity the app opened. */
    static String login(Intent loginIntent) throws Exception {
        // nanoTime makes each address new, so register never meets an account made by an earlier
        // call.
        String email = "i5u" + System.nanoTime() + "@t.example";
        // Registers directly through the API with the password passed through MD5Util.myMD5, while
        // the login form below receives the plain "pw5".
        BaseApplication.getRetrofit().create(UserService.class).register(email, MD5Util.myMD5("pw5"), email, "", "4").execute();
        // Fails here if the page under test started some other screen instead of LoginActivity.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw5");
        click(login.findViewById(R.id.btn_login));
        // Login is complete once LoginActivity finishes itself; the email is returned so callers
        // can compare it with the username a comment row shows.
        waitUntil(login::isFinishing);
        return email;
    }

    /**
     * A favourite that the server refuses (a stale login) or that gets no answer leaves the like
     * button as it was, and says why.
     */
    static void favouriteFailuresLeaveTheButtonAsItWas(Activity page) throws Exception {
        View like = page.findViewById(R.id.btn_like);
        // Claiming a login with a session id the server does not know makes the favourite request
        // come back refused.
        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
        BaseApplication.setSessionId("STALE");
        click(like);
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(like.isSelected());

        login(new Intent(page, LoginActivity.class));
        // Round one starts unselected, round two selected: each failed click must keep that state,
        // then the real click toggles it (false to true, then true to false), so the button ends
        // unselected.
        for (boolean collected : new boolean[]{false, true}) {
            server().busy(-1);
            try {
                click(like);
                // With busy(-1) the request gets the network-error toast instead of an answer.
                waitUntil(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(collected, like.isSelected());
            } finally {
                // Restoring busy in finally keeps a failed assertion from leaving later rounds and
                // tests with a failing server.
                server().busy(0);
            }
            // Clearing the latest toast stops the next round's wait from matching this round's
            // network-error text.
            ShadowToast.reset();
            click(like);
            waitUntil(() -> like.isSelected() != collected);
        }
    }

    @Test
    public void articleShowsTitleTimeSourceAndContent() throws Exception {
        String html = shown(loaded(1));
        assertTrue(html.contains("琼海召开全市经济工作会议"));
        // The time and the source are separated by four non-breaking spaces.
        assertTrue(html.contains("2024-05-29 09:00:00&nbsp;&nbsp;&nbsp;&nbsp;本地新闻中心"));
        assertTrue(html.contains("<p>5月29日，全市经济工作会议召开，部署下半年重点工作。</p>"));
        assertTrue(html.contains("<img src=\"http://app.news.example:8081/hn/pic/n1b.png\" width=\"98%\">"));
    }

    @Test
    public void contentIsCleanedBeforeTheWebViewGetsIt() throws Exception {
        // News 95 carries a document link, an unwanted anchor, a picture, a video and script
        // content, so one load checks each rewrite.
        String html = shown(loaded(95));
        assertTrue(html.contains("href=\"https://view.officeapps.live.com/op/view.aspx?src=http://app.news.example:8081/hn/page/plan.doc\""));
        assertTrue(html.contains("<a>详情</a>"));
        assertTrue(html.contains("<img src=\"http://app.news.example:8081/hn/pic/n95b.png\" width=\"98%\">"));
        assertTrue(html.contains("<img src=\"http://app.news.example:8081/hn/static/fileTypeImages/doc.png\">"));
        assertTrue(html.contains("<video src=\"http://app.news.example:8081/hn/pic/v95.mp4\" width=\"98%\"></video>"));
        // None of the script, its payload or the onerror attribute may survive into the WebView.
        assertFalse(html.contains("script") || html.contains("steal") || html.contains("onerror"));
    }

    @Test
    public void textSizesAndNoPictureModeAreSetAndKept() throws Exception {
        NewsInfoActivity page = loaded(1);
        WebView web = (WebView) page.findViewById(R.id.wv_newsContent);
        View panel = page.findViewById(R.id.showdialogview);
        click(page.findViewById(R.id.btn_showdialog));
        assertEquals(View.VISIBLE, panel.getVisibility());
        int[] buttons = {R.id.textSmall, R.id.textMiddle, R.id.textLarge, R.id.textLargest};
        WebSettings.TextSize[] sizes = {WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL,
                WebSettings.TextSize.LARGER, WebSettings.TextSize.LARGEST};
        // Goes from largest to smallest so every click changes the size; index i is what
        // CONTENT_FONT_SIZE stores, e.g. i=2 gives LARGER and 2.
        for (int i = 3; i >= 0; i--) {
            click(page.findViewById(buttons[i]));
            assertEquals(sizes[i], web.getSettings().getTextSize());
            assertEquals(i, SharedPreferencesUtils.getInt("CONTENT_FONT_SIZE"));
            // Exactly one of the four size buttons is selected, the one just clicked.
            for (int b = 0; b < 4; b++) {
                assertEquals(b == i, page.findViewById(buttons[b]).isSelected());
            }
        }
        // Leaves Large chosen so the next page can be checked for restoring it.
        click(page.findViewById(R.id.textLarge));

        click(page.findViewById(R.id.cb_nopic));
        assertTrue(SharedPreferencesUtils.getBoolean("NO_PIC_MODE", false));
        // Turning no-picture mode on re-renders the current article with no src attribute
        // anywhere.
        assertFalse(shown(page).contains("src"));
        click(page.findViewById(R.id.btn_showdialog));
        // A second click on the same button hides the panel as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // A new page reads the kept preferences: LARGER, the Large button selected, and no video
        // or src in its HTML.
        NewsInfoActivity next = loaded(95);
        assertEquals(WebSettings.TextSize.LARGER, ((WebView) next.findViewById(R.id.wv_newsContent)).getSettings().getTextSize());
        assertTrue(next.findViewById(R.id.textLarge).isSelected());
        assertFalse(shown(next).contains("<video") || shown(next).contains("src="));
        click(next.findViewById(R.id.cb_nopic));
        assertFalse(SharedPreferencesUtils.getBoolean("NO_PIC_MODE", true));
        // Turning the mode off re-renders the article with its video back.
        assertTrue(shown(next).contains("<video src="));
    }

    @Test
    public void articleErrorPaths() throws Exception {
        // An unknown news id gives the busy toast but leaves the page open.
        NewsInfoActivity missing = open(9999);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("系统忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(missing.isFinishing());
        // The no-picture switch still saves its preference when no article is shown.
        click(missing.findViewById(R.id.cb_nopic)); // before any article arrived
        assertTrue(SharedPreferencesUtils.getBoolean("NO_PIC_MODE", false));

        // With the server stopped, the page closes itself with the offline toast.
        server().stop();
        try {
            NewsInfoActivity offline = Robolectric.buildActivity(NewsInfoActivity.class, new Intent().putExtra("newsId", 1)).setup().get();
            waitUntil(offline::isFinishing);
            assertEquals("新闻已下线!", ShadowToast.getTextOfLatestToast());
        } finally {
            // Calls server() again, as open does before each page, so later tests are not left
            // with the stopped one.
            server();
        }
    }

    @Test
    public void favouriteNeedsLoginThenSavesAndRemoves() throws Exception {
        NewsInfoActivity page = loaded(2);
        View like = page.findViewById(R.id.btn_like);
        click(like);
        assertEquals(page.getString(R.string.user_center_not_login), ShadowToast.getTextOfLatestToast());
        // The not-logged-in click starts LoginActivity, and that intent is handed to login.
        login(shadowOf(page).getNextStartedActivity());

        click(like);
        waitUntil(like::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // A second page for the same news shows the favourite as selected on load, then removes
        // it; a third page shows it unselected.
        NewsInfoActivity again = loaded(2);
        View like2 = again.findViewById(R.id.btn_like);
        assertTrue(like2.isSelected());
        click(like2);
        waitUntil(() -> !like2.isSelected());
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(loaded(2).findViewById(R.id.btn_like).isSelected());
    }

    @Test
    public void favouriteFailuresKeepTheArticlesButton() throws Exception {
        favouriteFailuresLeaveTheButtonAsItWas(loaded(6));
    }

    @Test
    public void staleFavouriteRemovalShowsTheServersMessage() throws Exception {
        // The page from open(4) only serves as context for the login intent.
        login(new Intent(open(4), LoginActivity.class));
        NewsInfoActivity first = loaded(4);
        click(first.findViewById(R.id.btn_like));
        waitUntil(first.findViewById(R.id.btn_like)::isSelected);
        NewsInfoActivity second = loaded(4);
        assertTrue(second.findViewById(R.id.btn_like).isSelected());
        // The first page removes the favourite while the second still shows it as selected.
        click(first.findViewById(R.id.btn_like));
        waitUntil(() -> !first.findViewById(R.id.btn_like).isSelected());

        click(second.findViewById(R.id.btn_like));
        // The second page's removal is refused with the server's message and its button stays
        // selected.
        waitUntil(() -> "未收藏该新闻".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(second.findViewById(R.id.btn_like).isSelected());
    }

    @Test
    public void shareHandsTitleAddressAndFirstPicture() throws Exception {
        NewsInfoActivity page = loaded(95);
        click(page.findViewById(R.id.btn_share));
        // lastShown holds the share that the click just opened.
        OnekeyShare share = OnekeyShare.lastShown;
        String address = "http://app.newsportal.example:8081/hn/app/share?newsId=95&areaNo=4";
        assertEquals("台风过后街道清理图文", share.getTitle());
        assertEquals("台风过后街道清理图文", share.getText());
        // The title link, link and site link are all the same share address built from newsId and
        // areaNo 4.
        assertEquals(address, share.getTitleUrl());
        assertEquals(address, share.getUrl());
        assertEquals(address, share.getSiteUrl());
        // The first picture, n95a, is shared, not n95b that the content shows.
        assertEquals("http://app.news.example:8081/hn/pic/n95a.png", share.getImageUrl());
        assertArrayEquals(new String[]{"http://app.news.example:8081/hn/pic/n95a.png"}, share.getImageArray());
    }

    @Test
    public void commentsAreSentWithLoginAndShownWithUserAndMinute() throws Exception {
        NewsInfoActivity page = loaded(95);
        // The comment badge stays hidden while the news has no comments.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.mess_num).getVisibility());
        click(page.findViewById(R.id.btn_write));
        // btn_write opens CommentActivity, whose intent also carries the article title.
        Intent toComments = shadowOf(page).getNextStartedActivity();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, toComments).setup().get();
        assertEquals("台风过后街道清理图文", ((TextView) comments.findViewById(R.id.tv_title)).getText().toString());

        click(comments.findViewById(R.id.btn_sendComment));
        assertEquals(comments.getString(R.string.user_center_not_login), ShadowToast.getTextOfLatestToast());
        String user = login(shadowOf(comments).getNextStartedActivity());
        click(comments.findViewById(R.id.btn_sendComment));
        // Once logged in, an empty comment is refused before anything is sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.et_content)).setText("清理很及时");
        click(comments.findViewById(R.id.btn_sendComment));
        // A sent comment closes the comment screen.
        waitUntil(comments::isFinishing);
        assertEquals("发送成功，等待后台评审！", ShadowToast.getTextOfLatestToast());

        // Reopening with the same intent lists the comment just sent.
        CommentActivity list = Robolectric.buildActivity(CommentActivity.class, toComments).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.default_recyclerview);
        // Waits until the first row is a comment row holding tv_content.
        waitUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_content) != null);
        View row = rows.getChildAt(0);
        assertEquals(user, ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("清理很及时", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Time is shown to the minute, without seconds.
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // A fresh page now shows the badge with one comment.
        TextView badge = (TextView) loaded(95).findViewById(R.id.mess_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void commentsArePagedAndAStaleLoginIsRefused() throws Exception {
        server();
        String email = "i5p" + System.nanoTime() + "@t.example";
        // Registers without LoginActivity and uses the session id from the register response so
        // saveComment is accepted.
        BaseApplication.setSessionId(BaseApplication.getRetrofit().create(UserService.class)
                .register(email, "x", email, "", "4").execute().body().getSessionId());
        // Sixteen comments on news 7 are one more than a first page holds.
        for (int i = 0; i < 16; i++) {
            BaseApplication.getRetrofit().create(NewsService.class).saveComment(7, "t", "第" + i + "条", "4").execute();
        }
        // Clearing the session means the list below is fetched without a login.
        BaseApplication.setSessionId("");
        CommentActivity list = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("newsId", 7).putExtra("title", "t")).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.default_recyclerview);
        // The inner adapter counts comments only, without the header and footer rows.
        RecyclerView.Adapter data = ((HeaderAndFooterRecyclerViewAdapter) rows.getAdapter()).getInnerAdapter();
        waitUntil(() -> data.getItemCount() == 15);
        server().busy(500); // the next page fails once, then the next scroll asks for it again
        try {
            // Scrolling to the last loaded row asks for the next page, which fails with the busy
            // toast.
            rows.scrollToPosition(14);
            waitUntil(() -> "系统忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server().busy(0);
        }
        ShadowToast.reset();
        dragAtTheEnd(rows);
        // Dragging at the end asks again and loads the sixteenth comment.
        waitUntil(() -> data.getItemCount() > 15);

        // With a stale session, sending is refused with the busy toast and the screen stays open.
        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
        BaseApplication.setSessionId("STALE");
        ((EditText) list.findViewById(R.id.et_content)).setText("过期");
        click(list.findViewById(R.id.btn_sendComment));
        waitUntil(() -> "系统忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());
    }
}
