/*
 * Binds TextJoke items into RecyclerView rows through HelperRecyclerViewAdapter. Each row view is
 * inflated and scaled by ScaleScreenHelper, then gets the joke's title and text.
 */
package com.solvefen.news.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.solvefen.news.R;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.model.TextJoke;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class TextJokeAdapter extends HelperRecyclerViewAdapter<TextJoke> {
    private SparseArray<View> mConvertViews = new SparseArray<View>();

    public TextJokeAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected View inflateItemView(int layoutId, ViewGroup parent) {
        View convertView = mConvertViews.get(layoutId);
        if (convertView == null) {
            // attachToRoot is false so the RecyclerView does the attaching, and loadView's
            // returned view is used as the row.
            convertView = MainApplication.ScaleScreenHelper.loadView((ViewGroup)mLInflater.inflate(layoutId, parent, false));
        }
        return convertView;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, TextJoke item) {
        // The joke is read by position from the adapter data rather than from the item argument.
        final TextJoke m = getData(position);
        // The joke body goes into the view with id iv_jock_text.
        viewHolder.setText(R.id.tv_title, m.title).setText(R.id.iv_jock_text, m.text);

        isEmpty();
    }

    @Override
    protected void setListener(HelperRecyclerViewHolder viewHolder, int position, final TextJoke item) {
        // Each row is given a click listener whose handler is empty, so tapping a joke has no
        // effect.
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
