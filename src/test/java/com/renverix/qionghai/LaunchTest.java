/*
 * Tests follow start-up from SplashActivity to GuideActivity, Advert or MainActivity. Each step
 * moves the main looper's clock to check its delay, then reads the next started intent. Which path
 * is taken depends on the first-run flag, the advert picture and the advert time in
 * SharedPreferencesUtils. launchSplash is the shared first step and checks the splash's 5-second
 * wait.
 */
package com.renverix.qionghai;

import android.app.Activity;
import android.content.Intent;

import com.renverix.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.bingoogolapple.bgabanner.BGABanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch job: Splash -> Guide on a first run, then Main (or the advert) on later runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Checks that nothing has started at 4900 ms and that the splash has started its next screen
     * and is finishing by 5000 ms. The intent is returned so the caller can check its target.
     */
    private Intent launchSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsGuideUntilItsLastPageIsTapped() {
        Intent next = launchSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // A first run also stores the content font size as 1.
        assertEquals(1, SharedPreferencesUtils.getInt("CONTENT_FONT_SIZE"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        BGABanner banner = (BGABanner) guide.findViewById(R.id.banner_guide_foreground);
        // The guide has three pages; only a tap on the last one leaves the guide.
        assertEquals(3, banner.getItemCount());
        banner.getItemView(0).performClick();
        banner.getItemView(1).performClick();
        // Taps on pages 0 and 1 start nothing.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // The default true keeps the check valid whether the flag is unset or still true.
        assertTrue(SharedPreferencesUtils.getBoolean("IS_FIRST_RUN", true));

        // The last page's tap opens MainActivity, stores the first-run flag as false and finishes
        // the guide.
        banner.getItemView(2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.getBoolean("IS_FIRST_RUN", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchGoesToMainScreen() {
        // Skips the guide, so the splash goes straight on.
        SharedPreferencesUtils.putBoolean("IS_FIRST_RUN", false);
        assertEquals(MainActivity.class.getName(), launchSplash().getComponent().getClassName());
    }

    @Test
    public void storedAdvertIsShownForItsSecondsBeforeMainScreen() {
        SharedPreferencesUtils.putBoolean("IS_FIRST_RUN", false);
        // An advert picture together with an advert time sends the splash to Advert instead of
        // MainActivity.
        SharedPreferencesUtils.putString("IS_HAVE_ADVERT_PICTURE", "http://app.news.example:8081/hn/pic/advert.png");
        // The time is in seconds, and Advert waits 3 × 1000 = 3000 ms.
        SharedPreferencesUtils.putInt("IS_ADVERT_TIME", 3);
        Intent next = launchSplash();
        assertEquals(Advert.class.getName(), next.getComponent().getClassName());

        Advert advert = Robolectric.buildActivity(Advert.class, next).setup().get();
        // Nothing has started at 2900 ms; after 100 ms more, at 3000 ms, MainActivity starts and
        // the advert finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(advert).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(advert.isFinishing());
    }

    @Test
    public void mainScreenStartsWithItsLayoutBound() {
        // Started directly, with no splash or guide before it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.view_pager) instanceof com.renverix.util.CustomViewPager);
        // Starting the main screen by itself stores the first-run flag as false; the default true
        // makes the check fail if nothing was stored.
        assertFalse(SharedPreferencesUtils.getBoolean("IS_FIRST_RUN", true));
    }
}
