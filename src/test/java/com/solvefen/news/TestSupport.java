package com.solvefen.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvefen.news.model.MessageEvent;
import com.zhouyou.recyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static String server() {
        return server.address();
    }

    /**
     * Lets the main looper's clock run on a little, so that layouts and posted work happen.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }

    /**
     * Runs the main looper until the condition holds, while requests answer on other threads.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            settle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting");
    }

    /**
     * The address or file that Glide was asked to show in the view.
     */
    public static Object glideModel(ImageView view) throws Exception {
        return glideRequest(view, "model");
    }

    /**
     * A field of the Glide request on the view: its model, or its transcodeClass (GifDrawable
     * for a GIF).
     */
    public static Object glideRequest(ImageView view, String name) throws Exception {
        Object request = view.getTag();
        Field field = request.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(request);
    }

    /**
     * The number of rows in a list, its footer left out.
     */
    public static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /**
     * Records the number of rows after each change of the list's data, so that a test can see a
     * refresh's answer even when a load-more that follows it adds rows before the next poll.
     */
    public static List<Integer> rowCounts(final RecyclerView list) {
        final List<Integer> counts = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                counts.add(rows(list));
            }
        });
        return counts;
    }

    public static String text(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Scrolls to the last row and lets the scroll come to rest there, as a user does.
     */
    public static void scrollToEnd(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * The footer row's text: the loading text while a load-more runs, the no-more text after the
     * last page, else empty.
     */
    public static String footer(XRecyclerView list) {
        list.scrollToPosition(rows(list));
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(rows(list)).itemView).getText().toString();
    }

    /**
     * Scrolls to the end while the server's address answers 404, so that the load-more fails, and
     * waits until the list has taken its loading footer away.
     */
    public static void failLoadMore(XRecyclerView list) throws Exception {
        System.setProperty("news.server", server.address() + "missing/");
        scrollToEnd(list);
        System.setProperty("news.server", server.address());
        waitUntil(() -> !"拼命加载中".equals(footer(list)));
    }

    /**
     * Pulls the list down from its top.
     */
    public static void pullDown(XRecyclerView list) {
        list.scrollToPosition(0);
        settle();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /**
     * Pulls the list down and waits until the refresh's answer has replaced the rows with the given
     * number of them; a load-more may follow it and add more.
     */
    public static void pullDownUntilRows(XRecyclerView list, int rows) throws Exception {
        final List<Integer> counts = rowCounts(list);
        pullDown(list);
        waitUntil(() -> counts.contains(rows));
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
