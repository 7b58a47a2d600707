package com.solvefen.news.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.solvefen.news.model.MessageEvent;
import com.solvefen.news.myUtils.Tools;
import com.solvefen.news.myUtils.UtilToast;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * The app update: a dialog offers the APK, the storage permission is asked for, the APK is
 * downloaded into the root dir and the install screen opens for it.
 */
public class UpdateAppUtils {
    public static final int REQUEST_PERMISSION_SDCARD = 0x4001;
    public static final int REQUEST_PERMISSION_SDCARD_SETTING = 0x4002;

    private static String pendingUrl;
    private static String pendingFileName;
    private static boolean pendingInstall;

    /**
     * @param fileName        the APK's file name in the root dir; null takes the url's last part
     * @param versionCode     the offered version; the dialog shows only when it is above the app's
     * @param isForce         the dialog has no cancel and can't be dismissed
     * @param installWhenDone open the install screen once the APK is downloaded
     */
    public static void UpdateApp(final Activity activity, final String fileName, int versionCode, String title,
                                 String content, final String url, boolean isForce, final boolean installWhenDone) {
        try {
            if (versionCode <= activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingUrl = url;
                        pendingFileName = fileName;
                        pendingInstall = installWhenDone;
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            download(activity);
                        } else {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SDCARD);
                        }
                    }
                });
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * Goes on with the download when the storage permission was granted, else sends the user to
     * the app's settings.
     *
     * @param fileName the APK's file name, as for UpdateApp; null keeps the one already given
     */
    public static void onActRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                     Activity activity, String fileName) {
        if (requestCode != REQUEST_PERMISSION_SDCARD) {
            return;
        }
        if (fileName != null) {
            pendingFileName = fileName;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download(activity);
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_PERMISSION_SDCARD_SETTING);
        }
    }

    private static void download(final Activity activity) {
        final String dirPath = Tools.getRootDirPath(activity);
        final String fileName = pendingFileName != null ? pendingFileName : Uri.parse(pendingUrl).getLastPathSegment();
        final boolean install = pendingInstall;
        EventBus.getDefault().post(new MessageEvent("DownLoadApp"));
        PRDownloader.download(pendingUrl, dirPath, fileName)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        EventBus.getDefault().post(new MessageEvent("DownLoadAppFinish"));
                        if (install) {
                            Uri apk = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                                    new File(dirPath, fileName));
                            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(apk, "application/vnd.android.package-archive")
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        UtilToast.show(activity, "下载失败，请稍后重试");
                    }
                });
    }
}
