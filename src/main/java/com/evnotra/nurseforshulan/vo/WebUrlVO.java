package com.evnotra.nurseforshulan.vo;

/**
 * The web domain of app.info, where the content service's pages live.
 */
public class WebUrlVO {
    private String web;

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
