/*
 * Storage helpers for sharing: a permission request and saving a bitmap to a fixed JPEG file.
 */
package com.solvefen.news.myUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareToolUtil {
    /**
     * The request code the activity's onRequestPermissionsResult receives for this request.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 0x4003;

    /**
     * Asks for the storage permission when it isn't granted.
     */
    public static void getPermission(Context context) {
        // Nothing happens when the permission is granted or the context is not an Activity.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    /**
     * Writes the picture as a JPEG under the root dir and returns that file.
     */
    public static File saveSharePic(Context context, Bitmap bitmap) throws IOException {
        // The same name is used every time, so each save replaces the previous picture.
        File file = new File(Tools.getRootDirPath(context), "share/share.jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the try block closes the stream even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
