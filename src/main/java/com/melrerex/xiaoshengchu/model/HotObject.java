/*
 * Pairs a category name with a single News item; both stay null until set.
 */
package com.melrerex.xiaoshengchu.model;

public class HotObject {

    private String cateName;

    private News news;

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

}
