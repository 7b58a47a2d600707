package com.solvefen.news.app;

import android.app.Application;
import android.content.Context;

import com.downloader.PRDownloader;
import com.solvefen.news.model.PicInfo;

public class MainApplication extends Application {
    public static Context mContext;
    public static SharedPreferences Preferences;
    public static ScaleScreenHelper ScaleScreenHelper;
    /**
     * The start-up picture addresses; empty until something configures them.
     */
    public static PicInfo picInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // SharedPreferences reads mContext in its constructor, so it is set first.
        mContext = this;
        Preferences = new SharedPreferences(this);
        ScaleScreenHelper = new ScaleScreenHelper(this, 750);
        picInfo = new PicInfo("", "", "", "", "");
        PRDownloader.initialize(this);
    }
}
