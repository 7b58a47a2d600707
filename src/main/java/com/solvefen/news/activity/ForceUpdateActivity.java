/*
 * Reads the download address from the launching intent and hands it straight to UpdateAppUtils,
 * which drives the update prompt. Permission results and the return from the storage-settings
 * screen are routed back into the same helper, so the prompt restarts once the user comes back.
 */
package com.solvefen.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solvefen.news.R;
import com.solvefen.news.app.MyActivity;
import com.solvefen.news.update.UpdateAppUtils;

/**
 * Offers the APK at the "downLoadUrl" extra as an update, with the storage permission and the
 * settings hand-off.
 */
public class ForceUpdateActivity extends MyActivity {
    private String downLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        downLoadUrl = getIntent().getStringExtra("downLoadUrl");
        update();
    }

    private void update() {
        UpdateAppUtils.UpdateApp(this, null, 666, "最新玩法", "请下载安装包，体验最新玩法", downLoadUrl, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings screen opened for the storage permission restarts the
        // prompt; other request codes are ignored.
        if (requestCode == UpdateAppUtils.REQUEST_PERMISSION_SDCARD_SETTING) {
            update();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UpdateAppUtils.onActRequestPermissionsResult(requestCode, permissions, grantResults, this, null);
    }
}
