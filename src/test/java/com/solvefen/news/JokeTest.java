/*
 * Drives the third main tab's joke lists under Robolectric. Picture jokes are paged with the 美女
 * titles dropped, and a failed load-more and an error answer are recovered from. A style string
 * swaps in text jokes, and the caller's IP lookup is checked. Each test starts from
 * TestSupport.setUp() and reaches its list through jokeList, which clicks the tab, settles and
 * takes the fragment at index 2.
 */
package com.solvefen.news;

import static com.solvefen.news.TestSupport.rows;
import static com.solvefen.news.TestSupport.text;
import static com.solvefen.news.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.solvefen.news.activity.MainActivity;
import com.solvefen.news.conn.GetImgJoke;
import com.solvefen.news.conn.GetIpAndCity;
import com.solvefen.news.fragment.TextJokeFragment;
import com.solvefen.news.http.MyCallback;
import com.zhouyou.recyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JokeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Works only on a set-up activity, and index 2 relies on fragments() keeping MainActivity's
     * order.
     */
    private static XRecyclerView jokeList(MainActivity activity) {
        activity.findViewById(R.id.lin_main_classify_3).performClick();
        TestSupport.settle();
        return MainScreenTest.fragments(activity).get(2).getView().findViewById(R.id.rv_message);
    }

    @Test
    public void pictureJokesPageUntilAllPagesAndDropTitlesWithMeiNv() throws Exception {
        final XRecyclerView list = jokeList(MainScreenTest.start());
        // Page 1 holds 20 jokes, one of them titled with 美女.
        waitUntil(() -> rows(list) == 19);
        assertEquals("趣图1", text(list, 0, R.id.tv_title));
        // A failed load-more ends, and the next one asks for the same page.
        TestSupport.failLoadMore(list);
        TestSupport.scrollToEnd(list);
        // 24 rows means five more than page 1 left, and they come only after the failed attempt
        // was retried.
        waitUntil(() -> rows(list) == 24);
        // Page 2 of 2: load-more is off.
        TestSupport.scrollToEnd(list);
        // The pause and settle give any request time to land, so an unchanged 24 shows that no
        // third page was asked for.
        Thread.sleep(300);
        TestSupport.settle();
        assertEquals(24, rows(list));
        // The refresh replaces the list with page 1 again instead of adding to it.
        TestSupport.pullDownUntilRows(list, 19);
        assertEquals("趣图1", text(list, 0, R.id.tv_title));
    }

    @Test
    public void aJokeErrorCodeToastsAndEndsTheRefresh() throws Exception {
        MainActivity activity = MainScreenTest.start();
        final XRecyclerView list = jokeList(activity);
        waitUntil(() -> rows(list) == 19);
        // The fragment's private request object is read by reflection, so its sign can be cleared
        // and later put back.
        Field request = MainScreenTest.fragments(activity).get(2).getClass().getDeclaredField("getImgJoke");
        request.setAccessible(true);
        GetImgJoke joke = (GetImgJoke) request.get(MainScreenTest.fragments(activity).get(2));
        String sign = joke.showapi_sign;
        joke.showapi_sign = null;
        // With the sign null, this refresh is expected to end in the failure toast instead of new
        // rows.
        TestSupport.pullDown(list);
        waitUntil(() -> "获取资讯失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The sign is restored before the next pull-down, which must reach 19 rows again, so the
        // failed refresh must have ended without blocking later ones.
        joke.showapi_sign = sign;
        TestSupport.pullDownUntilRows(list, 19);
    }

    @Test
    public void textJokesTabOfMainStyleOne() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Field style = MainActivity.class.getDeclaredField("random_string");
        style.setAccessible(true);
        // The field is set on the unbuilt activity so that the value is in place when setup() runs
        // creation; with this string the third tab is expected to be 笑话, backed by a
        // TextJokeFragment.
        style.set(controller.get(), "1,5,10,15,5,13,4");
        MainActivity activity = controller.setup().get();
        assertEquals("笑话", TestSupport.text(activity, R.id.tv_main_classify_3));
        Fragment fragment = MainScreenTest.fragments(activity).get(2);
        assertTrue(fragment instanceof TextJokeFragment);
        final XRecyclerView list = jokeList(activity);
        waitUntil(() -> rows(list) == 19);
        assertEquals("笑话1", text(list, 0, R.id.tv_title));
        assertTrue(text(list, 0, R.id.iv_jock_text).startsWith("第1则笑话"));
        TestSupport.failLoadMore(list);
        TestSupport.scrollToEnd(list);
        waitUntil(() -> rows(list) == 24);
    }

    @Test
    public void ipAndCityOfTheCaller() throws Exception {
        final List<GetIpAndCity.Info> answers = new ArrayList<>();
        new GetIpAndCity(new MyCallback<GetIpAndCity.Info>() {
            @Override
            public void onSuccess(GetIpAndCity.Info info) {
                answers.add(info);
            }

            @Override
            public void onFail(String message) {
            }
        }).execute();
        // onFail records nothing, so a failed lookup leaves the list empty and this wait never
        // holds.
        waitUntil(() -> answers.size() == 1);
        assertEquals("0", answers.get(0).msg);
        assertEquals("本机", answers.get(0).city);
        assertEquals("中国", answers.get(0).country);
    }
}
