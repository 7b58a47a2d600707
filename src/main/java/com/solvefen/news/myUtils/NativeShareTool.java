/*
 * Each public method picks a target app package and one of its screens, builds an ACTION_SEND
 * intent with text or a picture, and passes it to start. start checks that the package is
 * installed and either opens that exact screen or shows a toast naming the app. Pictures go out as
 * content URIs from this app's FileProvider, with read access granted.
 */
package com.solvefen.news.myUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Hands a text or a picture to a social app's own share screen, or says that the app is missing.
 */
public class NativeShareTool {
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";
    private static final String WEIBO = "com.sina.weibo";

    private final Activity activity;

    private NativeShareTool(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new object on each call; nothing is cached.
     */
    public static NativeShareTool getInstance(Activity activity) {
        return new NativeShareTool(activity);
    }

    public void shareWechatFriend(String text) {
        shareText(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", "微信", text);
    }

    public void shareWechatFriend(File file) {
        sharePicture(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", "微信", file);
    }

    /**
     * Same app as shareWechatFriend(File) but its timeline screen.
     */
    public void shareWechatMoment(File file) {
        sharePicture(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", file);
    }

    public void shareQQ(String text) {
        shareText(QQ, "com.tencent.mobileqq.activity.JumpActivity", "QQ", text);
    }

    public void shareImageToQQ(Bitmap bitmap) {
        try {
            // The bitmap is first written to a file by ShareToolUtil; if that fails only a toast
            // is shown and nothing is shared.
            sharePicture(QQ, "com.tencent.mobileqq.activity.JumpActivity", "QQ", ShareToolUtil.saveSharePic(activity, bitmap));
        } catch (IOException e) {
            UtilToast.show(activity, "图片保存失败");
        }
    }

    public void shareImageToQQZone(String path) {
        sharePicture(QZONE, "com.qzonex.module.operation.ui.QZonePublishMoodActivity", "QQ空间", new File(path));
    }

    /**
     * @param isFriends true for a private message to friends, false for the timeline
     */
    public void shareToSinaFriends(Context context, boolean isFriends, String path) {
        // isFriends only picks which screen of the same app receives the picture.
        sharePicture(WEIBO, isFriends ? "com.sina.weibo.weiyou.share.WeiyouShareDispatcher"
                : "com.sina.weibo.composerinde.ComposerDispatchActivity", "微博", new File(path));
    }

    private void shareText(String packageName, String className, String appName, String text) {
        start(packageName, className, appName, new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text));
    }

    private void sharePicture(String packageName, String className, String appName, File file) {
        // The authority is the package name plus .fileprovider, which must match a provider in the
        // manifest; FileProvider throws for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        start(packageName, className, appName, new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void start(String packageName, String className, String appName, Intent intent) {
        try {
            // Used only as an installed check; the returned info is discarded.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            UtilToast.show(activity, "您还没有安装" + appName);
            return;
        }
        activity.startActivity(intent.setComponent(new ComponentName(packageName, className)));
    }
}
