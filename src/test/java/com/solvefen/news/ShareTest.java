/*
 * Checks the draggable share icon on the main screen and the ShareDialog it opens. A drag keeps
 * the icon inside the screen, and a tap opens the dialog and switches the icon's image to its "on"
 * picture until the dialog is dismissed. Each share button sends an ACTION_SEND intent to one
 * fixed activity of its target app when that package is installed; otherwise it shows a toast.
 * Text buttons send the stored or default text, and picture buttons send a FileProvider address
 * ending in share/share.jpg, even when the stored picture file no longer exists.
 */
package com.solvefen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solvefen.news.activity.MainActivity;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.dialog.ShareDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Saved before any screen starts, so the icon is already visible when the tests look for
        // it.
        MainApplication.Preferences.saveShare(true);
    }

    /**
     * The coordinates are passed to the view unchanged, so a down and an up at the same x and y
     * mean no movement.
     */
    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A down and an up at the same point count as a tap rather than a drag; the tap opens the
     * share dialog, and the latest dialog returned is that one.
     */
    static Dialog openShareDialog(MainActivity activity) {
        ImageView icon = activity.findViewById(R.id.iv_touch);
        touch(icon, MotionEvent.ACTION_DOWN, 200, 200);
        touch(icon, MotionEvent.ACTION_UP, 200, 200);
        // Forget the storage permission request of the start.
        shadowOf(activity).clearNextStartedActivities();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareIconDragsInsideTheScreenAndATapOpensTheDialog() {
        MainActivity activity = MainScreenTest.start();
        ImageView icon = activity.findViewById(R.id.iv_touch);
        assertEquals(View.VISIBLE, icon.getVisibility());
        Rect screen = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(screen);
        // Kept so that the test can check the drag moved the icon without resizing it.
        int width = icon.getWidth();

        touch(icon, MotionEvent.ACTION_DOWN, 200, 200);
        // A move far beyond the top-left edge must clamp the icon to left 0 and top 0.
        touch(icon, MotionEvent.ACTION_MOVE, -5000, -5000);
        assertEquals(0, icon.getLeft());
        assertEquals(0, icon.getTop());
        // A move far beyond the bottom-right edge must clamp the icon's right and bottom to the
        // display size, read from the screen rectangle above.
        touch(icon, MotionEvent.ACTION_MOVE, 50000, 50000);
        assertEquals(screen.right, icon.getRight());
        assertEquals(screen.bottom, icon.getBottom());
        assertEquals(width, icon.getWidth());
        touch(icon, MotionEvent.ACTION_UP, 50000, 50000);
        // An up that ends a drag must not open the dialog.
        assertNull(ShadowDialog.getLatestDialog());

        Dialog dialog = openShareDialog(activity);
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
        // While the dialog shows, the icon carries its "on" image.
        assertEquals(R.mipmap.icon_touch_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        dialog.dismiss();
        // Runs the main looper 25 ms, so any work the dismissal posted runs before the image
        // check.
        TestSupport.settle();
        assertEquals(R.mipmap.icon_touch_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Registers a bare package with Robolectric's package manager, which is enough for the dialog
     * to treat the target app as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(MainApplication.mContext.getPackageManager()).installPackage(info);
    }

    @Test
    public void eachTargetGetsTheTextOrThePictureOrSaysTheAppIsMissing() {
        MainActivity activity = MainScreenTest.start();
        Dialog dialog = openShareDialog(activity);
        // Before any package is installed, the buttons only show toasts and start no activity.
        dialog.findViewById(R.id.share_wx_text).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.share_sina).performClick();
        assertEquals("您还没有安装微博", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.qzone");
        install("com.sina.weibo");
        // Each row holds a button id, the activity class the intent must target, and whether text
        // (true) or a picture (false) is sent.
        Object[][] targets = {
                {R.id.share_wx_text, "com.tencent.mm.ui.tools.ShareImgUI", true},
                {R.id.share_wx_pic, "com.tencent.mm.ui.tools.ShareImgUI", false},
                {R.id.share_wx_friend, "com.tencent.mm.ui.tools.ShareToTimeLineUI", false},
                {R.id.share_qq_text, "com.tencent.mobileqq.activity.JumpActivity", true},
                {R.id.share_qq_pic, "com.tencent.mobileqq.activity.JumpActivity", false},
                {R.id.share_qzone, "com.qzonex.module.operation.ui.QZonePublishMoodActivity", false},
                {R.id.share_sina_friend, "com.sina.weibo.weiyou.share.WeiyouShareDispatcher", false},
                {R.id.share_sina, "com.sina.weibo.composerinde.ComposerDispatchActivity", false},
        };
        // Every button is clicked on the same dialog, and each click's intent is taken off the
        // queue before the next click.
        for (Object[] target : targets) {
            dialog.findViewById((Integer) target[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(target[1], intent.getComponent().getClassName());
            if ((Boolean) target[2]) {
                // No share text is stored in this test, so the fixed default text is expected.
                assertEquals("默认文字", intent.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                Uri picture = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // The picture goes out through the app's FileProvider rather than as a file path.
                assertEquals("com.solvefen.news.fileprovider", picture.getAuthority());
                assertTrue(picture.getPath().endsWith("share/share.jpg"));
            }
        }
    }

    @Test
    public void aStoredPictureThatIsGoneSharesTheBundledOne() {
        install("com.qzone");
        MainActivity activity = MainScreenTest.start();
        Dialog dialog = openShareDialog(activity);
        MainApplication.Preferences.saveSharePic(new File(activity.getFilesDir(), "gone.jpg").getPath());
        dialog.findViewById(R.id.share_qzone).performClick();
        Uri picture = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.getPath().endsWith("share/share.jpg"));
    }

    @Test
    public void theStoredShareTextIsSent() {
        // Saved before the start, so the text button sends this text in place of the default.
        MainApplication.Preferences.saveShareText("快来看看");
        install("com.tencent.mobileqq");
        MainActivity activity = MainScreenTest.start();
        openShareDialog(activity).findViewById(R.id.share_qq_text).performClick();
        assertEquals("快来看看", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
