package com.solvefen.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvefen.news.model.MessageEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import stub.StubServer;

/**
 * What the tests share: the stand-in server, a fresh default EventBus, and waiting for requests.
 */
public class TestSupport {
    private static StubServer server;

    /**
     * Starts the stand-in server once and gives every test a new default EventBus, so that no
     * screen of an earlier test hears this test's events.
     */
    public static void setUp() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("news.server", server.address());
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    public static String server() {
        return server.address();
    }

    /**
     * Runs the main looper until the condition holds, while requests answer on other threads.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting");
    }

    /**
     * Records the messages posted on the default EventBus.
     */
    public static class Recorder {
        public final List<String> messages = new ArrayList<>();

        public Recorder() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(MessageEvent event) {
            messages.add(event.getMessage());
        }
    }
}
