/*
 * Builds the home screen from stored preferences: a saved home style picks one of five page
 * layouts, a saved item style picks the row layout for the news list, and a saved picture number
 * picks the banner image. onCreateView reads both styles and runs setItem before initView, because
 * initView builds the adapter from item_id. initView wires the three entry rows, sets up the list
 * with pull-to-refresh and load-more off, and sends one news request with the fixed key word. The
 * request's callback fills the adapter, stepping the offset on empty pages, and each entry row
 * opens MessageListActivity with the key word plus a suffix.
 */
package com.solvefen.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.solvefen.news.R;
import com.solvefen.news.activity.MessageListActivity;
import com.solvefen.news.adapter.HomeAdapter;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.conn.GetTouTiaoNews;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.myUtils.UtilToast;
import com.zhouyou.recyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_home_top;
    private LinearLayout lin_home_1, lin_home_2, lin_home_3;
    private XRecyclerView rv_home;
    private HomeAdapter adapter;
    /**
     * Banner URLs, filled in onCreateView; a stored picture number n selects element n-1.
     */
    private List<String> pic_list = new ArrayList<>();
    /**
     * Initial layouts only: onCreateView always replaces layout_id through the home-style switch
     * and item_id through setItem, whose default branch also assigns.
     */
    private int layout_id = R.layout.fragment_home1;
    private int item_id = R.layout.item_home;
    private int home_type = 1;
    private int item_type = 1;
    /**
     * Paging offset for the news request; it starts at 0 and is raised by 20 only when a page
     * comes back empty.
     */
    private int offset = 0;
    /**
     * Base search word: the same string is sent by the first request and prefixed to each key
     * handed to MessageListActivity.
     */
    private String key_word = "直聘";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        home_type = MainApplication.Preferences.readHomeStyle();
        item_type = MainApplication.Preferences.readMessageItem();
        // Any stored home style outside 1 to 5 falls back to fragment_home1, the same layout as
        // style 1.
        switch (home_type) {
            case 1:
                layout_id = R.layout.fragment_home1;
                break;
            case 2:
                layout_id = R.layout.fragment_home2;
                break;
            case 3:
                layout_id = R.layout.fragment_home3;
                break;
            case 4:
                layout_id = R.layout.fragment_home4;
                break;
            case 5:
                layout_id = R.layout.fragment_home5;
                break;
            default:
                layout_id = R.layout.fragment_home1;
                break;
        }
        // Must run before initView, because the adapter created there takes item_id; called later,
        // the list would keep the field's initial row layout.
        setItem();
        pic_list.add("http://cdn.news-app.example/2018/12/24/c9ee9e6140de2337806f0a138e0cd428.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/647f736c40bf610480fe20c660ad25d6.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/4a924ef140884927805477714ae89413.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/8b29d89440bc792c805e06ba097cde88.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/2d09e3e84017f8b5804dea4666561062.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/49249e764075354a80ea12dff1040dcf.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/5f65e86f4052eed080eea46a11aff1d3.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/ace0986040bcbd19806bdce6e17b1c85.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/966bd21d401f1c8f8010c2ce7406bf96.png");
        pic_list.add("http://cdn.news-app.example/2019/04/23/33c576f9401d74c180d0024edbbd0d39.png");

        // The inflated root passes through ScaleScreenHelper.loadView before use, and the cast
        // requires each fragment_home layout to have a ViewGroup as its root.
        View view = MainApplication.ScaleScreenHelper.loadView((ViewGroup) inflater.inflate(layout_id, container, false));
        initView(view);
        return view;
    }

    private void initView(View view) {
        iv_home_top = view.findViewById(R.id.iv_home_top);
        // readHomePic() is read as 1-based: value 1 loads the first URL and 10 the tenth, while a
        // value below 1 throws IndexOutOfBoundsException here.
        Glide.with(getActivity()).load(pic_list.get(MainApplication.Preferences.readHomePic() - 1)).into(iv_home_top);
        lin_home_1 = view.findViewById(R.id.lin_home_1);
        lin_home_1.setOnClickListener(this);
        lin_home_2 = view.findViewById(R.id.lin_home_2);
        lin_home_2.setOnClickListener(this);
        lin_home_3 = view.findViewById(R.id.lin_home_3);
        lin_home_3.setOnClickListener(this);
        rv_home = view.findViewById(R.id.rv_home);
        // The list is filled once by the request at the end of this method; no refresh or
        // load-more gesture sends further requests.
        rv_home.setPullRefreshEnabled(false);
        rv_home.setLoadingMoreEnabled(false);
        adapter = new HomeAdapter(getActivity(), item_id);
        rv_home.setAdapter(adapter);
        // Item style 15 lays rows out in a two-column grid; every other style uses a vertical
        // single-column list. Both branches turn off auto-measure, nested scrolling and focus on
        // the list.
        if (item_type == 15) {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            manager.setAutoMeasureEnabled(false);
            rv_home.setNestedScrollingEnabled(false);
            rv_home.setFocusable(false);
            rv_home.setLayoutManager(manager);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            manager.setAutoMeasureEnabled(false);
            rv_home.setLayoutManager(manager);
            rv_home.setNestedScrollingEnabled(false);
            rv_home.setFocusable(false);
        }
        // The keyword has to be set before execute, since the request goes out with whatever
        // fields the object holds at that moment.
        getMessage.keyword = key_word;
        getMessage.execute();
    }

    @Override
    public void onClick(View view) {
        // Each row opens the same activity and only the extras differ: key is key_word, a space
        // and a suffix, such as key_word + " 热点", and title is the row's heading.
        switch (view.getId()) {
            case R.id.lin_home_1:
                startActivity(new Intent(getContext(), MessageListActivity.class)
                        .putExtra("key", key_word + " 热点")
                        .putExtra("title", "热点观察"));
                break;
            case R.id.lin_home_2:
                startActivity(new Intent(getContext(), MessageListActivity.class)
                        .putExtra("key", key_word + " 动态")
                        .putExtra("title", "动态解析"));
                break;
            case R.id.lin_home_3:
                startActivity(new Intent(getContext(), MessageListActivity.class)
                        .putExtra("key", key_word + " 前瞻")
                        .putExtra("title", "资讯前瞻"));
                break;
        }
    }

    /**
     * Maps item_type to a row layout: 1 to 19 and -1 to -10 each have their own layout, 0 uses
     * item_home, and any other value falls to item_message.
     */
    private void setItem() {
        switch (item_type) {
            case 1:
                item_id = R.layout.item_home1;
                break;
            case 2:
                item_id = R.layout.item_home2;
                break;
            case 3:
                item_id = R.layout.item_home3;
                break;
            case 4:
                item_id = R.layout.item_home4;
                break;
            case 5:
                item_id = R.layout.item_home5;
                break;
            case 6:
                item_id = R.layout.item_home6;
                break;
            case 7:
                item_id = R.layout.item_home7;
                break;
            case 8:
                item_id = R.layout.item_home8;
                break;
            case 9:
                item_id = R.layout.item_home9;
                break;
            case 10:
                item_id = R.layout.item_home10;
                break;
            case -1:
                item_id = R.layout.item_home_1;
                break;
            case -2:
                item_id = R.layout.item_home_2;
                break;
            case -3:
                item_id = R.layout.item_home_3;
                break;
            case -4:
                item_id = R.layout.item_home_4;
                break;
            case -5:
                item_id = R.layout.item_home_5;
                break;
            case -6:
                item_id = R.layout.item_home_6;
                break;
            case -7:
                item_id = R.layout.item_home_7;
                break;
            case -8:
                item_id = R.layout.item_home_8;
                break;
            case -9:
                item_id = R.layout.item_home_9;
                break;
            case -10:
                item_id = R.layout.item_home_10;
                break;
            case 0:
                item_id = R.layout.item_home;
                break;
            case 11:
                item_id = R.layout.item_home11;
                break;
            case 12:
                item_id = R.layout.item_home12;
                break;
            case 13:
                item_id = R.layout.item_home13;
                break;
            case 14:
                item_id = R.layout.item_home14;
                break;
            case 15:
                item_id = R.layout.item_home15;
                break;
            case 16:
                item_id = R.layout.item_home16;
                break;
            case 17:
                item_id = R.layout.item_home17;
                break;
            case 18:
                item_id = R.layout.item_home18;
                break;
            case 19:
                item_id = R.layout.item_home19;
                break;
            default:
                item_id = R.layout.item_message;
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Reflection clears the support Fragment's private child-manager field once the view
            // is gone. If that field cannot be found or set, the checked exception is rethrown as
            // a RuntimeException, so the app stops here instead of going on.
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
    private GetTouTiaoNews getMessage = new GetTouTiaoNews(new MyCallback<GetTouTiaoNews.Info>() {
        @Override
        public void onSuccess(GetTouTiaoNews.Info info) {
            // Only msg "success" counts as a good reply; any other value shows a toast and leaves
            // the list as it is. has_more is compared with "0", so both msg and has_more must be
            // non-null.
            if (info.msg.equals("success")) {
                Log.e("list_size", info.list.size() + "");
                // On an empty result the offset steps by 20 (0, then 20, then 40) and the request
                // is sent again, until has_more is "0". The adapter is filled from the page that
                // ends this.
                if (info.list.size() == 0 && !info.has_more.equals("0")) {
                    offset += 20;
                    getMessage.offset = String.valueOf(offset);
                    getMessage.execute();
                } else {
                    adapter.setListAll(info.list);
                }
            } else {
                UtilToast.show(getActivity(), "获取资讯失败，请稍后重试");
            }
        }

        // A failed request changes nothing on screen: no toast and no retry, and the list stays as
        // it was.
        @Override
        public void onFail(String message) {

        }
    });
}
