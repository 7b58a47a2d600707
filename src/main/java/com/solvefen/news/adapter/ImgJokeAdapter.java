/*
 * Binds ImgJoke items into RecyclerView rows through HelperRecyclerViewAdapter. Each row view is
 * inflated and passed through ScaleScreenHelper, then gets the item's title and has its img URL
 * loaded by Glide into iv_pic.
 */
package com.solvefen.news.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvefen.news.R;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.model.ImgJoke;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class ImgJokeAdapter extends HelperRecyclerViewAdapter<ImgJoke> {
    private SparseArray<View> mConvertViews = new SparseArray<View>();

    public ImgJokeAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected View inflateItemView(int layoutId, ViewGroup parent) {
        View convertView = mConvertViews.get(layoutId);
        if (convertView == null) {
            // Inflating with attachToRoot false lets the RecyclerView attach the row, and the
            // scaled view from loadView is what gets returned.
            convertView = MainApplication.ScaleScreenHelper.loadView((ViewGroup)mLInflater.inflate(layoutId, parent, false));
        }
        return convertView;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, ImgJoke item) {
        // The title comes from getData(position), while the picture below comes from the item
        // parameter.
        final ImgJoke m = getData(position);
        viewHolder.setText(R.id.tv_title, m.title);
        ImageView iv = viewHolder.getView(R.id.iv_pic);
        // Glide loads img asynchronously into iv_pic, tied to the adapter's context.
        Glide.with(mContext).load(item.img).into(iv);

        isEmpty();
    }

    @Override
    protected void setListener(HelperRecyclerViewHolder viewHolder, int position, final ImgJoke item) {
        // Every row gets a click listener, but its handler has no body, so taps do nothing.
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
