package com.solvefen.news.dialog;

import android.content.Context;

import com.solvefen.news.R;

/**
 * A spinner with 加载中, shown while a page loads.
 */
public class LoadDialog extends MyDialog {
    public LoadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_load);
    }
}
