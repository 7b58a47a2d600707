/*
 * Shows the about screen: the title, the app name from resources and the installed version name
 * read from the package manager at creation.
 */
package com.solvefen.news.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.app.MyActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package, so this branch is not expected; it is rethrown
            // unchecked rather than leaving the version blank.
            throw new IllegalStateException(e);
        }
    }
}
