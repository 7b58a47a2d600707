/*
 * Shows a set of share targets and sends either a stored text or a picture through
 * NativeShareTool. The picture is the file at the stored share-picture path, or the bundled
 * share.png asset when that path is not a file. It is decoded again each time a picture target is
 * tapped. Every picture target except QQ picture receives it as a saved file, while QQ picture
 * receives the bitmap. Stopping the dialog posts a dismiss event on the default EventBus.
 */
package com.solvefen.news.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.model.MessageEvent;
import com.solvefen.news.myUtils.NativeShareTool;
import com.solvefen.news.myUtils.ShareToolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends MyDialog implements View.OnClickListener {
    private Context context;
    private TextView wx_text, wx_pic, wx_friend;
    private TextView qq_text, qq_pic, qzone;
    private TextView sina_friend, sina;
    private String shareText;
    private NativeShareTool nativeShareTool;

    /**
     * The context must be an Activity, since it is cast for NativeShareTool; setContentView runs
     * before initView so findViewById can find the buttons.
     */
    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_share);
        initView();
        ShareToolUtil.getPermission(context);
        // The share text is read once here, so changing it in preferences does not affect a dialog
        // already built.
        shareText = MainApplication.Preferences.readShareText();
        nativeShareTool = NativeShareTool.getInstance((Activity) context);
    }

    private void initView() {
        wx_text = findViewById(R.id.share_wx_text);
        wx_pic = findViewById(R.id.share_wx_pic);
        wx_friend = findViewById(R.id.share_wx_friend);
        qq_text = findViewById(R.id.share_qq_text);
        qq_pic = findViewById(R.id.share_qq_pic);
        qzone = findViewById(R.id.share_qzone);
        sina_friend = findViewById(R.id.share_sina_friend);
        sina = findViewById(R.id.share_sina);

        wx_text.setOnClickListener(this);
        wx_pic.setOnClickListener(this);
        wx_friend.setOnClickListener(this);
        qq_text.setOnClickListener(this);
        qq_pic.setOnClickListener(this);
        qzone.setOnClickListener(this);
        sina_friend.setOnClickListener(this);
        sina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wx_text:
                // An empty stored text falls back to a fixed placeholder string.
                nativeShareTool.shareWechatFriend(shareText.equals("") ? "默认文字" : shareText);
                break;
            case R.id.share_qq_text:
                nativeShareTool.shareQQ(shareText.equals("") ? "默认文字" : shareText);
                break;
            case R.id.share_wx_pic:
                // Each picture tap decodes and saves the picture again through getPicFile.
                nativeShareTool.shareWechatFriend(getPicFile());
                break;
            case R.id.share_qq_pic:
                nativeShareTool.shareImageToQQ(getPicBit());
                break;
            case R.id.share_wx_friend:
                nativeShareTool.shareWechatMoment(getPicFile());
                break;
            case R.id.share_qzone:
                nativeShareTool.shareImageToQQZone(getPicFile().getAbsolutePath());
                break;
            case R.id.share_sina_friend:
                // The two Sina targets differ only in the boolean passed.
                nativeShareTool.shareToSinaFriends(context, true, getPicFile().getAbsolutePath());
                break;
            case R.id.share_sina:
                nativeShareTool.shareToSinaFriends(context, false, getPicFile().getAbsolutePath());
                break;
        }
    }

    /**
     * Decodes the custom picture at the stored path, or the bundled share.png asset when no file
     * is there. Returns null if the stream cannot be opened.
     */
    private Bitmap getPicBit() {
        AssetManager am = context.getResources().getAssets();
        InputStream open = null;
        Bitmap bitmap = null;
        try {
            // isFile is false both for a missing path and for a directory, so both cases fall back
            // to the asset.
            if (!new File(MainApplication.Preferences.readSharePic()).isFile()) {
                open = am.open("share.png");
            } else {
                open = new FileInputStream(MainApplication.Preferences.readSharePic());
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Turning off density scaling keeps the decoded bitmap at the image's own pixel size.
            options.inScaled = false;
            // RGB_565 uses 2 bytes per pixel and drops alpha, so a 1000 by 1000 picture takes
            // about 2 MB instead of 4 MB.
            options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
            options.inJustDecodeBounds = false;
            options.inDither = true;// false表示存储时，不通过抖动降低图片质量
            bitmap = BitmapFactory.decodeStream(open, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes whichever stream was opened, whether decoding succeeded or
            // an IOException was thrown.
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes the picture the same way as getPicBit, then ShareToolUtil.saveSharePic writes the
     * bitmap and its File is returned; an IOException leaves the result null.
     */
    private File getPicFile() {
        AssetManager am = context.getResources().getAssets();
        InputStream open = null;
        Bitmap bitmap = null;
        File file = null;
        try {
            if (!new File(MainApplication.Preferences.readSharePic()).isFile()) {
                open = am.open("share.png");
            } else {
                open = new FileInputStream(MainApplication.Preferences.readSharePic());
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
            options.inJustDecodeBounds = false;
            options.inDither = true;// false表示存储时，不通过抖动降低图片质量
            bitmap = BitmapFactory.decodeStream(open, null, options);
            file = ShareToolUtil.saveSharePic(context, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on every stop, so subscribers learn the dialog closed however it was dismissed.
        EventBus.getDefault().post(new MessageEvent("ShareDialog_Dismiss"));
    }
}
