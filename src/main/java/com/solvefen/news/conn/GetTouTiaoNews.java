/*
 * Search request for news items: HttpGet sends the public fields as the query and feeds the JSON
 * answer to parser, which builds an Info list of TouTiaoMessage items.
 */
package com.solvefen.news.conn;

import com.solvefen.news.http.HttpGet;
import com.solvefen.news.http.HttpInlet;
import com.solvefen.news.http.HttpServer;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.model.TouTiaoMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News search: the items of the page at offset that match keyword, 20 a page.
 */
@HttpInlet(Conn.TOUTIAO_NEWS)
@HttpServer(Conn.REAL_SERVICE)
public class GetTouTiaoNews extends HttpGet<GetTouTiaoNews.Info> {
    /**
     * A null keyword is left out of the query; offset and count go as strings.
     */
    public String keyword;
    public String offset = "0";
    public String count = "20";

    public GetTouTiaoNews(MyCallback<Info> callback) {
        super(callback);
    }

    @Override
    protected Info parser(JSONObject response) throws JSONException {
        Info info = new Info();
        info.msg = response.optString("message");
        // has_more falls back to 0 when absent.
        info.has_more = response.optString("has_more", "0");
        JSONArray data = response.optJSONArray("data");
        // A missing or non-array data field gives an empty list rather than an error.
        for (int i = 0; data != null && i < data.length(); i++) {
            // A non-object entry throws JSONException, which fails the whole request through
            // onFail.
            JSONObject json = data.getJSONObject(i);
            TouTiaoMessage message = new TouTiaoMessage();
            message.id = json.optString("id");
            message.title = json.optString("title");
            message.message = json.optString("abstract");
            message.time = json.optString("publish_time");
            JSONArray pics = json.optJSONArray("image_list");
            for (int j = 0; pics != null && j < pics.length(); j++) {
                // An entry without url adds an empty string.
                message.picList.add(pics.getJSONObject(j).optString("url"));
            }
            // The adapters show the first picture, or default_pic when it is empty.
            if (message.picList.isEmpty()) {
                message.picList.add("");
            }
            info.list.add(message);
        }
        return info;
    }

    /**
     * Result: the message text, the has_more flag and the parsed items in server order.
     */
    public static class Info {
        public String msg;
        public String has_more;
        public List<TouTiaoMessage> list = new ArrayList<>();
    }
}
