/*
 * Shows a paged list of news rows fetched by keyword, with a row of four keyword tabs above it.
 * onCreateView inflates and scales the layout, then initView styles the tabs, picks the row layout
 * from stored preferences, wires pull-to-refresh and load-more, and starts the first fetch. Tabs,
 * refresh and load-more all share one request object, getMessage, and the fields offset and
 * isRefresh; each sets them before calling execute. The callback then reads isRefresh to decide
 * whether the returned page replaces the rows or is appended. Offset only ever moves in steps of
 * 20 from 0, so it stays a multiple of 20.
 */
package com.solvefen.news.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.solvefen.news.R;
import com.solvefen.news.adapter.MessageListAdapter;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.conn.GetTouTiaoNews;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.model.TabEntity;
import com.solvefen.news.myUtils.UtilToast;
import com.zhouyou.recyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MessageListFragment extends Fragment {
    private TextView tv_title;
    private CommonTabLayout tl_news_list, tl_news_list_block;
    private View view_underTab;
    private XRecyclerView rv_message;
    private MessageListAdapter adapter;
    /**
     * Unselected icons here and selected icons below, one per tab; index i of each array goes with
     * nameList[i] when the tab entities are built.
     */
    private int[] mIconUnselectIds = {
            R.drawable.round_ffffff_45dip, R.drawable.round_ffffff_45dip,
            R.drawable.round_ffffff_45dip, R.drawable.round_ffffff_45dip};
    private int[] mIconSelectIds = {
            R.drawable.round_title_color_45dip, R.drawable.round_title_color_45dip,
            R.drawable.round_title_color_45dip, R.drawable.round_title_color_45dip};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Item offset of the last page asked for; a refresh or tab change resets it to 0, and
     * elsewhere it only moves by plus or minus 20.
     */
    private int offset = 0;
    /**
     * Layout resource for each list row, set by setItem and read once when the adapter is built in
     * initView.
     */
    private int messageItemId;
    /**
     * True while the pending request should replace the rows (first load, refresh, tab change) and
     * false for load-more; the callback also uses it to choose which spinner to stop.
     */
    private boolean isRefresh = true;
    private String[] nameList = new String[]{"直聘", "职场", "经验", "项目"};
    /**
     * Search keyword sent for each tab, in tab order; a selected tab position indexes this array.
     */
    private String[] keyList = new String[]{"直聘 赚钱", "职场 升职", "工作 经验", "项目 技巧"};
    /**
     * A single request object reused by every load; callers write its keyword and offset fields
     * and then call execute, so the keyword set by the last tab choice also applies to later
     * refreshes and load-mores.
     */
    private GetTouTiaoNews getMessage = new GetTouTiaoNews(new MyCallback<GetTouTiaoNews.Info>() {
        @Override
        public void onSuccess(GetTouTiaoNews.Info info) {
            // Only a "success" response touches the list. Any other msg leaves the list as it is,
            // shows a toast and ends the request as a failure does.
            if (info.msg.equals("success")) {
                // has_more "0" turns off load-more; any other value, not just "1", turns it on.
                if (info.has_more.equals("0")) {
                    rv_message.setLoadingMoreEnabled(false);
                } else {
                    rv_message.setLoadingMoreEnabled(true);
                }
                // An empty page is skipped without user action by moving 20 further and fetching
                // again, for example offset 0 then 20 then 40. This repeats until a page has items,
                // has_more is "0" or the response is not "success". isRefresh is left alone, so the
                // first page that ends the chain still replaces or appends according to the action
                // that started it.
                if (info.list.size() == 0 && !info.has_more.equals("0")) {
                    offset = offset + 20;
                    getMessage.offset = String.valueOf(offset);
                    getMessage.execute();
                } else {
                    // isRefresh is read when the response arrives, so it reflects whichever action
                    // last set it.
                    if (isRefresh) {
                        adapter.setListAll(info.list);
                        rv_message.refreshComplete();
                    } else {
                        adapter.addItemsToLast(info.list);
                        rv_message.loadMoreComplete();
                    }
                }
            } else {
                UtilToast.show(getActivity(), "获取资讯失败，请稍后重试");
                onFail(info.msg);
            }

        }

        /**
         * Stops the spinner that was shown; a failed load-more steps the offset back, so that the
         * next one asks for the same page.
         */
        @Override
        public void onFail(String message) {
            if (isRefresh) {
                rv_message.refreshComplete();
            } else {
                offset = offset - 20;
                rv_message.loadMoreComplete();
            }
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every id looked up in initView must exist in fragment_news_list, since the results are
        // used without null checks.
        final View view = MainApplication.ScaleScreenHelper.loadView((ViewGroup) inflater.inflate(R.layout.fragment_news_list, container, false));
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("资讯");
        tl_news_list = view.findViewById(R.id.tl_news_list);
        tl_news_list_block = view.findViewById(R.id.tl_news_list_block);
        view_underTab = view.findViewById(R.id.view_underTab);
        rv_message = view.findViewById(R.id.rv_message);
        // setItem must run before the adapter is built below, because the adapter takes
        // messageItemId when it is constructed.
        setTab();
        setItem();
        rv_message.setRefreshProgressStyle(22);
        rv_message.setArrowImageView(R.mipmap.iconfont_downgrey);
        rv_message.setLoadingMoreProgressStyle(0);
        rv_message.setFootViewText("拼命加载中", "暂无更多内容");
        // Both callbacks write offset and isRefresh before execute, because the response handler
        // reads these fields rather than values carried with the request.
        rv_message.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.e("操作：", "刷新");
                // A pull-down always restarts from the first page with the current keyword.
                isRefresh = true;
                offset = 0;
                getMessage.offset = String.valueOf(offset);
                getMessage.execute();
            }

            @Override
            public void onLoadMore() {
                Log.e("操作：", "加载");
                // Offset advances before the request: the first load-more after a refresh asks for
                // offset 20 and the next for 40. If the 40 request fails, onFail sets offset back
                // to 20, so the next load-more asks for 40 again.
                offset = offset + 20;
                isRefresh = false;
                getMessage.offset = String.valueOf(offset);
                getMessage.execute();
            }
        });
        // messageItemId is fixed here; a changed stored item style only takes effect when the view
        // is created again.
        adapter = new MessageListAdapter(getActivity(), messageItemId);
        rv_message.setAdapter(adapter);
        // Stored item style 15 shows rows in a two-column vertical grid; every other value uses a
        // single vertical column.
        if (MainApplication.Preferences.readMessageItem() == 15) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            rv_message.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_message.setLayoutManager(layoutManager);
        }
        // The first load uses the first tab's keyword and, with isRefresh true, replaces the
        // adapter's rows.
        isRefresh = true;
        getMessage.keyword = keyList[0];
        getMessage.execute();
    }

    private void setItem() {
        // Maps the stored item style to a row layout: -10 to -1 and 0 to 19 each have their own
        // layout, and any other value falls back to item_message.
        switch (MainApplication.Preferences.readMessageItem()) {
            case -1:
                messageItemId = R.layout.item_home_1;
                break;
            case -2:
                messageItemId = R.layout.item_home_2;
                break;
            case -3:
                messageItemId = R.layout.item_home_3;
                break;
            case -4:
                messageItemId = R.layout.item_home_4;
                break;
            case -5:
                messageItemId = R.layout.item_home_5;
                break;
            case -6:
                messageItemId = R.layout.item_home_6;
                break;
            case -7:
                messageItemId = R.layout.item_home_7;
                break;
            case -8:
                messageItemId = R.layout.item_home_8;
                break;
            case -9:
                messageItemId = R.layout.item_home_9;
                break;
            case -10:
                messageItemId = R.layout.item_home_10;
                break;
            case 0:
                messageItemId = R.layout.item_home;
                break;
            case 1:
                messageItemId = R.layout.item_home1;
                break;
            case 2:
                messageItemId = R.layout.item_home2;
                break;
            case 3:
                messageItemId = R.layout.item_home3;
                break;
            case 4:
                messageItemId = R.layout.item_home4;
                break;
            case 5:
                messageItemId = R.layout.item_home5;
                break;
            case 6:
                messageItemId = R.layout.item_home6;
                break;
            case 7:
                messageItemId = R.layout.item_home7;
                break;
            case 8:
                messageItemId = R.layout.item_home8;
                break;
            case 9:
                messageItemId = R.layout.item_home9;
                break;
            case 10:
                messageItemId = R.layout.item_home10;
                break;
            case 11:
                messageItemId = R.layout.item_home11;
                break;
            case 12:
                messageItemId = R.layout.item_home12;
                break;
            case 13:
                messageItemId = R.layout.item_home13;
                break;
            case 14:
                messageItemId = R.layout.item_home14;
                break;
            case 15:
                messageItemId = R.layout.item_home15;
                break;
            case 16:
                messageItemId = R.layout.item_home16;
                break;
            case 17:
                messageItemId = R.layout.item_home17;
                break;
            case 18:
                messageItemId = R.layout.item_home18;
                break;
            case 19:
                messageItemId = R.layout.item_home19;
                break;
            default:
                messageItemId = R.layout.item_message;
                break;
        }
    }

    private void setTab() {
        // Styles the tab bar from the stored list style. Values 1 to 4 restyle tl_news_list and
        // hide tl_news_list_block; 5 styles tl_news_list_block and hides tl_news_list and the view
        // under it. Any other value changes neither, leaving both as the layout defines them.
        switch (MainApplication.Preferences.readMessageList()) {
            case 1:
                // Case 1 puts the title color on the indicator and selected text over a bordered
                // background and hides the view under the tabs. Cases 2 to 4 share a shadowed
                // background with a white indicator and differ in indicator style and size.
                tl_news_list.setIndicatorStyle(0);
                tl_news_list.setBackgroundResource(R.drawable.bian_bottom_cccccc_ffffff);
                tl_news_list.setIndicatorColor(getResources().getColor(R.color.title_color));
                tl_news_list.setTextSelectColor(getResources().getColor(R.color.title_color));
                tl_news_list.setTextUnselectColor(Color.parseColor("#66000000"));
                view_underTab.setVisibility(View.GONE);
                tl_news_list.setIndicatorWidth(80);
                tl_news_list_block.setVisibility(View.GONE);
                break;
            case 2:
                tl_news_list.setIndicatorStyle(0);
                tl_news_list.setBackgroundResource(R.drawable.shadow_30titlecolor);
                tl_news_list.setIndicatorColor(Color.parseColor("#ffffff"));
                tl_news_list.setIndicatorWidth(20);
                tl_news_list_block.setVisibility(View.GONE);
                break;
            case 3:
                tl_news_list.setIndicatorStyle(0);
                tl_news_list.setBackgroundResource(R.drawable.shadow_30titlecolor);
                tl_news_list.setIndicatorColor(Color.parseColor("#ffffff"));
                tl_news_list.setIndicatorWidth(4);
                tl_news_list.setIndicatorHeight(4);
                tl_news_list.setIndicatorCornerRadius(2);
                tl_news_list.setTextsize(16);
                tl_news_list_block.setVisibility(View.GONE);
                break;
            case 4:
                tl_news_list.setIndicatorStyle(1);
                tl_news_list.setBackgroundResource(R.drawable.shadow_30titlecolor);
                tl_news_list.setIndicatorColor(Color.parseColor("#ffffff"));
                tl_news_list.setIndicatorWidth(10);
                tl_news_list.setIndicatorHeight(6);
                tl_news_list.setTextBold(1);
                tl_news_list_block.setVisibility(View.GONE);
                break;
            case 5:
                tl_news_list_block.setIndicatorStyle(2);
                tl_news_list_block.setBackgroundResource(R.drawable.shadow_30titlecolor);
                tl_news_list_block.setIndicatorColor(Color.parseColor("#40000000"));
                tl_news_list.setVisibility(View.GONE);
                view_underTab.setVisibility(View.GONE);
                break;
        }
        // nameList, keyList and both icon arrays must have the same length, 4 here. A tab position
        // is also used as an index into keyList. A view made again starts from an empty list.
        mTabEntities.clear();
        for (int i = 0; i < nameList.length; i++) {
            mTabEntities.add(new TabEntity(nameList[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // Both tab layouts get the same entities and a listener doing the same work, so whichever
        // one is visible drives the list.
        tl_news_list.setTabData(mTabEntities);
        tl_news_list.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab reloads the list with that tab's keyword and replaces the
                // current rows, from its first page.
                isRefresh = true;
                offset = 0;
                getMessage.offset = String.valueOf(offset);
                getMessage.keyword = keyList[position];
                getMessage.execute();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tl_news_list_block.setTabData(mTabEntities);
        tl_news_list_block.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                isRefresh = true;
                offset = 0;
                getMessage.offset = String.valueOf(offset);
                getMessage.keyword = keyList[position];
                getMessage.execute();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // After the base class has torn down the view, the private mChildFragmentManager field
            // of the support Fragment is set to null by reflection. If the field is missing or
            // cannot be written, the error is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
