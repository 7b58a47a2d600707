/*
 * Checks WebViewForH5Activity and the update screen it can lead to. The tests call the page's
 * WebViewClient, download listener and back key directly through Robolectric shadows. Page events
 * drive the loading dialog and the error view, non-http schemes are handed to other apps, and the
 * back key steps back through history or finishes, except under type 3, where it asks before
 * quitting. A type 3 page also downloads the start-up pictures and opens DialogPicActivity. An apk
 * link opens ForceUpdateActivity, which asks for storage permission, falls back to the app
 * settings, and then downloads and starts an install.
 */
package com.solvefen.news;

import static com.solvefen.news.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvefen.news.activity.DialogPicActivity;
import com.solvefen.news.activity.ForceUpdateActivity;
import com.solvefen.news.activity.WebViewForH5Activity;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.dialog.LoadDialog;
import com.solvefen.news.model.PicInfo;
import com.solvefen.news.myUtils.Tools;
import com.solvefen.news.update.UpdateAppUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static WebViewForH5Activity open(String url, int type) {
        // The type extra changes how the page behaves; these tests use 0 and 3.
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "H5").putExtra("type", type);
        WebViewForH5Activity activity = Robolectric.buildActivity(WebViewForH5Activity.class, intent).setup().get();
        // Forget the storage permission request of the share dialog.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Down then up, the pair a real key press delivers.
     */
    private static void back(WebViewForH5Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageGetsHttpAndShowsTheLoadDialogWhileLoading() {
        WebViewForH5Activity activity = open("www.example.com/h5", 0);
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://www.example.com/h5", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // No page really loads under Robolectric, so the client's callbacks are called by hand.
        client.onPageStarted(webView, "http://www.example.com/h5", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadDialog);
        assertTrue(loading.isShowing());
        client.onPageFinished(webView, "http://www.example.com/h5");
        assertFalse(loading.isShowing());

        // A page that fails shows the error view; a tap hides it and reloads.
        View error = activity.findViewById(R.id.lin_error);
        assertEquals(View.GONE, error.getVisibility());
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://www.example.com/h5");
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        // A tap on the error view reloads the page exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void otherSchemesGoToOtherApps() {
        WebViewForH5Activity activity = open("http://www.example.com/pay", 0);
        WebView webView = activity.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each of these schemes must be taken away from the WebView and sent out as an ACTION_VIEW
        // with the address unchanged.
        for (String url : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startApp?appId=1", "tel:10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // An http address stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.example.com/next"));
    }

    @Test
    public void backGoesBackInHistoryThenFinishesOrAsksToQuitForTypeThree() {
        WebViewForH5Activity activity = open("http://www.example.com/h5", 0);
        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow decides what canGoBack reports to the activity.
        shadowOf(webView).setCanGoBack(true);
        back(activity);
        // With history left, back goes back instead of finishing.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        back(activity);
        assertTrue(activity.isFinishing());

        // Under type 3, back keeps the page open and shows a dialog asking whether to quit the
        // app.
        WebViewForH5Activity app = open("http://www.example.com/app", 3);
        back(app);
        assertFalse(app.isFinishing());
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        assertEquals("是否要退出APP？", tip.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.solvefen.news.activity")
    public void typeThreeRunsTheStartUpPictures() throws Exception {
        // Turned on so that the finished downloads lead on to the picture dialog.
        MainApplication.Preferences.saveOpenHomePic(true);
        String server = TestSupport.server();
        // The share picture and a mode "1" 5s picture, named in one millisecond (see PicturesTest).
        MainApplication.picInfo = new PicInfo("1", server + "files/5s.gif", "1", server + "files/home.png", server + "files/share.jpg");
        // Built directly rather than through open, so the started activities are not cleared
        // before they are checked.
        Intent start = new Intent().putExtra("url", "http://www.example.com/app").putExtra("type", 3);
        WebViewForH5Activity activity = Robolectric.buildActivity(WebViewForH5Activity.class, start).setup().get();
        waitUntil(() -> !MainApplication.Preferences.readHomePicUri().isEmpty() && !MainApplication.Preferences.read5SUri().isEmpty()
                && !MainApplication.Preferences.readSharePic().isEmpty());
        PicturesTest.assertServed("home.png", MainApplication.Preferences.readHomePicUri());
        PicturesTest.assertServed("share.jpg", MainApplication.Preferences.readSharePic());
        PicturesTest.assertServed("5s.gif", MainApplication.Preferences.read5SUri());
        // Intents with no component are skipped until the first explicit one, which must be the
        // picture dialog.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(DialogPicActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aDownloadLinkRunsTheUpdate() throws Exception {
        String apk = TestSupport.server() + "files/app.apk";
        WebViewForH5Activity page = open("http://www.example.com/h5", 0);
        WebView webView = page.findViewById(R.id.web_view);
        // The download listener gets an apk MIME type; the page passes the address to
        // ForceUpdateActivity and finishes itself.
        shadowOf(webView).getDownloadListener().onDownloadStart(apk, "agent", "attachment", "application/vnd.android.package-archive", 22);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(apk, intent.getStringExtra("downLoadUrl"));
        assertTrue(page.isFinishing());

        // Registered before the update screen starts, so it hears both of the download's events.
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        ForceUpdateActivity update = Robolectric.buildActivity(ForceUpdateActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新玩法", shadowOf(dialog).getTitle().toString());
        assertEquals("请下载安装包，体验最新玩法", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled and its negative button is hidden, so going on is the
        // only choice.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // No storage permission: it is asked for, and a refusal leads to the app's settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The first permission asked for is write access to external storage.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A refusal is simulated by calling the result callback directly with PERMISSION_DENIED.
        update.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // This request code is how the update screen knows it has come back from the settings
        // page.
        assertEquals(UpdateAppUtils.REQUEST_PERMISSION_SDCARD_SETTING, settings.requestCode);

        // Back from the settings with the permission: the dialog again, then the download.
        shadowOf(update.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Hands the settings result back with code 0; the update screen then finds the permission
        // granted and shows its dialog again.
        shadow.receiveResult(settings.intent, 0, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The download answers while waitUntil turns the looper, so the test polls for the finish
        // event.
        waitUntil(() -> recorder.messages.contains("DownLoadAppFinish"));
        // Exactly two events, the start and then the finish, in that order.
        assertEquals("[DownLoadApp, DownLoadAppFinish]", recorder.messages.toString());
        // The file keeps the last segment of the download address as its name, inside the app's
        // root directory.
        assertTrue(new File(Tools.getRootDirPath(update), "app.apk").isFile());
        // After the download, an ACTION_VIEW with the apk MIME type is started to install it.
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
