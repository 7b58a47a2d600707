/*
 * Binds TouTiaoMessage items into list rows via HelperRecyclerViewAdapter, using the same steps as
 * the home list. Row views are inflated and scaled through ScaleScreenHelper. Binding fills the
 * title, the message, a year-like slice and a later slice of the formatted time, and the first
 * picture. A tap opens WebViewForTouTiaoContentActivity for the tapped item's id.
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

public class MessageListAdapter extends HelperRecyclerViewAdapter<TouTiaoMessage> {
    /**
     * Cache keyed by layout id that is checked before inflating; when it has no entry, a new row
     * view is built.
     */
    private SparseArray<View> mConvertViews = new SparseArray<>();

    public MessageListAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected View inflateItemView(int layoutId, ViewGroup parent) {
        View convertView = mConvertViews.get(layoutId);
        if (convertView == null) {
            // attachToRoot is false because the RecyclerView attaches rows itself, and the view
            // returned by loadView becomes the row.
            convertView = MainApplication.ScaleScreenHelper.loadView((ViewGroup)mLInflater.inflate(layoutId, parent, false));
        }
        return convertView;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, TouTiaoMessage item) {
        // The item is fetched by position from the adapter data instead of using the item
        // argument.
        final TouTiaoMessage m = getData(position);
        // Characters 0 to 3 of Tools.getTime1(m.time) go to tv_time1 and characters 5 to 9 go to
        // tv_time2, so the formatted time must have at least 10 characters or substring throws.
        viewHolder.setText(R.id.tv_title, m.title).setText(R.id.tv_content, m.message)

                .setText(R.id.tv_time1, Tools.getTime1(m.time).substring(0,4))
                .setText(R.id.tv_time2, Tools.getTime1(m.time).substring(5,10));
        ImageView iv = viewHolder.getView(R.id.iv_pic);
        // Only picList's first entry is used, and a null or empty URL shows default_pic instead.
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
                // The final item is captured by the listener, so each row opens the detail screen
                // with its own id under the key "id".
                mContext.startActivity(new Intent(mContext, WebViewForTouTiaoContentActivity.class).putExtra("id", item.id));
            }
        });
    }
}
