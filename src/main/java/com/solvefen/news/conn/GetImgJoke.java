/*
 * Fetches one page of picture jokes and turns the JSON reply into an Info with the current page,
 * the page count and a list of ImgJoke items. The constructor passes the MyCallback to the HttpGet
 * base, and parser builds the Info from a reply object. The public fields hold the page, two
 * credentials read from preferences and the page size. A result code other than "0" leaves the
 * list empty and replaces the code with a failure message.
 */
package com.solvefen.news.conn;

import com.solvefen.news.app.MainApplication;
import com.solvefen.news.http.HttpGet;
import com.solvefen.news.http.HttpInlet;
import com.solvefen.news.http.HttpServer;
import com.solvefen.news.http.MyCallback;
import com.solvefen.news.model.ImgJoke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HttpInlet(Conn.JOKE_IMG)
@HttpServer(Conn.SERVICE_YIYUAN)
public class GetImgJoke extends HttpGet<GetImgJoke.Info> {
    /**
     * Nothing in this class assigns it, so it stays null unless the caller sets it.
     */
    public String page;
    /**
     * Both credentials are read once, when the instance is built, so a later change in preferences
     * only reaches instances created afterwards.
     */
    public String showapi_appid = MainApplication.Preferences.readShowApiId();
    public String showapi_sign = MainApplication.Preferences.readShowApiKey();
    public String maxResult = "20";

    public GetImgJoke(MyCallback<Info> callback) {
        super(callback);
    }

    @Override
    protected Info parser(JSONObject response) throws JSONException {
        Info info = new Info();
        info.msg = response.optString("showapi_res_code");
        if (info.msg.equals("0")) {
            JSONObject body = response.optJSONObject("showapi_res_body");
            info.page_num = body.optString("currentPage");
            info.allPages = body.optString("allPages");
            JSONArray jokes = body.optJSONArray("contentlist");
            if (jokes.length() > 0) {
                for (int i = 0; i < jokes.length(); i++) {
                    JSONObject json = jokes.optJSONObject(i);
                    // Titles containing this word are dropped, so a page can yield fewer items
                    // than maxResult.
                    if (json.optString("title").indexOf("美女") != -1) {
                        continue;
                    } else {
                        ImgJoke imgJoke = new ImgJoke();
                        imgJoke.id = json.optString("id");
                        imgJoke.title = json.optString("title");
                        imgJoke.img = json.optString("img");
                        imgJoke.type = json.optString("type");
                        imgJoke.ct = json.optString("ct");
                        info.imgJokes.add(imgJoke);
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
        public List<ImgJoke> imgJokes;

        public Info() {
            imgJokes = new ArrayList<>();
        }

    }
}
