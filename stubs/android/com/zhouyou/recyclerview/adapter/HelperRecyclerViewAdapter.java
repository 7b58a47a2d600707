// Stand-in for the helper adapter of com.zhouyou.recyclerview, which no registry serves: only the
// members this app calls. It holds the rows' data and binds each row through the subclass.
package com.zhouyou.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HelperRecyclerViewAdapter<T> extends RecyclerView.Adapter<HelperRecyclerViewHolder> {
    protected Context mContext;
    protected LayoutInflater mLInflater;
    private final int[] layoutIds;
    private final List<T> mList = new ArrayList<>();

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        mContext = context;
        mLInflater = LayoutInflater.from(context);
        this.layoutIds = layoutIds;
    }

    protected View inflateItemView(int layoutId, ViewGroup parent) {
        return mLInflater.inflate(layoutId, parent, false);
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);

    protected abstract void setListener(HelperRecyclerViewHolder viewHolder, int position, T item);

    @Override
    public int getItemViewType(int position) {
        return layoutIds[0];
    }

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return new HelperRecyclerViewHolder(inflateItemView(layoutId, parent));
    }

    @Override
    public void onBindViewHolder(HelperRecyclerViewHolder holder, int position) {
        HelperBindData(holder, position, mList.get(position));
        setListener(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getData(int position) {
        return mList.get(position);
    }

    public void setListAll(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItemsToLast(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }
}
