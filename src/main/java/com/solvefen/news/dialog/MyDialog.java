/*
 * Dialog base that applies the AppDialog style and, after each layout set by resource id, passes
 * the window's decor view to the screen-scaling helper.
 */
package com.solvefen.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.solvefen.news.R;
import com.solvefen.news.app.MainApplication;

public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context, R.style.AppDialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        MainApplication.ScaleScreenHelper.loadView((ViewGroup) getWindow().getDecorView());
    }
}
