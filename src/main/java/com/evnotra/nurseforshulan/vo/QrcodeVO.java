package com.evnotra.nurseforshulan.vo;

/**
 * A sign-in (type 1) or sign-out (type -1) QR code image URL.
 */
public class QrcodeVO {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
