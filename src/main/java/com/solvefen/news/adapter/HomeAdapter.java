/*
 * Binds TouTiaoMessage items into RecyclerView rows through the HelperRecyclerViewAdapter base
 * class. inflateItemView builds each row view and passes it through ScaleScreenHelper.
 * HelperBindData fills in the title, the message, two slices of the formatted time and the first
 * picture. setListener makes a tap on a row open WebViewForTouTiaoContentActivity with that item's
 * id.
 */
package com.solvefen.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvefen.news.R;
import com.solvefen.news.activity.WebViewForTouTiaoContentActivity;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.model.TouTiaoMessage;
import com.solvefen.news.myUtils.Tools;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class HomeAdapter extends HelperRecyclerViewAdapter<TouTiaoMessage> {
    /**
     * Views looked up by layout id before inflating; when it holds no view for the id, a fresh one
     * is inflated.
     */
    private SparseArray<View> mConvertViews = new SparseArray<View>();

    public HomeAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected View inflateItemView(int layoutId, ViewGroup parent) {
        View convertView = mConvertViews.get(layoutId);
        if (convertView == null) {
            // Inflating with attachToRoot false applies the parent's layout params but leaves
            // attaching to the RecyclerView, and the view returned by ScaleScreenHelper.loadView
            // becomes the row.
            convertView = MainApplication.ScaleScreenHelper.loadView((ViewGroup)mLInflater.inflate(layoutId, parent, false));
        }
        return convertView;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, TouTiaoMessage item) {
        // The item is read again by position from the adapter's data rather than taken from the
        // item parameter.
        final TouTiaoMessage m = getData(position);
        // tv_time1 gets characters 0 to 3 and tv_time2 gets characters 5 to 9 of
        // Tools.getTime1(m.time), so that string must be at least 10 characters long or substring
        // throws.
        viewHolder.setText(R.id.tv_title, m.title).setText(R.id.tv_content, m.message)

                .setText(R.id.tv_time1, Tools.getTime1(m.time).substring(0,4))
                .setText(R.id.tv_time2, Tools.getTime1(m.time).substring(5,10));
        ImageView iv = viewHolder.getView(R.id.iv_pic);
        // Only the first picture is shown, and a null or empty URL falls back to the default_pic
        // resource.
        if (m.picList.get(0) != null && !m.picList.get(0).equals("")) {
            Glide.with(mContext).load(m.picList.get(0)).into(iv);
        } else {
            iv.setImageResource(R.mipmap.default_pic);
        }

        isEmpty();
    }

    @Override
    protected void setListener(HelperRecyclerViewHolder viewHolder, int position, final TouTiaoMessage item) {
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so the listener can capture it, and it passes this row's id under
                // the extra key "id".
                mContext.startActivity(new Intent(mContext, WebViewForTouTiaoContentActivity.class).putExtra("id", item.id));
            }
        });
    }
}
