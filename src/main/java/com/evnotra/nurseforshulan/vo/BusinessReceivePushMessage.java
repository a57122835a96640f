/*
 * A serializable bean for one pushed message: id, title, content, creation time and read flag,
 * with a getter and setter each. Because it is Serializable, it can be put in an Intent or Bundle
 * extra.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One message pushed to a nurse (system, in-hospital, training or exam notice).
 */
public class BusinessReceivePushMessage implements Serializable {
    private long id;
    private String title;
    private String content;
    /**
     * Kept as the server's text rather than parsed into a date, so its format is whatever the
     * server sends.
     */
    private String createTime;
    /**
     * An int rather than a boolean; its values are set by the server.
     */
    private int readFlag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
