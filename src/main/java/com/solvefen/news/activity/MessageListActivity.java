/*
 * Shows a paged news list for a keyword taken from the launching intent, with pull-to-refresh and
 * load-more on an XRecyclerView. onCreate reads the intent extras, then initView wires the
 * listeners, picks the row layout and layout manager from a stored setting, and fires the first
 * request. Every page goes through the single shared request object and its callback. The
 * listeners set offset and isRefresh before each execute. The callback reads isRefresh to decide
 * whether results replace or extend the adapter's list, and which loading indicator to stop.
 */
package com.solvefen.news.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.adapter.MessageListAdapter;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.app.MyActivity;
import com.solvefen.news.conn.GetTouTiaoNews;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.myUtils.UtilToast;
import com.zhouyou.recyclerview.XRecyclerView;

public class MessageListActivity extends MyActivity {

    private TextView title_name;
    private XRecyclerView rv_message;
    private String key = "";
    private String title = "";
    private MessageListAdapter adapter;
    /**
     * item_id is the row layout resource chosen by setItem and passed to the adapter's
     * constructor.
     */
    private int item_id,type;
    /**
     * Offset of the page last requested. Pages are 20 apart, and a refresh resets it to 0.
     */
    private int offset=0;
    /**
     * True for a refresh or the first load, false for a load-more. It is set before execute so the
     * callback knows which completion to report; it starts true, so the first result takes the
     * replace path.
     */
    private boolean isRefresh=true;

    //获取新闻内容
    private GetTouTiaoNews getMessage=new GetTouTiaoNews(new MyCallback<GetTouTiaoNews.Info>() {
        // Only a msg of exactly "success" counts. Anything else shows a toast and goes through
        // onFail, so the spinner still stops. A has_more of "0" disables load-more, and any other
        // value enables it.
        @Override
        public void onSuccess(GetTouTiaoNews.Info info) {
            if (info.msg.equals("success")){
                if (info.has_more.equals("0")){
                    rv_message.setLoadingMoreEnabled(false);
                }else{
                    rv_message.setLoadingMoreEnabled(true);
                }
                // An empty page while the server still reports more skips ahead at once. For
                // example, an empty list at offset 20 requests offset 40 without touching
                // isRefresh, and the spinner keeps running until a non-empty page or the end
                // arrives.
                if (info.list.size()==0&&!info.has_more.equals("0")){
                    offset=offset+20;
                    getMessage.offset=String.valueOf(offset);
                    getMessage.execute();
                }else{
                    // A refresh replaces the whole list; a load-more appends to it.
                    if (isRefresh){
                        adapter.setListAll(info.list);
                        rv_message.refreshComplete();
                    }else{
                        adapter.addItemsToLast(info.list);
                        rv_message.loadMoreComplete();
                    }
                }
            }else{
                UtilToast.show(context,"获取资讯失败，请稍后重试");
                onFail(info.msg);
            }
        }

        // Also reached from onSuccess on a non-success msg. A failed load-more takes back its 20,
        // so the next attempt asks for the same page again: offset 40 fails and becomes 20, then
        // the next onLoadMore asks for 40 again. A failed refresh leaves offset at 0.
        @Override
        public void onFail(String message) {
            if (isRefresh){
                rv_message.refreshComplete();
            }else{
                offset=offset-20;
                rv_message.loadMoreComplete();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // key becomes the request keyword at the end of initView.
        title=getIntent().getStringExtra("title");
        key=getIntent().getStringExtra("key");
        type=getIntent().getIntExtra("type",0);
        initView();
    }

    private void initView() {
        title_name=findViewById(R.id.tv_title);
        title_name.setText(title);

        rv_message=findViewById(R.id.rv_message);

        rv_message.setRefreshProgressStyle(22);
        rv_message.setArrowImageView(R.mipmap.iconfont_downgrey);
        rv_message.setLoadingMoreProgressStyle(0);
        rv_message.setFootViewText("拼命加载中","暂无更多内容");
        // Both listeners write offset into the request as a string before execute. onLoadMore
        // advances by 20 before the call, and onFail undoes that if it fails.
        rv_message.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.e("操作：","刷新");
                isRefresh=true;
                offset=0;
                getMessage.offset=String.valueOf(offset);
                getMessage.execute();
            }

            @Override
            public void onLoadMore() {
                Log.e("操作：","加载");
                offset=offset+20;
                isRefresh=false;
                getMessage.offset=String.valueOf(offset);
                getMessage.execute();
            }
        });

        // Must run before the adapter is built, because item_id goes into its constructor.
        setItem();

        adapter=new MessageListAdapter(context,item_id);
        rv_message.setAdapter(adapter);
        // A stored value of 15 gets a two-column vertical grid, matching item_home15; every other
        // value gets a single vertical column.
        if (MainApplication.Preferences.readMessageItem()==15){
            GridLayoutManager manager=new GridLayoutManager(MessageListActivity.this,2);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            rv_message.setLayoutManager(manager);
        }else{
            LinearLayoutManager manager=new LinearLayoutManager(MessageListActivity.this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_message.setLayoutManager(manager);
        }
        getMessage.keyword=key;
        getMessage.execute();
    }

    /**
     * Maps the stored item-style value to a row layout. Each value from -10 to 19 has its own
     * layout, e.g. -3 gives item_home_3 and 3 gives item_home3. Any other value, such as 20, falls
     * back to item_message.
     */
    private void setItem() {
        switch (MainApplication.Preferences.readMessageItem()){
            case -10:
                item_id=R.layout.item_home_10;
                break;
            case -9:
                item_id=R.layout.item_home_9;
                break;
            case -8:
                item_id=R.layout.item_home_8;
                break;
            case -7:
                item_id=R.layout.item_home_7;
                break;
            case -6:
                item_id=R.layout.item_home_6;
                break;
            case -5:
                item_id=R.layout.item_home_5;
                break;
            case -4:
                item_id=R.layout.item_home_4;
                break;
            case -3:
                item_id=R.layout.item_home_3;
                break;
            case -2:
                item_id=R.layout.item_home_2;
                break;
            case -1:
                item_id=R.layout.item_home_1;
                break;
            case 0:
                item_id=R.layout.item_home;
                break;
            case 1:
                item_id=R.layout.item_home1;
                break;
            case 2:
                item_id=R.layout.item_home2;
                break;
            case 3:
                item_id=R.layout.item_home3;
                break;
            case 4:
                item_id=R.layout.item_home4;
                break;
            case 5:
                item_id=R.layout.item_home5;
                break;
            case 6:
                item_id=R.layout.item_home6;
                break;
            case 7:
                item_id=R.layout.item_home7;
                break;
            case 8:
                item_id=R.layout.item_home8;
                break;
            case 9:
                item_id=R.layout.item_home9;
                break;
            case 10:
                item_id=R.layout.item_home10;
                break;
            case 11:
                item_id=R.layout.item_home11;
                break;
            case 12:
                item_id=R.layout.item_home12;
                break;
            case 13:
                item_id=R.layout.item_home13;
                break;
            case 14:
                item_id=R.layout.item_home14;
                break;
            case 15:
                item_id=R.layout.item_home15;
                break;
            case 16:
                item_id=R.layout.item_home16;
                break;
            case 17:
                item_id=R.layout.item_home17;
                break;
            case 18:
                item_id=R.layout.item_home18;
                break;
            case 19:
                item_id=R.layout.item_home19;
                break;
            default:
                item_id=R.layout.item_message;
                break;
        }
    }
}
