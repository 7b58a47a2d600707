/*
 * Looks up a city and country from the same service and copies them from the reply body into an
 * Info. Unlike the joke requests, it reads the body without first checking the result code, and
 * msg keeps that raw code.
 */
package com.solvefen.news.conn;

import com.solvefen.news.app.MainApplication;
import com.solvefen.news.http.HttpGet;
import com.solvefen.news.http.HttpInlet;
import com.solvefen.news.http.HttpServer;
import com.solvefen.news.http.MyCallback;

import org.json.JSONException;
import org.json.JSONObject;

@HttpInlet(Conn.IP_CITY)
@HttpServer(Conn.SERVICE_YIYUAN)
public class GetIpAndCity extends HttpGet<GetIpAndCity.Info> {
    /**
     * Read once, when the instance is built.
     */
    public String showapi_appid = MainApplication.Preferences.readShowApiId();
    public String showapi_sign = MainApplication.Preferences.readShowApiKey();


    public GetIpAndCity(MyCallback<Info> callback) {
        super(callback);
    }

    @Override
    protected Info parser(JSONObject response) throws JSONException {
        Info info = new Info();
        info.msg = response.optString("showapi_res_code");
        info.city = response.optJSONObject("showapi_res_body").optString("city");
        info.country = response.optJSONObject("showapi_res_body").optString("country");
        return info;
    }

    public static class Info {
        public String msg;
        public String city;
        public String country;
    }
}
