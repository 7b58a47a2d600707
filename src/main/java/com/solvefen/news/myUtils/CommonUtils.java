package com.solvefen.news.myUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class CommonUtils {

    /**
     * The name of the process this code runs in, or the package name when the system lists none.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
