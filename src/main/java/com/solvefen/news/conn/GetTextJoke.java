/*
 * Fetches one page of text jokes and parses the reply into an Info with paging data and TextJoke
 * items. It follows the same steps as the picture-joke request: check for result code "0", read
 * currentPage, allPages and contentlist, and skip titles containing the filtered word. Each kept
 * item copies only ct, title and text.
 */
package com.solvefen.news.conn;

import com.solvefen.news.app.MainApplication;
import com.solvefen.news.http.HttpGet;
import com.solvefen.news.http.HttpInlet;
import com.solvefen.news.http.HttpServer;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.model.TextJoke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HttpInlet(Conn.JOKE_TEXT)
@HttpServer(Conn.SERVICE_YIYUAN)
public class GetTextJoke extends HttpGet<GetTextJoke.Info> {
    /**
     * Stays null unless the caller sets it; maxResult fixes the page size at 20.
     */
    public String page;
    public String showapi_appid = MainApplication.Preferences.readShowApiId();
    public String showapi_sign = MainApplication.Preferences.readShowApiKey();
    public String maxResult = "20";

    public GetTextJoke(MyCallback<Info> callback) {
        super(callback);
    }

    @Override
    protected Info parser(JSONObject response) throws JSONException {
        Info info = new Info();
        info.msg = response.optString("showapi_res_code");
        // On success msg keeps "0", which callers can test; otherwise it becomes the failure text
        // and textJokes stays empty.
        if (info.msg.equals("0")) {
            JSONObject body = response.optJSONObject("showapi_res_body");
            info.page_num = body.optString("currentPage");
            info.allPages = body.optString("allPages");
            JSONArray jokes = body.optJSONArray("contentlist");
            if (jokes.length() > 0) {
                for (int i = 0; i < jokes.length(); i++) {
                    JSONObject json = jokes.optJSONObject(i);
                    if (json.optString("title").indexOf("美女") != -1) {
                        continue;
                    } else {
                        TextJoke textJoke = new TextJoke();
                        textJoke.ct = json.optString("ct");
                        textJoke.title = json.optString("title");
                        textJoke.text = json.optString("text");
                        info.textJokes.add(textJoke);
                    }

                }
            }
        } else {
            info.msg = "数据获取失败，请稍后重试";
        }
        return info;
    }

    public static class Info {
        public String msg;
        public String page_num;
        public String allPages;
        /**
         * Created in the constructor, so it is never null even when nothing was parsed.
         */
        public List<TextJoke> textJokes;

        public Info() {
            textJokes = new ArrayList<>();
        }

    }
}
