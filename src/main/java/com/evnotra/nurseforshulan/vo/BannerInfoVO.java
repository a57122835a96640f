/*
 * Holds the image and caption of the home banner and of the news banner as four strings, with a
 * getter and setter each.
 */
package com.evnotra.nurseforshulan.vo;

/**
 * The banners of app.info: image and caption of the home and of the news screen.
 */
public class BannerInfoVO {
    /**
     * Bean mappers such as fastjson take the property name home_pic from setHome_pic, so renaming
     * an accessor changes which key fills it.
     */
    private String home_pic;
    private String home_text;
    private String news_pic;
    private String news_text;

    public String getHome_pic() {
        return home_pic;
    }

    public void setHome_pic(String home_pic) {
        this.home_pic = home_pic;
    }

    public String getHome_text() {
        return home_text;
    }

    public void setHome_text(String home_text) {
        this.home_text = home_text;
    }

    public String getNews_pic() {
        return news_pic;
    }

    public void setNews_pic(String news_pic) {
        this.news_pic = news_pic;
    }

    public String getNews_text() {
        return news_text;
    }

    public void setNews_text(String news_text) {
        this.news_text = news_text;
    }
}
