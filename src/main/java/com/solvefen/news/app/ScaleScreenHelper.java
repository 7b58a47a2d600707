/*
 * Computes one width ratio at construction and walks a view tree recursively, multiplying fixed
 * sizes, margins, padding and text size by it. Each call multiplies again, so a tree should go
 * through loadView once.
 */
package com.solvefen.news.app;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Layouts are written in px for a design width; loadView rescales a view tree to the screen's
 * width.
 */
public class ScaleScreenHelper {
    private final float scale;

    public ScaleScreenHelper(Context context, int designWidth) {
        // Example: a 1080 px wide screen with design width 750 gives a ratio of 1.44.
        scale = (float) context.getResources().getDisplayMetrics().widthPixels / designWidth;
    }

    public View loadView(ViewGroup view) {
        scaleView(view);
        return view;
    }

    private void scaleView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled; match_parent, wrap_content and 0 are negative or
            // zero and stay as they are.
            if (params.width > 0) {
                params.width = scale(params.width);
            }
            if (params.height > 0) {
                params.height = scale(params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin),
                        scale(margins.rightMargin), scale(margins.bottomMargin));
            }
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is already in pixels, so the new size is set in pixels and is not
            // rounded.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
    }

    private int scale(int size) {
        // Rounds to the nearest pixel: 100 * 1.44 gives 144, and 1 * 1.44 gives 1.
        return Math.round(size * scale);
    }
}
