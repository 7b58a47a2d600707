/*
 * One news item; picList starts empty and GetTouTiaoNews adds picture addresses.
 */
package com.solvefen.news.model;

import java.util.ArrayList;
import java.util.List;

public class TouTiaoMessage {
    public String id;
    public String title;
    public String message;
    public String time;
    public List<String> picList = new ArrayList<>();
}
