/*
 * Turns the intent's article id into a page address for WebViewNoHideActivity to load.
 */
package com.solvefen.news.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvefen.news.conn.Conn;
import com.solvefen.news.http.HttpGet;

/**
 * 资讯详情: the article of the "id" extra, from the news server.
 */
public class WebViewForTouTiaoContentActivity extends WebViewNoHideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Set before super.onCreate, which reads title and url from this intent; a missing id
        // appends the text null.
        intent.putExtra("title", "资讯详情")
                .putExtra("url", HttpGet.server(Conn.REAL_SERVICE) + Conn.TOUTIAO_CONTENT + intent.getStringExtra("id"));
        super.onCreate(savedInstanceState);
    }
}
