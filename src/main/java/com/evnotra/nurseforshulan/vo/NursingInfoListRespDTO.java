/*
 * Holds one nursing article as a plain bean: id, title, cover image address, publish time, source
 * and body text.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.Date;

/**
 * A nursing-info article: a row of nursingInfo list, or the whole article of find/.
 */
public class NursingInfoListRespDTO {
    private long id;
    private String title;
    private String coverUrl;
    /**
     * A java.util.Date that is stored and returned by reference, so callers can change it in
     * place.
     */
    private Date publishTime;
    private String source;
    /**
     * The full body is plain text with no length limit or format enforced here.
     */
    private String content;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
