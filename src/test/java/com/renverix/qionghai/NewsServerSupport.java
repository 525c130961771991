package com.renverix.qionghai;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Method;
import java.time.Duration;

import java.util.concurrent.Callable;

import newsserver.NewsServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the news server stand-in once on port 8081 (Constants.BASE_URL's host points at this
 * machine through the tests' hosts file), and waits for its answers on the main looper.
 */
public final class NewsServerSupport {

    /**
     * Starts a server only when none is current. After stop, the next call starts a new one, which
     * the advert tests rely on.
     */
    public static NewsServer server() {
        if (NewsServer.current() == null) {
            NewsServer.start(8081);
        }
        return NewsServer.current();
    }

    /**
     * Clicks as a user would: ButterKnife ignores a second click until the main looper has run the
     * click's re-enabling message, so the looper runs after each click.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A drag at the end of a list: scrolled to its last row, the list tells its scroll listeners of
     * the move. There it cannot move, so this hands them the move as RecyclerView does.
     */
    public static void dragAtTheEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The 50 ms of looper time lets the scroll and its layout run before the move is handed
        // over.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // dispatchOnScrolled is private, hence reflection. dy = 1 is a downward move of one pixel.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list, 0, 1);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: Retrofit answers arrive from other threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The 10 s deadline is wall-clock time, and each round sleeps 20 ms so background threads
        // can answer.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
