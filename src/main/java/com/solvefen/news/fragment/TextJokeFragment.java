/*
 * Shows text jokes in a pull-to-refresh list that loads more at the bottom. One GetTextJoke
 * request object is reused for every page: page_num tracks the page asked for, and isRefresh tells
 * the shared callback whether to replace the list or append to it. The callback skips empty pages
 * and turns load-more off on the last page.
 */
package com.solvefen.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.adapter.TextJokeAdapter;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.conn.GetTextJoke;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.myUtils.UtilToast;
import com.solvefen.news.recycler.LinearItemDecoration;
import com.zhouyou.recyclerview.XRecyclerView;

/**
 * 笑话: the text jokes, paged as ImgJokeFragment pages the picture jokes.
 */
public class TextJokeFragment extends Fragment {
    private TextView tv_title;
    private XRecyclerView rv_message;
    private TextJokeAdapter adapter;
    private int page_num = 1;
    private boolean isRefresh = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is rescaled from the design width before its views are looked up.
        View view = MainApplication.ScaleScreenHelper.loadView((ViewGroup) inflater.inflate(R.layout.fragment_text_joke, container, false));
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("笑话");
        rv_message = view.findViewById(R.id.rv_message);
        rv_message.setRefreshProgressStyle(22);
        rv_message.setArrowImageView(R.mipmap.iconfont_downgrey);
        rv_message.setLoadingMoreProgressStyle(0);
        rv_message.setFootViewText("拼命加载中", "暂无更多内容");
        rv_message.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 and marks the answer to replace the list.
                isRefresh = true;
                page_num = 1;
                getTextJoke.page = String.valueOf(page_num);
                getTextJoke.execute();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; onFail lowers it again so the same page
                // is retried next time.
                page_num++;
                isRefresh = false;
                getTextJoke.page = String.valueOf(page_num);
                getTextJoke.execute();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new TextJokeAdapter(getActivity(), R.layout.item_textjoke);
        rv_message.setAdapter(adapter);
        rv_message.setLayoutManager(manager);
        rv_message.addItemDecoration(new LinearItemDecoration());
        // The first load runs with isRefresh still true, so its items replace the empty list.
        getTextJoke.page = String.valueOf(page_num);
        getTextJoke.execute();
    }

    // ---------数据获取--------
    private GetTextJoke getTextJoke = new GetTextJoke(new MyCallback<GetTextJoke.Info>() {
        @Override
        public void onSuccess(GetTextJoke.Info info) {
            // A msg of 0 is taken as success; any other value shows a toast and goes through
            // onFail to end the spinner.
            if (info.msg.equals("0")) {
                // Example: page_num 3 with allPages 3 turns load-more off; page 2 of 3 keeps it
                // on.
                if (Integer.parseInt(info.page_num) >= Integer.parseInt(info.allPages)) {
                    rv_message.setLoadingMoreEnabled(false);
                } else {
                    rv_message.setLoadingMoreEnabled(true);
                }
                // An empty page with more pages after it is skipped by asking for the next page at
                // once, keeping isRefresh, so a refresh whose page 1 is empty fills the list from
                // page 2.
                if (info.textJokes.size() == 0 && Integer.parseInt(info.page_num) < Integer.parseInt(info.allPages)) {
                    page_num++;
                    getTextJoke.page = String.valueOf(page_num);
                    getTextJoke.execute();
                } else {
                    if (isRefresh) {
                        adapter.setListAll(info.textJokes);
                        rv_message.refreshComplete();
                    } else {
                        adapter.addItemsToLast(info.textJokes);
                        rv_message.loadMoreComplete();
                    }
                }
            } else {
                UtilToast.show(getActivity(), "获取笑话失败，请稍后重试");
                onFail(info.msg);
            }
        }

        @Override
        public void onFail(String message) {
            if (isRefresh) {
                rv_message.refreshComplete();
            } else {
                // Only load-more moved the page forward, so only it steps back; a failed refresh
                // keeps page 1.
                page_num--;
                rv_message.loadMoreComplete();
            }
        }
    });
}
