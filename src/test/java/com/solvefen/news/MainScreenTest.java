/*
 * Checks MainActivity's bottom tabs: the style values stored at start, which fragment each tab
 * shows, selection through clicks and main_change events, and the quit dialog on back. start() and
 * fragments() are also used by the other screen tests. assertSelected compares the fragments'
 * hidden flags and the on and off icons against a single selected tab.
 */
package com.solvefen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvefen.news.activity.MainActivity;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.app.SharedPreferences;
import com.solvefen.news.fragment.HomeFragment;
import com.solvefen.news.fragment.ImgJokeFragment;
import com.solvefen.news.fragment.MessageListFragment;
import com.solvefen.news.fragment.MineFragment;
import com.solvefen.news.model.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The three arrays run in tab order, so index i belongs to tab i + 1.
     */
    private static final int[] TABS = {R.id.lin_main_classify_1, R.id.lin_main_classify_2, R.id.lin_main_classify_3, R.id.lin_main_classify_4};
    private static final int[] ON = {R.id.main_1_on, R.id.main_2_on, R.id.main_3_on, R.id.main_4_on};
    private static final int[] OFF = {R.id.main_1_off, R.id.main_2_off, R.id.main_3_off, R.id.main_4_off};

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    static MainActivity start() {
        // setup() drives the activity through create, start and resume, so its fragments and views
        // exist when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The app's own fragments, in the order that MainActivity adds them.
     */
    static List<Fragment> fragments(MainActivity activity) {
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The package filter drops fragments of other packages that the manager also holds,
            // which leaves indexes 0 to 3 for the four tab fragments.
            if (fragment.getClass().getName().startsWith("com.solvefen.news")) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    /**
     * tab is 1-based: tab 2, for example, expects only fragment index 1 to be shown, with
     * main_2_on visible and main_2_off gone, and the reverse for the other three.
     */
    static void assertSelected(MainActivity activity, int tab) {
        List<Fragment> fragments = fragments(activity);
        for (int i = 0; i < 4; i++) {
            // The message names the fragment by its 1-based number, so a failure points at the
            // tab.
            assertEquals("fragment " + (i + 1), i != tab - 1, fragments.get(i).isHidden());
            assertEquals(i == tab - 1 ? View.VISIBLE : View.GONE, activity.findViewById(ON[i]).getVisibility());
            assertEquals(i == tab - 1 ? View.GONE : View.VISIBLE, activity.findViewById(OFF[i]).getVisibility());
        }
    }

    @Test
    public void startParsesTheStylesAndSelectsTheHomeTab() {
        MainActivity activity = start();
        SharedPreferences preferences = MainApplication.Preferences;
        // These values are read back from preferences, so they must already be stored when setup()
        // returns.
        assertEquals(5, preferences.readHomeStyle());
        assertEquals(10, preferences.readHomePic());
        assertEquals(15, preferences.readBottomStyle());
        assertEquals(5, preferences.readMessageList());
        assertEquals(13, preferences.readMessageItem());
        assertEquals(4, preferences.readMine());
        String[] labels = {"主页", "资讯", "趣图", "我的"};
        int[] texts = {R.id.tv_main_classify_1, R.id.tv_main_classify_2, R.id.tv_main_classify_3, R.id.tv_main_classify_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) activity.findViewById(texts[i])).getText().toString());
        }
        List<Fragment> fragments = fragments(activity);
        assertTrue(fragments.get(0) instanceof HomeFragment);
        assertTrue(fragments.get(1) instanceof MessageListFragment);
        assertTrue(fragments.get(2) instanceof ImgJokeFragment);
        assertTrue(fragments.get(3) instanceof MineFragment);
        assertSelected(activity, 1);
    }

    @Test
    public void tabsShowOneFragmentAndMainChangeSelectsPositionsOneToFour() {
        MainActivity activity = start();
        for (int tab = 1; tab <= 4; tab++) {
            activity.findViewById(TABS[tab - 1]).performClick();
            // Idling the main looper runs the work the click posted before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertSelected(activity, tab);
        }
        for (int tab = 1; tab <= 4; tab++) {
            EventBus.getDefault().post(new MessageEvent("main_change", tab));
            shadowOf(Looper.getMainLooper()).idle();
            assertSelected(activity, tab);
        }
        // Positions 0 and 5 lie outside 1 to 4; after both, the last valid selection, tab 4, must
        // still hold.
        EventBus.getDefault().post(new MessageEvent("main_change", 0));
        EventBus.getDefault().post(new MessageEvent("main_change", 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertSelected(activity, 4);
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainActivity activity = start();
        // The app's own "quit" handler ends the process: take it off the bus and listen instead.
        EventBus.getDefault().unregister(activity);
        TestSupport.Recorder recorder = new TestSupport.Recorder();

        // The first back press is cancelled: the dialog closes, no quit message is recorded and
        // the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(recorder.messages.isEmpty());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        assertEquals("是否要退出APP？", tip.getText().toString());
        // Confirming records exactly one quit message and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("[quit]", recorder.messages.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
