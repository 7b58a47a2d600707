/*
 * Plain holder for one picture joke, every field a string.
 */
package com.solvefen.news.model;

public class ImgJoke {
    public String id;
    public String title;
    public String img;
    public String type;
    public String ct;
}
