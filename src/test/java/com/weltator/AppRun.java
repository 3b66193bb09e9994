package com.weltator;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.weltator.app.IMEvent;
import com.weltator.app.JYApplication;
import com.weltator.util.EventFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.Backend;
import io.rong.imkit.RongIM;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the replacement server reached through the JVM proxy settings, and waiting on the main looper. */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts the replacement server on a free port and routes every HTTP request of the app to it. Each test runs
     * in a new Application, but the JVM keeps the statics of the test before (broadcasts, IM listeners bound to
     * its context, the count of started activities, IM conversations): they are set as a new process has them.
     */
    public static Backend startServer() throws Exception {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventFactory.class, "mEventFactory", null);
        ReflectionHelpers.setStaticField(IMEvent.class, "mIMEvent", null);
        IMEvent.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(JYApplication.class, "startedActivityCount", 0);
        RongIM.getInstance().logout();
        RongIM.getInstance().getRongIMClient().clearConversations();
        Backend server = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the app starts, or null when it starts none within the time. */
    public static Intent waitForNextActivity(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
