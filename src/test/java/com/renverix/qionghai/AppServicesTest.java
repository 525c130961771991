/*
 * Robolectric tests that run MainActivity and the push-opened screens against the news server from
 * NewsServerSupport, checking the app's background work: the login check on start, behaviour and
 * device reports, the push-tag call and its retry, the double-back exit, and notifications that
 * open news. The tests share state through SharedPreferencesUtils. restartWithStoredLogin writes a
 * login there and re-runs Application.onCreate, then startMainAndSettle starts the main screen and
 * waits until the Retrofit client has no call running. Report checks count only entries added
 * after a size taken at the start of the test.
 */
package com.renverix.qionghai;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.renverix.api.UserService;
import com.renverix.base.BaseApplication;
import com.renverix.util.CustomViewPager;
import com.renverix.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own services (issue 8): online check and session, reports, push tags and push-opened news.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * The application Robolectric created for the test. restartWithStoredLogin calls its onCreate
     * again, and notification broadcasts are sent through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores a login as LoginActivity does, then starts the application again (a restart). */
    private void restartWithStoredLogin(String sessionId) {
        // The three keys must be written before onCreate runs so that the start-up code finds a
        // complete login.
        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
        SharedPreferencesUtils.putString("LOGIN_NAME", "reader");
        SharedPreferencesUtils.putString("SESSION_ID", sessionId);
        // Running onCreate again after the preferences are written is what makes this a restart;
        // with the calls in the other order the stored login would not be part of start-up.
        app.onCreate();
    }

    /** Starts the main screen and waits until every request it sent has been answered. */
    private MainActivity startMainAndSettle() throws Exception {
        // The server must already be running when the activity sends its start-up requests.
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Retrofit's call factory is the OkHttpClient, and the cast exposes its dispatcher.
        final OkHttpClient client = (OkHttpClient) BaseApplication.getRetrofit().callFactory();
        // A count of zero means every call has finished on the dispatcher's threads. Their
        // Retrofit callbacks are posted to the main looper, so they have not run yet.
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        // Runs the posted callbacks, so the caller's assertions see what the answers changed.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Looks only at reports from index from to the end, so reports already present before the test
     * are ignored; when from equals the size the range is empty and the result is false. The match
     * is a substring of the raw JSON, so keys must appear in exactly this order and quoting, e.g.
     * operateObjid must directly follow operateType.
     */
    private static boolean reported(List<String> reports, int from, String json) {
        for (String report : reports.subList(from, reports.size())) {
            if (report.contains(json)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void offlineAnswerClearsTheStoredLogin() throws Exception {
        // A session id the server does not know, so the start-up check gets an offline answer.
        restartWithStoredLogin("NO-SUCH-SESSION");
        startMainAndSettle();
        // The default true means the assertion passes only if the key was really stored as false,
        // not just missing.
        assertFalse(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", true));
        // Cleared values read back as empty strings rather than null.
        assertEquals("", SharedPreferencesUtils.getString("SESSION_ID"));
        assertEquals("", SharedPreferencesUtils.getString("LOGIN_NAME"));
    }

    @Test
    public void storedSessionGoesWithRequestsAfterARestart() throws Exception {
        server();
        // The nano-time suffix gives each run its own email, so registering never clashes with an
        // account made earlier on the same server.
        String email = "online" + System.nanoTime() + "@example.com";
        // A synchronous call on the test thread, so the session is one the server really issued.
        String session = BaseApplication.getRetrofit().create(UserService.class)
                .register(email, "pw1", email, "", "4").execute().body().getSessionId();
        restartWithStoredLogin(session);
        startMainAndSettle();
        // The default false means only a stored true passes: the login survived start-up.
        assertTrue(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false));
        assertEquals(session, SharedPreferencesUtils.getString("SESSION_ID"));
    }

    @Test
    public void startOpeningNewsAndExitReachTheServerAsBehaviorInfo() throws Exception {
        // Sizes taken before anything starts, so reported() checks only what this test sends.
        final int behaviors = server().behaviorReports().size(), devices = server().deviceReports().size();
        MainActivity main = startMainAndSettle();
        // Start-up must produce both a behaviour report with type 027 and a device report for area
        // 4.
        waitUntil(() -> reported(server().behaviorReports(), behaviors, "\"operateType\":\"027\"")
                && reported(server().deviceReports(), devices, "\"areaNo\":\"4\""));

        CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.view_pager);
        // Page 1 of the main pager, whose fragment has the news RecyclerView.
        final RecyclerView list = (RecyclerView) ((MainActivity.MyPagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.default_recyclerview);
        // Rows exist only after that page's first request has been answered and laid out.
        waitUntil(() -> list.getChildCount() > 0);
        click(list.getChildAt(0));
        // The opening report names object 1, the id of the first news in that list.
        waitUntil(() -> reported(server().behaviorReports(), behaviors, "\"operateType\":\"004\",\"operateObjid\":\"1\""));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two presses in immediate succession fall inside the exit window, so the second one
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // The 028 report is expected only after the screen has started finishing.
        waitUntil(() -> reported(server().behaviorReports(), behaviors, "\"operateType\":\"028\""));
    }

    @Test
    public void exitNeedsTheSecondBackWithinTwoSeconds() {
        // No server is needed, because the exit logic sends no request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the hint toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Trace: first press at t=0 and the next at t=2000. The assertion below shows that exactly
        // 2000 ms is already outside the window, so that press only counts as a new first press.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // The third press comes 1900 ms after the second one, inside the window, so the activity
        // finishes (t=3900 in total).
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartSendsTheAreaTagUntilASuccessIsStored() {
        JPushInterface.setAliasAndTags(app, null, null, null); // forget the tags of earlier tests
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // Exactly one tag, built from area number 4, the same area as in the device report.
        assertEquals(Collections.singleton("AREANO_4"), JPushInterface.getLastTags());
        assertTrue(SharedPreferencesUtils.getBoolean("SET_TAG_SUCCESS", false));

        // The success flag is still stored from the first start, so this second start must not
        // send tags, and the reset keeps getLastTags null.
        JPushInterface.setAliasAndTags(app, null, null, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertNull(JPushInterface.getLastTags());
    }

    /** A timeout (6002) sends the tags again after 60 s; any other failure is not retried. */
    @Test
    public void tagTimeoutIsRetriedAfterSixtySeconds() {
        JPushInterface.setNextResultCode(6002);
        Robolectric.buildActivity(MainActivity.class).setup();
        // At 59 s the retry has not happened, so nothing is stored yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(SharedPreferencesUtils.getBoolean("SET_TAG_SUCCESS", false));
        // The retry at the 60 s mark is the one that stores success.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SharedPreferencesUtils.getBoolean("SET_TAG_SUCCESS", false));

        // Cleared so that the next start tries to set the tags again.
        SharedPreferencesUtils.putBoolean("SET_TAG_SUCCESS", false);
        JPushInterface.setNextResultCode(6001);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Even after twice the retry delay the flag stays false, because code 6001 is not retried.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertFalse(SharedPreferencesUtils.getBoolean("SET_TAG_SUCCESS", false));
    }

    @Test
    public void openedPushNotificationShowsItsNewsAndReturnsToTheLaunchScreen() {
        server();
        // The extra is JSON in which newsId is a string.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"newsId\":\"4\"}"));
        shadowOf(getMainLooper()).idle();
        // The receiver starts the activity through the application, so the intent is read from the
        // application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), open.getComponent().getClassName());
        // The string "4" in the notification arrives as the int extra 4.
        assertEquals(4, open.getExtras().getInt("newsId"));

        // The news screen is built from exactly the intent the receiver started.
        ActivityController<NewsInfoActivity> news = Robolectric.buildActivity(NewsInfoActivity.class, open).setup();
        click(news.get().findViewById(R.id.btn_back));
        news.pause().stop().destroy();
        // After back, the screen that was opened from a push starts SplashActivity with CLEAR_TOP
        // set instead of just closing.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void notificationWithoutANewsIdOpensNothing() {
        // Two cases: a JSON extra without newsId, and no extra at all.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(getMainLooper()).idle();
        // Neither broadcast may start any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
