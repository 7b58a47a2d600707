/*
 * Shows the given text as a short toast through the given context.
 */
package com.solvefen.news.myUtils;

import android.content.Context;
import android.widget.Toast;

public class UtilToast {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
