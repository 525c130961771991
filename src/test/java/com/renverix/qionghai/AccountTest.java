/*
 * Robolectric tests that drive the account screens through NewsServerSupport's NewsServer: login,
 * third-party login, registration, password reset and change, the user centre, comments,
 * favourites and feedback. Helpers build each activity from the intent its predecessor started,
 * type into fields and compare the latest toast. Results are checked through the SharedPreferences
 * keys the screens write, direct UserService and NewsService calls, and the server's logs.
 */
package com.renverix.qionghai;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renverix.api.NewsService;
import com.renverix.api.UserService;
import com.renverix.base.BaseApplication;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.util.MD5Util;
import com.renverix.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import newsserver.NewsServer;

import static android.os.Looper.getMainLooper;
import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.dragAtTheEnd;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each started from the user centre that the main screen's forward button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Unique and letters only: the user-name rule refuses digits. */
    private static String letters() {
        StringBuilder sb = new StringBuilder();
        // nanoTime in base 26 uses the digits 0-9 and the letters a-p. Each digit is shifted into
        // q-z ('3' becomes 't'), which is one-to-one, so different times still give different
        // all-letter names.
        for (char c : Long.toString(System.nanoTime(), 26).toCharArray()) {
            sb.append(c <= '9' ? (char) ('q' + c - '0') : c);
        }
        return sb.toString();
    }

    private static String register(String name, String password) throws Exception {
        return BaseApplication.getRetrofit().create(UserService.class)
                .register(name + "@mail.example", MD5Util.myMD5(password), name, "", "4").execute().body().getSessionId();
    }

    /** A new user, logged in as LoginActivity leaves it. */
    private static String loggedIn() throws Exception {
        server();
        // secret1 is also the old password that changesThePassword types in.
        String name = letters(), session = register(name, "secret1");
        BaseApplication.setSessionId(session);
        SharedPreferencesUtils.putString("SESSION_ID", session);
        SharedPreferencesUtils.putString("LOGIN_NAME", name);
        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
        return name;
    }

    private static UserCenterActivity userCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the storage permission request
        // The permission intent was removed above, so the next started activity that open() checks
        // is the user centre.
        return open(main, R.id.button_forward, UserCenterActivity.class);
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        click(from.findViewById(button));
        // Building the target from the started intent keeps its extras. The class assertion fails
        // early if the button opened some other screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static String text(Activity a, int view) {
        return ((TextView) a.findViewById(view)).getText().toString();
    }

    private static void clickAndSee(Activity a, int button, String toast) {
        click(a.findViewById(button));
        // Asserts at once with no wait, so the toast must appear synchronously with the click,
        // unlike in waitForToast.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void waitForToast(String toast) throws Exception {
        // Polls because this toast only appears after a server reply.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list's rows after a layout pass. */
    private static int rows(RecyclerView list) {
        // The 50 ms idle runs posted work, such as adapter updates, before counting. Asking the
        // inner adapter leaves header and footer rows out of the count.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int i) {
        // Only rows that have been laid out have a holder, so callers run rows() first.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void scrollToEnd(RecyclerView list) {
        // The last position includes header and footer rows, so the scroll reaches the loading
        // footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static int openedNewsId(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), next.getComponent().getClassName());
        // The news ID is passed as the int extra newsId.
        return next.getExtras().getInt("newsId");
    }

    /** The server's third-party accounts, "loginType:userId" (it offers no accessor for them). */
    private static List<String> thirdKeys() throws Exception {
        Field users = NewsServer.class.getDeclaredField("users");
        users.setAccessible(true);
        List<String> keys = new ArrayList<>();
        // The list is read inside the server's monitor, the same lock the tests hold to delay its
        // replies, so it is not read while it changes.
        synchronized (server()) {
            for (Object u : (List<?>) users.get(server())) {
                Field key = u.getClass().getDeclaredField("thirdKey");
                key.setAccessible(true);
                keys.add((String) key.get(u));
            }
        }
        return keys;
    }

    /** Passwords travel in the request body: no request line on the server holds them. */
    private static void noRequestLineHolds(String password) {
        for (String line : server().requestLog()) {
            // Checks for the hashed form, which is how passwords are sent. The log line itself is
            // used as the failure message.
            assertFalse(line, line.contains(MD5Util.myMD5(password)));
        }
    }

    /** A next page that the server fails with HTTP 500 is asked for again by the next scroll to the end. */
    private static void failedPageIsAskedForAgain(RecyclerView list) throws Exception {
        // busy(500) is undone in finally even if the toast never appears, so later requests
        // succeed.
        server().busy(500);
        try {
            scrollToEnd(list);
            waitForToast("系统忙，请稍后再试");
        } finally {
            server().busy(0);
        }
        // Dragging at the end is the action that asks for the failed page again.
        dragAtTheEnd(list);
    }

    private static LoginActivity loginScreen() {
        return open(userCentre(), R.id.btn_login, LoginActivity.class);
    }

    @Test
    public void logsInAndReturnsTheNameToTheUserCentre() throws Exception {
        String name = letters();
        server();
        register(name, "secret1");
        // Counted before the main screen opens. Waiting for the main screen's own report stops
        // that report from satisfying the later wait for the login's report.
        int reports = server().deviceReports().size();
        UserCenterActivity centre = userCentre();
        waitUntil(() -> server().deviceReports().size() > reports); // the main screen's own report
        // Logged out: the button shows the login/register label and the change-password button is
        // hidden.
        assertEquals(centre.getString(R.string.user_center_login_register), text(centre, R.id.btn_login));
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.btn_change_password).getVisibility());

        click(centre.findViewById(R.id.btn_login));
        // The request intent is kept so the login result can be handed back to the centre.
        Intent request = shadowOf(centre).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        type(login, R.id.et_username, name + "@mail.example");
        type(login, R.id.et_password, "secret1");
        int before = server().deviceReports().size();
        click(login.findViewById(R.id.btn_login));
        waitUntil(login::isFinishing);
        assertTrue(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false));
        assertEquals(name + "@mail.example", SharedPreferencesUtils.getString("LOGIN_NAME"));
        // Asks the server, through the app's Retrofit client, whether the session is online.
        assertTrue(BaseApplication.getRetrofit().create(UserService.class).checkUserOnline().execute().body().isResult());
        waitUntil(() -> server().deviceReports().size() > before);
        noRequestLineHolds("secret1");

        // The two activities were built separately, so the result is delivered to the centre by
        // hand.
        shadowOf(centre).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(name + "@mail.example", text(centre, R.id.btn_login));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.btn_change_password).getVisibility());
    }

    @Test
    public void loginChecksItsFieldsAndRefusesAWrongPassword() throws Exception {
        String name = letters();
        server();
        register(name, "secret1");
        LoginActivity login = loginScreen();
        // Each click fixes one more field, so the toasts show the order of the checks: empty name,
        // then a malformed name (ab12), then a missing password.
        clickAndSee(login, R.id.btn_login, "邮箱/用户名/手机号码不能为空");
        type(login, R.id.et_username, "ab12");
        clickAndSee(login, R.id.btn_login, "请输入正确的用邮箱或者用户名、手机号码！");
        type(login, R.id.et_username, name);
        clickAndSee(login, R.id.btn_login, "请输入密码");

        type(login, R.id.et_password, "secret2");
        click(login.findViewById(R.id.btn_login));
        waitForToast("登录失败");
        assertFalse(login.isFinishing());
        // The default is true, so this passes only if false was actually written, not when the key
        // is simply absent.
        assertFalse(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", true));

        // With the server stopped, the same click must end in the network error toast. finally
        // calls server() again whatever the outcome, for the tests that follow.
        server().stop();
        try {
            click(login.findViewById(R.id.btn_login));
            waitForToast("网络异常，请稍后再试");
        } finally {
            server();
        }
    }

    @Test
    public void thirdPartyButtonsLogInWithTheirPlatformAccounts() throws Exception {
        server();
        UserCenterActivity centre = userCentre(); // stays as opened: logged out
        // Each row holds a button, a platform name, and the login-type prefix expected in the
        // server's account key.
        Object[][] buttons = {{R.id.btn_qq, QQ.NAME, "1"}, {R.id.btn_weixin, Wechat.NAME, "2"}, {R.id.btn_weibo, SinaWeibo.NAME, "2"}};
        for (Object[] b : buttons) {
            for (int i = 0; i < 2; i++) { // authorising the platform, then already authorised
                LoginActivity login = open(centre, R.id.btn_login, LoginActivity.class);
                click(login.findViewById((Integer) b[0]));
                waitUntil(login::isFinishing);
                assertEquals(b[1] + " stub user", SharedPreferencesUtils.getString("LOGIN_NAME"));
                // A count of one after both rounds means the second login reused the account
                // instead of adding a new one.
                assertEquals(1, Collections.frequency(thirdKeys(), b[2] + ":" + b[1] + "_stub_user"));
            }
        }
    }

    @Test
    public void registersAndOpensTheUserCentreLoggedIn() throws Exception {
        String name = letters();
        // The register form is hosted in a SingleFragmentActivity, and its title shows which form
        // it holds.
        Activity register = open(loginScreen(), R.id.btn_register, SingleFragmentActivity.class);
        assertEquals("用户注册", text(register, R.id.tv_title));
        type(register, R.id.et_nickname, name);
        type(register, R.id.et_username, name + "@mail.example");
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_comfirm_password, "secret1");
        click(register.findViewById(R.id.btn_register));
        waitForToast("注册成功");
        assertTrue(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false));
        // Success starts the user centre, which shows the nickname and not the email.
        Intent next = shadowOf(register).getNextStartedActivity();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, next).setup().get();
        assertEquals(name, text(centre, R.id.btn_login));
    }

    @Test
    public void registerChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        String name = letters();
        server();
        // The email is taken in advance, so the final submit is refused by the server and not by
        // the form.
        register(name, "secret1");
        Activity r = open(loginScreen(), R.id.btn_register, SingleFragmentActivity.class);
        clickAndSee(r, R.id.btn_register, "用户名不为空!");
        type(r, R.id.et_nickname, "ab1");
        clickAndSee(r, R.id.btn_register, "用户名格式不正确！");
        // name + "x" differs from the registered nickname, so only the email clashes.
        type(r, R.id.et_nickname, name + "x");
        clickAndSee(r, R.id.btn_register, "邮箱为不为空!");
        type(r, R.id.et_username, "nobody.mail.example");
        clickAndSee(r, R.id.btn_register, "邮箱格式不正确！");
        type(r, R.id.et_username, name + "@mail.example");
        type(r, R.id.et_mobile, "1234567890");
        clickAndSee(r, R.id.btn_register, "手机号格式不正确！");
        // "139" plus eight zero-padded digits makes 11 digits, a valid number that is unlikely to
        // repeat.
        type(r, R.id.et_mobile, String.format("139%08d", System.nanoTime() % 100000000));
        clickAndSee(r, R.id.btn_register, "用户密码是必填项！");
        type(r, R.id.et_password, "secret1");
        type(r, R.id.et_comfirm_password, "secret2");
        clickAndSee(r, R.id.btn_register, "两次输入的密码必须一致！");
        type(r, R.id.et_comfirm_password, "secret1");
        click(r.findViewById(R.id.btn_register));
        waitForToast("该邮箱已被注册");
        // A refused registration leaves the user logged out and starts no screen.
        assertFalse(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false));
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void resetPasswordShowsTheServersMessage() throws Exception {
        String name = letters();
        server();
        register(name, "secret1");
        Activity reset = open(loginScreen(), R.id.btn_findpwd, SingleFragmentActivity.class);
        assertEquals("找回密码", text(reset, R.id.tv_title));
        type(reset, R.id.et_email, name + "@mail.example");
        click(reset.findViewById(R.id.btn_resetPwd));
        // The server's message, address included, is shown as the toast, and the screen then
        // closes.
        waitForToast("重置密码的邮件已发送到 " + name + "@mail.example，请查收");
        assertTrue(reset.isFinishing());
    }

    @Test
    public void leavingRegisterOrResetBeforeTheReplyKeepsTheAppRunning() throws Exception {
        String name = letters();
        server();
        // name + "x" is the account the reset below targets; the registration through the form
        // uses the plain name.
        register(name + "x", "secret1");
        // These extras open the registration form directly, without going through the login
        // screen.
        Intent i = new Intent().putExtra("type", 4).putExtra("title", "用户注册");
        ActivityController<SingleFragmentActivity> r = Robolectric.buildActivity(SingleFragmentActivity.class, i).setup();
        type(r.get(), R.id.et_nickname, name);
        type(r.get(), R.id.et_username, name + "@mail.example");
        type(r.get(), R.id.et_password, "secret1");
        type(r.get(), R.id.et_comfirm_password, "secret1");
        synchronized (server()) { // the server answers once the screen is gone
            click(r.get().findViewById(R.id.btn_register));
            // The screen is destroyed while the lock is still held, so the reply arrives after the
            // screen is gone.
            r.pause().stop().destroy();
        }
        // The login is still saved from the late reply.
        waitUntil(() -> SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false));
        assertEquals(name, SharedPreferencesUtils.getString("LOGIN_NAME"));

        i = new Intent().putExtra("type", 3).putExtra("title", "找回密码");
        ActivityController<SingleFragmentActivity> reset = Robolectric.buildActivity(SingleFragmentActivity.class, i).setup();
        type(reset.get(), R.id.et_email, name + "x@mail.example");
        synchronized (server()) {
            click(reset.get().findViewById(R.id.btn_resetPwd));
            reset.pause().stop().destroy();
        }
        // The line appearing in the request log shows the click sent its request.
        waitUntil(() -> server().requestLog().stream().anyMatch(line -> line.contains("resetPassword?email=" + name + "x")));
        // The sleep and the idle let the late reply reach the destroyed screen; the test passes as
        // long as nothing throws.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void resetPasswordRefusesEmptyAndMalformedEmail() {
        Intent i = new Intent().putExtra("type", 3).putExtra("title", "找回密码");
        Activity reset = Robolectric.buildActivity(SingleFragmentActivity.class, i).setup().get();
        // No server is involved: both refusals come from the form itself.
        clickAndSee(reset, R.id.btn_resetPwd, "邮箱不能为空");
        type(reset, R.id.et_email, "nobody@mail");
        clickAndSee(reset, R.id.btn_resetPwd, "请输入正确的邮箱地址！");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void userCentreOpensItsItemsAndLogsOut() throws Exception {
        String name = loggedIn();
        UserCenterActivity centre = userCentre();
        assertEquals(name, text(centre, R.id.btn_login));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.btn_change_password).getVisibility());
        open(centre, R.id.btn_menu_config, SettingActivity.class);
        // This item only shows a toast.
        clickAndSee(centre, R.id.btn_menu_baoliao, centre.getString(R.string.user_center_coming_soon));

        click(centre.findViewById(R.id.btn_login));
        // Tapping the user's name asks for confirmation before logging out.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        click(((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> !SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", true));
        // Logging out writes empty strings instead of removing the keys, which getString would
        // report as null.
        assertEquals("", SharedPreferencesUtils.getString("LOGIN_NAME"));
        assertEquals("", SharedPreferencesUtils.getString("SESSION_ID"));
        assertEquals(centre.getString(R.string.user_center_login_register), text(centre, R.id.btn_login));
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.btn_change_password).getVisibility());
    }

    @Test
    public void userCentreSendsTheLoggedOutUserToLogIn() {
        server();
        UserCenterActivity centre = userCentre();
        for (int item : new int[]{R.id.btn_menu_collect, R.id.btn_menu_comment, R.id.btn_set_feedback}) {
            // Each item shows the not-logged-in toast and starts LoginActivity for a result.
            clickAndSee(centre, item, centre.getString(R.string.user_center_not_login));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void changesThePassword() throws Exception {
        String name = loggedIn();
        Activity change = open(userCentre(), R.id.btn_change_password, ChangePasswordActivity.class);
        type(change, R.id.et_password_old, "secret9");
        type(change, R.id.et_password_new, "secret2");
        type(change, R.id.et_password_confirm, "secret2");
        click(change.findViewById(R.id.btnModifyPwd));
        waitForToast("修改密码失败"); // a wrong old password
        assertFalse(change.isFinishing());

        // Only the old password field changes; the new and confirm fields still hold secret2.
        type(change, R.id.et_password_old, "secret1");
        click(change.findViewById(R.id.btnModifyPwd));
        waitUntil(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new hash shows that the server stored it.
        assertTrue(BaseApplication.getRetrofit().create(UserService.class)
                .login(name, MD5Util.myMD5("secret2"), "", "4").execute().body().isResult());
        noRequestLineHolds("secret1");
        noRequestLineHolds("secret2");
    }

    @Test
    public void changePasswordRefusesShortAndUnconfirmedPasswords() {
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Old and new passwords need six characters: five is refused and six passes.
        type(change, R.id.et_password_old, "12345");
        clickAndSee(change, R.id.btnModifyPwd, change.getString(R.string.hint_oldpsw));
        type(change, R.id.et_password_old, "123456");
        type(change, R.id.et_password_new, "abcde");
        clickAndSee(change, R.id.btnModifyPwd, change.getString(R.string.hint_newpsw));
        type(change, R.id.et_password_new, "abcdef");
        type(change, R.id.et_password_confirm, "abcdeg");
        clickAndSee(change, R.id.btnModifyPwd, change.getString(R.string.password_different));
        assertFalse(change.isFinishing());
    }

    @Test
    public void myCommentsArePagedAndOpenTheirNews() throws Exception {
        loggedIn();
        NewsService news = BaseApplication.getRetrofit().create(NewsService.class);
        // Sixteen comments, one per news item, fill a first page of 15 and put one on the second.
        for (int id = 1; id <= 16; id++) {
            assertTrue(news.saveComment(id, "", "comment " + id, "4").execute().body().isSuccess());
        }
        Activity mine = open(userCentre(), R.id.btn_menu_comment, MyCommentActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.default_recyclerview);
        // The first page shows 15 rows.
        waitUntil(() -> rows(list) == 15);
        failedPageIsAskedForAgain(list);
        waitUntil(() -> rows(list) == 16);
        list.scrollToPosition(0);
        rows(list);
        // The newest comes first: row 0 holds the comment on news 16 and opens that news.
        assertEquals("comment 16", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        click(row(list, 0));
        assertEquals(16, openedNewsId(mine));
    }

    @Test
    public void favouritesArePagedOpenedAndDeleted() throws Exception {
        loggedIn();
        NewsService news = BaseApplication.getRetrofit().create(NewsService.class);
        for (int id = 1; id <= 16; id++) {
            assertTrue(news.saveCollect(id, "4").execute().body().isSuccess());
        }
        CollectListActivity collect = open(userCentre(), R.id.btn_menu_collect, CollectListActivity.class);
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.default_recyclerview);
        waitUntil(() -> rows(list) == 15);
        failedPageIsAskedForAgain(list);
        waitUntil(() -> rows(list) == 16);
        list.scrollToPosition(0);
        rows(list);
        click(row(list, 0));
        assertEquals(16, openedNewsId(collect));

        // Edit mode shows the bottom bar and a checkbox on each row.
        click(collect.findViewById(R.id.btn_collect_edit));
        rows(list);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_bottom_bar).getVisibility());
        CheckBox first = (CheckBox) row(list, 0).findViewById(R.id.check_selectItem);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Select-all checks every loaded row. After row 0 is unchecked, deleting leaves one
        // favourite, both in the list and on the server.
        click(collect.findViewById(R.id.check_select));
        rows(list);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.check_selectItem)).isChecked());
        click(row(list, 0).findViewById(R.id.check_selectItem)); // keep the first
        click(collect.findViewById(R.id.btn_collect_del));
        waitForToast("删除成功");
        assertEquals(1, rows(list));
        // Page 1 of 15 from the server holds only the favourite that was kept.
        assertEquals(1, news.getCollectList("4", 1, 15).execute().body().getData().size());
    }

    @Test
    public void sendsFeedback() throws Exception {
        loggedIn();
        Activity feedback = open(userCentre(), R.id.btn_set_feedback, FeedbackActivity.class);
        // A unique text, so this submission can be found among the opinions the server stores.
        String content = "意见" + letters();
        type(feedback, R.id.et_content, content);
        click(feedback.findViewById(R.id.btn_submit));
        waitForToast("提交成功，感谢关注！");
        assertTrue(feedback.isFinishing());
        assertTrue(server().opinions().contains(content));
    }

    @Test
    public void feedbackRefusesEmptyAndOverlongContent() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        clickAndSee(feedback, R.id.btn_submit, "反馈内容不为空");
        // 201 copies of one character. The field keeps 200, so input past 200 characters is cut
        // off.
        type(feedback, R.id.et_content, new String(new char[201]).replace('\0', '字'));
        assertEquals(200, text(feedback, R.id.et_content).length());
    }
}
