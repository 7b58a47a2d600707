/*
 * Checks the start-up pictures against the test server. Starting the main screen downloads the
 * home, share and 5s pictures named in MainApplication.picInfo and stores their addresses, local
 * paths and modes in the app preferences. The tests check that each stored file matches the
 * server's bytes, and that a start with unchanged addresses downloads nothing. They also check
 * that DialogPicActivity shows the bundled asset first, then the stored file as a GIF or a still
 * image by home mode, and that a tap opens the stored link or closes the dialog.
 */
package com.solvefen.news;

import static com.solvefen.news.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * The app's preference store, read back after each start to see what the downloads saved.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        preferences = MainApplication.Preferences;
    }

    /**
     * Makes three starts: new addresses, then the same ones, then new home and 5s addresses.
     */
    @Test
    // The activities then read Robolectric's clock, which stands still during a start: all of its
    // pictures are named in one millisecond.
    @Config(instrumentedPackages = "com.solvefen.news.activity")
    public void newPictureAddressesAreDownloadedOnceEachIntoItsOwnFile() throws Exception {
        String server = TestSupport.server();
        // The share picture and a mode "1" 5s picture are both JPEGs.
        MainApplication.picInfo = new PicInfo("1", server + "files/5s.gif", "0", server + "files/home.png", server + "files/share.jpg");
        // Registered before the start, so it hears the "change_pic_b" posted when the pictures are
        // ready.
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        MainScreenTest.start();
        // waitUntil turns the main looper up to 400 times, 25 ms apart, while the downloads
        // answer; here it waits until all three addresses have been saved.
        waitUntil(() -> !preferences.readHomePicUrl().isEmpty() && !preferences.readSharePicUrl().isEmpty()
                && !preferences.read5SUrl().isEmpty());
        // The folder the pictures are expected in: one named after the current process, under the
        // app's root directory.
        File dir = new File(Tools.getRootDirPath(MainApplication.mContext), CommonUtils.getCurrentProcessName(MainApplication.mContext));
        assertEquals(server + "files/home.png", preferences.readHomePicUrl());
        assertEquals(server + "files/share.jpg", preferences.readSharePicUrl());
        assertEquals(server + "files/5s.gif", preferences.read5SUrl());
        String home = preferences.readHomePicUri();
        String share = preferences.readSharePic();
        String fiveS = preferences.read5SUri();
        // The stored extension follows the mode, not the address: home.png with home mode "0" is
        // saved as .gif, and 5s.gif with 5s mode "1" is saved as .jpg.
        assertTrue(home.startsWith(dir + "/") && home.endsWith(".gif"));
        assertTrue(share.startsWith(dir + "/") && share.endsWith(".jpg"));
        assertTrue(fiveS.startsWith(dir + "/") && fiveS.endsWith(".jpg"));
        // Equal bytes show that each path holds its own download, so no two downloads named in the
        // same millisecond landed in one file.
        assertServed("home.png", home);
        assertServed("share.jpg", share);
        assertServed("5s.gif", fiveS);
        // The first PicInfo argument is the 5s mode and the third is the home mode, stored as the
        // ints 1 and 0.
        assertEquals(0, preferences.readHomeMode());
        assertEquals(1, preferences.read5SMode());
        // One event for all three downloads.
        assertEquals(1, Collections.frequency(recorder.messages, "change_pic_b"));

        // A second start with the same addresses downloads nothing.
        MainScreenTest.start();
        // Here no condition marks completion, so a fixed pause gives any download that did start
        // time to finish before the checks.
        Thread.sleep(300);
        TestSupport.settle();
        assertEquals(home, preferences.readHomePicUri());
        assertEquals(share, preferences.readSharePic());
        assertEquals(fiveS, preferences.read5SUri());
        // Still only the three files of the first start.
        assertEquals(3, dir.list().length);
        assertEquals(1, Collections.frequency(recorder.messages, "change_pic_b"));

        // New home and 5s addresses, both GIFs.
        MainApplication.picInfo = new PicInfo("0", server + "files/5s.gif?2", "0", server + "files/home.png?2", server + "files/share.jpg");
        MainScreenTest.start();
        // The "?2" query makes these addresses differ from the stored ones, so both are fetched
        // again even though the server returns the same bytes.
        waitUntil(() -> preferences.readHomePicUrl().endsWith("?2") && preferences.read5SUrl().endsWith("?2"));
        // With 5s mode now "0", the 5s picture is saved as .gif too.
        assertTrue(preferences.readHomePicUri().endsWith(".gif") && preferences.read5SUri().endsWith(".gif"));
        assertServed("home.png", preferences.readHomePicUri());
        assertServed("5s.gif", preferences.read5SUri());
    }

    /**
     * Compares the whole file at path with the file of that name under stubs/server/stub/files, a
     * path taken relative to the working directory.
     */
    static void assertServed(String name, String path) throws Exception {
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/stub/files", name)), Files.readAllBytes(Paths.get(path)));
    }

    /**
     * The dialog shows the bundled default, then the stored GIF as an animation in mode 2 after
     * "change_pic_b", and a new dialog shows the same file in mode 1, though not as a GIF.
     */
    @Test
    public void pictureDialogShowsTheDefaultThenTheDownloadedPicture() throws Exception {
        preferences.saveOpenHomePic(true);
        MainActivity main = MainScreenTest.start();
        // Skips any other activities the start launched until it reaches the intent for
        // DialogPicActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(DialogPicActivity.class.getName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        // Built from the main screen's own intent, so it gets whatever extras that start passed.
        DialogPicActivity dialog = Robolectric.buildActivity(DialogPicActivity.class, intent).setup().get();
        ImageView picture = dialog.findViewById(R.id.iv_home_dalog);
        assertEquals("file:///android_asset/default_b.png", TestSupport.glideModel(picture));

        // Only the "GIF89a" header is written, because the checks read the Glide request's fields
        // and never need a full picture.
        File gif = new File(dialog.getFilesDir(), "home.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write("GIF89a".getBytes());
        }
        preferences.saveHomePicUri(gif.getPath());
        preferences.saveHomeMode(2);
        // The assertions right after the post expect the open dialog to have already switched its
        // picture.
        EventBus.getDefault().post(new MessageEvent("change_pic_b"));
        assertEquals(gif.getAbsoluteFile(), TestSupport.glideModel(picture));
        assertEquals(GifDrawable.class, TestSupport.glideRequest(picture, "transcodeClass"));

        preferences.saveHomeMode(1);
        // Built with no intent, so what it shows comes from the preferences alone.
        DialogPicActivity still = Robolectric.buildActivity(DialogPicActivity.class).setup().get();
        ImageView stillPicture = still.findViewById(R.id.iv_home_dalog);
        assertEquals(gif.getAbsoluteFile(), TestSupport.glideModel(stillPicture));
        assertTrue(GifDrawable.class != TestSupport.glideRequest(stillPicture, "transcodeClass"));
    }

    /**
     * A tap with no stored link starts nothing; with a link it opens the web page as type 2; the
     * close button finishes the dialog.
     */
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
        // The default of 0 means a missing type extra fails this check.
        assertEquals(2, intent.getIntExtra("type", 0));

        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(dialog.isFinishing());
    }
}
