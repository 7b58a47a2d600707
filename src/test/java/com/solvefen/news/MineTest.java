/*
 * Covers the personal-centre tab and the screens it opens: the greeting and cache label, the two
 * switches and the flags they store, and cache clearing with its delayed result. It also checks
 * the rows' intents, the agreement page's back handling, the about and suggestion screens, and
 * that SharedPreferences values persist. openMine() must run before mineText, assertSwitch or
 * open, since it sets the activity and mine fields they read.
 */
package com.solvefen.news;

import static com.solvefen.news.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvefen.news.activity.AboutActivity;
import com.solvefen.news.activity.CompanyIntroduceActivity;
import com.solvefen.news.activity.MainActivity;
import com.solvefen.news.activity.SuggestionActivity;
import com.solvefen.news.activity.WebViewNoHideActivity;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.app.SharedPreferences;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Both fields are filled by openMine and stay null in tests that build their own activity.
     */
    private MainActivity activity;
    private View mine;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private void openMine() {
        activity = MainScreenTest.start();
        activity.findViewById(R.id.lin_main_classify_4).performClick();
        TestSupport.settle();
        // Index 3 is the fourth tab's fragment, whose view exists only once the click has been
        // settled.
        mine = MainScreenTest.fragments(activity).get(3).getView();
    }

    private String mineText(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void personalCentreShowsItsTitleAndGreeting() {
        openMine();
        assertEquals("个人中心", mineText(R.id.tv_title));
        assertEquals(activity.getString(R.string.app_name) + ",您的贴心助手", mineText(R.id.tv_user_name));
        assertEquals("6.7M", mineText(R.id.tv_cache));
        // Rows 1 and 2 and the logout entry are hidden on this screen, while the clear-cache row 8
        // shows.
        assertEquals(View.GONE, mine.findViewById(R.id.lin_mine_1).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.lin_mine_2).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.lin_mine_8).getVisibility());
    }

    private void assertSwitch(int icon, int row, boolean on) {
        // A switch counts as on only when the icon and the row colour both match: icon_switch_on
        // with title_color, otherwise icon_switch_off with switch_off.
        assertEquals(on ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off,
                shadowOf(((ImageView) mine.findViewById(icon)).getDrawable()).getCreatedFromResId());
        assertEquals(on ? R.color.title_color : R.color.switch_off,
                shadowOf(mine.findViewById(row).getBackground()).getCreatedFromResId());
    }

    @Test
    public void switchesShowTheStoredFlagsAndToggleThem() {
        // The flag is stored before openMine so the fragment reads it when it shows the switches.
        MainApplication.Preferences.saveIsVoice(false);
        openMine();
        assertSwitch(R.id.iv_mine_4, R.id.lin_switch_mine4, true);
        assertSwitch(R.id.iv_mine_5, R.id.lin_switch_mine5, false);

        // Each click flips one switch and writes the new flag: row 4 goes to readIsYaoyiyao and
        // row 5 to readIsVoice.
        mine.findViewById(R.id.lin_switch_mine4).performClick();
        mine.findViewById(R.id.lin_switch_mine5).performClick();
        assertSwitch(R.id.iv_mine_4, R.id.lin_switch_mine4, false);
        assertSwitch(R.id.iv_mine_5, R.id.lin_switch_mine5, true);
        assertFalse(MainApplication.Preferences.readIsYaoyiyao());
        assertTrue(MainApplication.Preferences.readIsVoice());

        // A second click on row 4 turns it back on, so the row toggles instead of only switching
        // off.
        mine.findViewById(R.id.lin_switch_mine4).performClick();
        assertSwitch(R.id.iv_mine_4, R.id.lin_switch_mine4, true);
        assertTrue(MainApplication.Preferences.readIsYaoyiyao());
    }

    @Test
    public void clearCacheDeletesTheFilesThenSaysSo() throws Exception {
        openMine();
        File cached = new File(activity.getCacheDir(), "pages/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Right after the click the file and its pages folder are gone, while the label keeps its
        // old text and the rocket shows.
        mine.findViewById(R.id.lin_mine_8).performClick();
        assertFalse(cached.exists());
        assertFalse(cached.getParentFile().exists());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_rocket).getVisibility());
        assertEquals("6.7M", mineText(R.id.tv_cache));

        // After 1600 ms of looper time the delayed step has run: the rocket is hidden, the label
        // reads 0M and the done dialog is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, mine.findViewById(R.id.iv_rocket).getVisibility());
        assertEquals("0M", mineText(R.id.tv_cache));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("清理缓存完毕", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Intent open(int row) {
        mine.findViewById(row).performClick();
        // Each call takes the next started intent off the queue, so successive calls each see the
        // intent of their own click.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        openMine();
        Intent agreement = open(R.id.lin_mine_3);
        assertEquals(WebViewNoHideActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://agreement.example/service.html", agreement.getStringExtra("url"));
        assertEquals("服务协议", agreement.getStringExtra("title"));
        assertEquals(SuggestionActivity.class.getName(), open(R.id.lin_mine_6).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), open(R.id.lin_mine_7).getComponent().getClassName());

        Activity introduce = Robolectric.buildActivity(CompanyIntroduceActivity.class).setup().get();
        assertEquals("软件说明", text(introduce, R.id.tv_title));
    }

    @Test
    public void agreementPageShowsItsTitleAndGoesBackInHistory() {
        Intent intent = new Intent().putExtra("url", "http://agreement.example/service.html").putExtra("title", "服务协议");
        WebViewNoHideActivity page = Robolectric.buildActivity(WebViewNoHideActivity.class, intent).setup().get();
        assertEquals("服务协议", text(page, R.id.tv_title));
        WebView webView = page.findViewById(R.id.web_view);
        // The page loads the url extra exactly as given.
        assertEquals("http://agreement.example/service.html", shadowOf(webView).getLastLoadedUrl());

        // With history present, the back key goes back one page and the activity stays open.
        shadowOf(webView).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        // Without history, the default back handling acts on the key-up of a tracked press, so
        // both the down and the up events are sent before finishing is checked.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_app_name));
        assertEquals("版本 2.1.12", text(about, R.id.tv_version));
    }

    @Test
    public void suggestionRefusesAnEmptyTextAndThanksForOne() {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        assertEquals("意见反馈", text(suggestion, R.id.tv_title));
        // An empty text is refused with a toast and the screen stays open; a non-empty one is
        // thanked and the screen finishes.
        suggestion.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(suggestion.isFinishing());
        ((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("希望多些资讯");
        suggestion.findViewById(R.id.tv_submit).performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(suggestion.isFinishing());
    }

    @Test
    public void preferencesKeepTheirValuesAcrossInstancesUntilCleared() {
        SharedPreferences first = MainApplication.Preferences;
        first.saveShare(true);
        first.saveSharePic("/pic/share.jpg");
        first.saveHomeMode(2);
        first.saveIsVoice(false);
        first.saveFirstInstall("0");
        first.saveShareText("分享");
        // A second instance built on the application reads what the first one wrote, so the values
        // live in shared storage, not in the object.
        SharedPreferences second = new SharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(second.readShare());
        assertEquals("/pic/share.jpg", second.readSharePic());
        assertEquals(2, second.readHomeMode());
        assertFalse(second.readIsVoice());
        assertEquals("0", second.readFirstInstall());
        assertEquals("分享", second.readShareText());

        // clear() on one instance resets what the other reads to the defaults: false, an empty
        // picture, mode 1, voice on, first install "1" and empty share text.
        second.clear();
        assertFalse(first.readShare());
        assertEquals("", first.readSharePic());
        assertEquals(1, first.readHomeMode());
        assertTrue(first.readIsVoice());
        assertEquals("1", first.readFirstInstall());
        assertEquals("", first.readShareText());
    }
}
