package com.solvefen.news;

import static com.solvefen.news.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.solvefen.news.activity.DialogPicActivity;
import com.solvefen.news.activity.MainActivity;
import com.solvefen.news.activity.WebViewForH5Activity;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.app.SharedPreferences;
import com.solvefen.news.model.MessageEvent;
import com.solvefen.news.model.PicInfo;
import com.solvefen.news.myUtils.CommonUtils;
import com.solvefen.news.myUtils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        preferences = MainApplication.Preferences;
    }

    @Test
    public void newPictureAddressesAreDownloadedOnce() throws Exception {
        String server = TestSupport.server();
        MainApplication.picInfo = new PicInfo("0", server + "files/5s.gif", "1", server + "files/home.png", server + "files/share.jpg");
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        MainScreenTest.start();
        waitUntil(() -> !preferences.readHomePicUrl().isEmpty() && !preferences.readSharePicUrl().isEmpty()
                && !preferences.read5SUrl().isEmpty());
        File dir = new File(Tools.getRootDirPath(MainApplication.mContext), CommonUtils.getCurrentProcessName(MainApplication.mContext));
        assertEquals(server + "files/home.png", preferences.readHomePicUrl());
        assertEquals(server + "files/share.jpg", preferences.readSharePicUrl());
        assertEquals(server + "files/5s.gif", preferences.read5SUrl());
        String home = preferences.readHomePicUri();
        String share = preferences.readSharePic();
        String fiveS = preferences.read5SUri();
        assertTrue(home.startsWith(dir + "/") && home.endsWith(".png") && new File(home).isFile());
        assertTrue(share.startsWith(dir + "/") && share.endsWith(".jpg") && new File(share).isFile());
        assertTrue(fiveS.startsWith(dir + "/") && fiveS.endsWith(".gif") && new File(fiveS).isFile());
        assertEquals(1, preferences.readHomeMode());
        assertEquals(0, preferences.read5SMode());
        assertEquals(1, Collections.frequency(recorder.messages, "change_pic_b"));

        // A second start with the same addresses downloads nothing.
        MainScreenTest.start();
        Thread.sleep(300);
        TestSupport.settle();
        assertEquals(home, preferences.readHomePicUri());
        assertEquals(share, preferences.readSharePic());
        assertEquals(fiveS, preferences.read5SUri());
        assertEquals(3, dir.list().length);
        assertEquals(1, Collections.frequency(recorder.messages, "change_pic_b"));
    }

    @Test
    public void pictureDialogShowsTheDefaultThenTheDownloadedPicture() throws Exception {
        preferences.saveOpenHomePic(true);
        MainActivity main = MainScreenTest.start();
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(DialogPicActivity.class.getName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        DialogPicActivity dialog = Robolectric.buildActivity(DialogPicActivity.class, intent).setup().get();
        ImageView picture = dialog.findViewById(R.id.iv_home_dalog);
        assertEquals("file:///android_asset/default_b.png", TestSupport.glideModel(picture));

        File gif = new File(dialog.getFilesDir(), "home.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write("GIF89a".getBytes());
        }
        preferences.saveHomePicUri(gif.getPath());
        preferences.saveHomeMode(2);
        EventBus.getDefault().post(new MessageEvent("change_pic_b"));
        assertEquals(gif.getAbsoluteFile(), TestSupport.glideModel(picture));
        assertEquals(GifDrawable.class, TestSupport.glideRequest(picture, "transcodeClass"));

        preferences.saveHomeMode(1);
        DialogPicActivity still = Robolectric.buildActivity(DialogPicActivity.class).setup().get();
        ImageView stillPicture = still.findViewById(R.id.iv_home_dalog);
        assertEquals(gif.getAbsoluteFile(), TestSupport.glideModel(stillPicture));
        assertTrue(GifDrawable.class != TestSupport.glideRequest(stillPicture, "transcodeClass"));
    }

    @Test
    public void pictureTapOpensTheStoredLinkAndCloseFinishes() {
        DialogPicActivity dialog = Robolectric.buildActivity(DialogPicActivity.class).setup().get();
        dialog.findViewById(R.id.iv_home_dalog).performClick();
        assertNull(shadowOf(dialog).getNextStartedActivity());

        preferences.saveHomePicGo("www.example.com/go");
        dialog.findViewById(R.id.iv_home_dalog).performClick();
        Intent intent = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WebViewForH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("www.example.com/go", intent.getStringExtra("url"));
        assertEquals(2, intent.getIntExtra("type", 0));

        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(dialog.isFinishing());
    }
}
