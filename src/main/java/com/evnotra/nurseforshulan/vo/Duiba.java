package com.evnotra.nurseforshulan.vo;

/** The signed address of the points mall. */
public class Duiba {
    private String duibaUrl;

    public String getDuibaUrl() {
        return duibaUrl;
    }

    public void setDuibaUrl(String duibaUrl) {
        this.duibaUrl = duibaUrl;
    }
}
