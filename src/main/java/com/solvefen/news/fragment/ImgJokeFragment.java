/*
 * Shows a pull-to-refresh, load-more list of picture jokes fetched page by page. initView
 * configures the XRecyclerView and its listener and then requests page 1; onRefresh restarts at
 * page 1 and onLoadMore asks for the next page. page_num and isRefresh are shared by the listener
 * and the request callback: page_num is sent as the page string, and isRefresh decides whether a
 * result replaces the list or is appended. The callback turns load-more on or off from the reply's
 * page count and steps page_num back when a load-more fails.
 */
package com.solvefen.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.adapter.ImgJokeAdapter;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.conn.GetImgJoke;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.model.TouTiaoMessage;
import com.solvefen.news.myUtils.UtilToast;
import com.solvefen.news.recycler.LinearItemDecoration;
import com.zhouyou.recyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 趣图
 */
public class ImgJokeFragment extends Fragment implements View.OnClickListener {
    private LinearLayout lin_1, lin_2, lin_3, lin_4;
    private TextView tv_title, tv_1, tv_2, tv_3, tv_4;
    private XRecyclerView rv_message;
    private ImgJokeAdapter adapter;
    private List<TouTiaoMessage> mList = new ArrayList<>();
    /**
     * Number of the page last requested; raised before a load-more is sent and lowered again by
     * onFail.
     */
    private int page_num = 1;
    /**
     * When true, the next result replaces the adapter's list and ends the refresh spinner; when
     * false, it is appended and the load-more footer is ended.
     */
    private boolean isRefresh = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = MainApplication.ScaleScreenHelper.loadView((ViewGroup) inflater.inflate(R.layout.fragment_img_joke, container, false));
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("趣图");
        rv_message = view.findViewById(R.id.rv_message);
        //设置刷新样式
        rv_message.setRefreshProgressStyle(22);
        //设置头部的箭头图标
        rv_message.setArrowImageView(R.mipmap.iconfont_downgrey);
        //设置加载更多样式
        rv_message.setLoadingMoreProgressStyle(0);
        rv_message.setFootViewText("拼命加载中", "暂无更多内容");
        rv_message.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.e("操作：", "刷新");
                // A refresh always restarts at page 1 and replaces whatever was loaded before.
                isRefresh = true;
                page_num = 1;
                getImgJoke.page = String.valueOf(page_num);
                getImgJoke.execute();
            }

            @Override
            public void onLoadMore() {
                Log.e("操作：", "加载");
                // The page is raised before the request is sent; if the request fails, onFail
                // lowers it so the same page is asked for again.
                page_num++;
                isRefresh = false;
                getImgJoke.page = String.valueOf(page_num);
                getImgJoke.execute();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ImgJokeAdapter(getActivity(), R.layout.item_imgjoke);
        rv_message.setAdapter(adapter);
        rv_message.setLayoutManager(manager);
        rv_message.addItemDecoration(new LinearItemDecoration());
        // First load: page 1 with isRefresh still true, so its result fills the list through
        // setListAll.
        getImgJoke.page = String.valueOf(page_num);
        getImgJoke.execute();
    }

    @Override
    public void onClick(View view) {
        // Only reads the id; no click has any effect.
        view.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the support Fragment's private child-manager field after the view is
            // destroyed; a missing or inaccessible field is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------数据获取--------
    private GetImgJoke getImgJoke = new GetImgJoke(new MyCallback<GetImgJoke.Info>() {
        @Override
        public void onSuccess(GetImgJoke.Info info) {
            // msg "0" marks success. page_num and allPages are parsed as integers, so a
            // non-numeric value throws NumberFormatException. With page_num "3" and allPages "3"
            // load-more is turned off; with "2" of "3" it stays on.
            if (info.msg.equals("0")) {
                if (Integer.parseInt(info.page_num) >= Integer.parseInt(info.allPages)) {
                    rv_message.setLoadingMoreEnabled(false);
                } else {
                    rv_message.setLoadingMoreEnabled(true);
                }
                // An empty page before the last is skipped by requesting the next one. isRefresh
                // is left as it was, so the eventual result is still applied as a refresh or an
                // append.
                if (info.imgJokes.size() == 0 && Integer.parseInt(info.page_num) < Integer.parseInt(info.allPages)) {
                    page_num++;
                    getImgJoke.page = String.valueOf(page_num);
                    getImgJoke.execute();
                } else {
                    if (isRefresh) {
                        adapter.setListAll(info.imgJokes);
                        rv_message.refreshComplete();
                    } else {
                        adapter.addItemsToLast(info.imgJokes);
                        rv_message.loadMoreComplete();
                    }
                }
            } else {
                UtilToast.show(getActivity(), "获取资讯失败，请稍后重试");
                // Any other msg shows a toast and then reuses onFail to stop the spinner and step
                // a load-more page back.
                onFail(info.msg);
            }
        }

        /**
         * Stops the spinner that was shown; a failed load-more steps the page number back, so that
         * the next one asks for the same page.
         */
        @Override
        public void onFail(String message) {
            if (isRefresh) {
                rv_message.refreshComplete();
            } else {
                page_num--;
                rv_message.loadMoreComplete();
            }
        }
    });
}
