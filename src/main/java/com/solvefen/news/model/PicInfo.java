package com.solvefen.news.model;

/**
 * The start-up pictures: the 5s and home pictures with their modes ("1" a still picture, else a
 * GIF), and the share picture.
 */
public class PicInfo {
    private String type_5s;
    private String pic_5s;
    private String type_home;
    private String pic_home;
    private String pic_share;

    public PicInfo(String type_5s, String pic_5s, String type_home, String pic_home, String pic_share) {
        this.type_5s = type_5s;
        this.pic_5s = pic_5s;
        this.type_home = type_home;
        this.pic_home = pic_home;
        this.pic_share = pic_share;
    }

    public String getType_5s() {
        return type_5s;
    }

    public String getPic_5s() {
        return pic_5s;
    }

    public String getType_home() {
        return type_home;
    }

    public String getPic_home() {
        return pic_home;
    }

    public String getPic_share() {
        return pic_share;
    }
}
