/*
 * Holds one published-content notice as a Serializable bean: id, title, summary, a link, a date
 * kept as text and a read flag.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A notice that new content was published (app.pushMessList).
 */
public class NewContentVO implements Serializable {
    private long id;
    private String title;
    private String summary;
    private String url;
    /**
     * The date stays a String, so whatever format arrives is kept as is and nothing is parsed
     * here.
     */
    private String date;
    /**
     * An int whose values are not defined in this class; it is 0 when never set.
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
