/*
 * Exercises the news lists against the test server. It covers the home tab's top picture and
 * keyword-filtered rows, opening an article, the home tiles' list intents, and paging of
 * MessageListActivity through a failed load-more up to the has_more end. It also covers skipping
 * of empty pages, the failure toast and the news tab's keyword tabs. Rows are counted through
 * TestSupport helpers, and waitUntil holds each check back until the asynchronous answers have
 * arrived.
 */
package com.solvefen.news;

import static com.solvefen.news.TestSupport.footer;
import static com.solvefen.news.TestSupport.rows;
import static com.solvefen.news.TestSupport.text;
import static com.solvefen.news.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.flyco.tablayout.CommonTabLayout;
import com.solvefen.news.activity.MainActivity;
import com.solvefen.news.activity.MessageListActivity;
import com.solvefen.news.activity.WebViewForTouTiaoContentActivity;
import com.zhouyou.recyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static MessageListActivity list(String key, String title) {
        Intent intent = new Intent().putExtra("title", title);
        // A null key leaves the extra out entirely, which is how aFailedAnswerToasts reaches the
        // no-keyword case.
        if (key != null) {
            intent.putExtra("key", key);
        }
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
    }

    @Test
    public void homeTabShowsTheTopPictureAndTheNewsRows() throws Exception {
        MainActivity activity = MainScreenTest.start();
        final XRecyclerView list = activity.findViewById(R.id.rv_home);
        waitUntil(() -> rows(list) > 0);
        final ImageView top = activity.findViewById(R.id.iv_home_top);
        assertEquals("http://cdn.news-app.example/2019/04/23/33c576f9401d74c180d0024edbbd0d39.png", TestSupport.glideModel(top));
        // The picture host is the stand-in server, as the HTTP proxy.
        waitUntil(() -> ((Request) top.getTag()).isComplete());
        // The request kept in the view's tag must have completed, and the loaded picture must now
        // be on the view.
        assertNotNull(top.getDrawable());
        // The items of the first page of 20 that hold 直聘.
        assertEquals(11, rows(list));
        assertEquals("直聘热点：春季招聘需求回升", text(list, 0, R.id.tv_title));
        assertEquals("春季招聘需求回升，详情请阅读全文。", text(list, 0, R.id.tv_content));
        // The expected date parts are formatted from the same timestamp in the default time zone,
        // so the check holds in any zone; tv_time1 takes the year, and tv_time2 the month and day.
        assertEquals(new SimpleDateFormat("yyyy").format(new Date(1545000000000L)), text(list, 0, R.id.tv_time1));
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(1545000000000L)), text(list, 0, R.id.tv_time2));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(TestSupport.server() + "files/news.png", TestSupport.glideModel((ImageView) first.findViewById(R.id.iv_pic)));
        ImageView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pic);
        // The second row is expected to keep the default_pic placeholder resource.
        assertEquals(R.mipmap.default_pic, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowTapOpensTheArticle() throws Exception {
        MainActivity activity = MainScreenTest.start();
        final XRecyclerView list = activity.findViewById(R.id.rv_home);
        waitUntil(() -> rows(list) > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts the article screen with the row's id as the id extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewForTouTiaoContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6600000000", intent.getStringExtra("id"));

        WebViewForTouTiaoContentActivity article = Robolectric.buildActivity(WebViewForTouTiaoContentActivity.class, intent).setup().get();
        WebView webView = article.findViewById(R.id.web_view);
        // The article URL is the server address, then article/, then the id.
        assertEquals(TestSupport.server() + "article/6600000000", shadowOf(webView).getLastLoadedUrl());
        assertEquals("资讯详情", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void homeTilesOpenTheirLists() {
        MainActivity activity = MainScreenTest.start();
        int[] tiles = {R.id.lin_home_1, R.id.lin_home_2, R.id.lin_home_3};
        // Each tile carries a two-word key separated by a space, along with its own list title.
        String[][] expected = {{"直聘 热点", "热点观察"}, {"直聘 动态", "动态解析"}, {"直聘 前瞻", "资讯前瞻"}};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("key"));
            assertEquals(expected[i][1], intent.getStringExtra("title"));
        }
    }

    @Test
    public void messageListRefreshesAndLoadsMoreUntilHasMoreIsZero() throws Exception {
        MessageListActivity activity = list("直聘 热点", "热点观察");
        assertEquals("热点观察", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        final XRecyclerView list = activity.findViewById(R.id.rv_message);
        // The count goes 3, then 5, then 6: after the failed attempt, the two load-mores add two
        // rows and then one.
        waitUntil(() -> rows(list) == 3);
        // A failed load-more ends, and the next one asks for the same page.
        TestSupport.failLoadMore(list);
        TestSupport.scrollToEnd(list);
        waitUntil(() -> rows(list) == 5);
        TestSupport.scrollToEnd(list);
        waitUntil(() -> rows(list) == 6);
        assertEquals("暂无更多内容", footer(list));
        // has_more "0" ended load-more: reaching the end again asks for nothing.
        TestSupport.scrollToEnd(list);
        // The pause and settle let any stray request land, so six rows afterwards shows that none
        // was made.
        Thread.sleep(300);
        TestSupport.settle();
        assertEquals(6, rows(list));

        // Refreshing replaces the rows with page 1's three, with the same first title as before.
        TestSupport.pullDownUntilRows(list, 3);
        assertEquals("直聘热点：春季招聘需求回升", text(list, 0, R.id.tv_title));
    }

    @Test
    public void anEmptyPageIsSkippedByTwentyUntilTheLast() throws Exception {
        // No item of the first page of 20 holds both words; the second page has two.
        final XRecyclerView list = list("项目 技巧", "项目").findViewById(R.id.rv_message);
        waitUntil(() -> rows(list) == 2);
        assertEquals("项目技巧：拆解需求的步骤", text(list, 0, R.id.tv_title));
        // No item holds this keyword: the last page, has_more 0, ends the list empty.
        // Only created, so that no answer is handled before the rows are recorded.
        final XRecyclerView none = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("key", "无此新闻")).create().get().findViewById(R.id.rv_message);
        // Counts are recorded from the start, so the empty result shows up as a recorded 0 even
        // though no row ever appears.
        final List<Integer> counts = TestSupport.rowCounts(none);
        waitUntil(() -> counts.contains(0));
    }

    @Test
    public void aFailedAnswerToasts() throws Exception {
        list(null, "无关键字");
        waitUntil(() -> "获取资讯失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newsTabShowsTheBlockTabsAndReloadsForTheSelectedKeyword() throws Exception {
        MainActivity activity = MainScreenTest.start();
        activity.findViewById(R.id.lin_main_classify_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View news = MainScreenTest.fragments(activity).get(1).getView();
        CommonTabLayout block = news.findViewById(R.id.tl_news_list_block);
        // This fragment shows the block tab bar and hides the plain one.
        assertEquals(View.GONE, news.findViewById(R.id.tl_news_list).getVisibility());
        assertEquals(View.VISIBLE, block.getVisibility());
        String[] names = {"直聘", "职场", "经验", "项目"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], block.getTitleView(i).getText().toString());
        }
        final XRecyclerView list = news.findViewById(R.id.rv_message);
        waitUntil(() -> rows(list) == 3);
        assertEquals("直聘赚钱：副业收入调查", text(list, 0, R.id.tv_title));
        TestSupport.failLoadMore(list);
        TestSupport.scrollToEnd(list);
        waitUntil(() -> rows(list) == 5);

        // 项目: offset 0 is empty and skipped to 20; a load-more reaches 40.
        ((ViewGroup) block.getChildAt(0)).getChildAt(3).performClick();
        // The tab views sit in the bar's first child, so child 3 is the fourth tab, 项目, and
        // clicking it replaces the five rows with two.
        waitUntil(() -> rows(list) == 2);
        assertEquals("项目技巧：拆解需求的步骤", text(list, 0, R.id.tv_title));
        TestSupport.scrollToEnd(list);
        waitUntil(() -> rows(list) == 3);

        // Another keyword starts from its own first page, at offset 0.
        final List<Integer> counts = TestSupport.rowCounts(list);
        ((ViewGroup) block.getChildAt(0)).getChildAt(1).performClick();
        // Counts are recorded from before the click, so the first count belongs to the first list
        // shown for 职场.
        waitUntil(() -> !counts.isEmpty());
        // A first count of 2, below the three rows held before, shows that the list was replaced
        // rather than appended to.
        assertEquals(2, (int) counts.get(0));
        assertEquals("职场升职：主管需要的五种能力", text(list, 0, R.id.tv_title));

        // A view made again for the same fragment has the same four tabs.
        Fragment fragment = MainScreenTest.fragments(activity).get(1);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once; the tab count must stay at 4 and not grow on the rebuilt view.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(4, ((CommonTabLayout) fragment.getView().findViewById(R.id.tl_news_list_block)).getTabCount());
    }
}
