/*
 * Collects the base URLs and request paths used by the request classes; each request class pairs
 * one base URL in @HttpServer with one path in @HttpInlet, as GetImgJoke pairs SERVICE_YIYUAN with
 * JOKE_IMG.
 */
package com.solvefen.news.conn;

public interface Conn {
    String SERVICE = "http://f.apiplus.net/";
    String SERVICE_JUHE = "http://apis.juhe.cn/lottery/";
    String SERVICE_YIYUAN = "http://route.showapi.com/";
    String REAL_SERVICE = "http://service.example/";
    String IP_CITY = "632-1";//通过IP地址查询所在城市
    //资讯搜索与资讯详情
    String TOUTIAO_NEWS = "search/content/";
    String TOUTIAO_CONTENT = "article/";

    /**
     * These four paths carry their route as query parameters on index.php rather than as path
     * segments.
     */
    String CODE = "index.php?g=mobile&m=index&a=sendmessage";//获取短信验证码
    String FORGET_PWD = "index.php?g=mobile&m=index&a=findpassword";//忘记密码接口
    String LOGIN = "index.php?g=mobile&m=index&a=login";//登录接口
    String REGISTER = "index.php?g=mobile&m=index&a=reg";//注册接口

    //查询所有彩票类型
    String JUHE_TYPE = "types";
    //历史开奖
    String JUHE_DUOQI = "history";
    String JUHE_KAIJIANG = "bonus";
    //单期开奖
    String JUHE_DANQI = "query";


    //彩票开奖和历史开奖等数据
    String DUO_ZHONE = "44-1";
    String DUO_QI = "44-2";
    String Dan_QI = "44-3";
    String ALL_TYPE = "44-6";

    //笑话服务
    //文字笑话
    String JOKE_TEXT = "341-1";
    //图片笑话
    String JOKE_IMG = "341-2";

}
