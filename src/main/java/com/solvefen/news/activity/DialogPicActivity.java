/*
 * Shows a popup-style image whose source comes from a file path and display mode saved in
 * MainApplication.Preferences. onCreate picks the source: a bundled asset when no path is saved,
 * otherwise the file as a still image for mode 1 or as an animated GIF for any other mode. Tapping
 * the image opens the saved link in WebViewForH5Activity, and the close button finishes the
 * screen. A "change_pic_b" message reloads the image with the same mode choice.
 */
package com.solvefen.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvefen.news.R;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.app.MyActivity;
import com.solvefen.news.model.MessageEvent;

import java.io.File;

public class DialogPicActivity extends MyActivity implements View.OnClickListener {

    private ImageView iv_home_dalog;
    private ImageView iv_close;

    /**
     * This is set only when a saved path exists, so it stays null when the bundled asset is shown.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_pic);
        iv_home_dalog = findViewById(R.id.iv_home_dalog);
        iv_close = findViewById(R.id.iv_close);

        iv_home_dalog.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // An empty saved path means no custom picture, so the asset packaged with the app is
        // loaded instead.
        if (MainApplication.Preferences.readHomePicUri().equals("")) {
            Glide.with(context).load("file:///android_asset/default_b.png").into(iv_home_dalog);
        } else {
            file = new File(MainApplication.Preferences.readHomePicUri());
            // Only mode 1 loads a static image; every other mode value is decoded as a GIF.
            if (MainApplication.Preferences.readHomeMode() == 1) {
                Glide.with(context).load(file.getAbsoluteFile()).into(iv_home_dalog);
            } else {
                Glide.with(context)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .load(file.getAbsoluteFile())
                        .into(iv_home_dalog);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_dalog:
                // With no saved link, a tap does nothing and the screen stays open.
                if (!MainApplication.Preferences.readHomePicGo().equals("")) {
                    startActivity(new Intent(this, WebViewForH5Activity.class)
                            .putExtra("type", 2)
                            .putExtra("title", getResources().getString(R.string.app_name))
                            .putExtra("url", MainApplication.Preferences.readHomePicGo()
                            ));
                }

                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void MessageEventBus(MessageEvent event) {
        // The parent's handling runs first, and then only the message "change_pic_b" triggers a
        // reload here.
        super.MessageEventBus(event);

        if (event.getMessage().equals("change_pic_b")) {
            // The path is read again at this point, so the latest saved file is shown without
            // reopening the screen.
            file = new File(MainApplication.Preferences.readHomePicUri());
            if (MainApplication.Preferences.readHomeMode() == 1) {
                Glide.with(context).load(file.getAbsoluteFile()).into(iv_home_dalog);
            } else {
                Glide.with(context)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .load(file.getAbsoluteFile())
                        .into(iv_home_dalog);
            }
        }
    }
}
