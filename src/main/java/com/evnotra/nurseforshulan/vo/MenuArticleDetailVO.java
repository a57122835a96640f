/*
 * An article in full: id, title, star flag, update time, summary, body content and flags for
 * attachments and a Q&A. Primitive ids and flags read 0 or false when the source omits them, and
 * the Date is kept by reference.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.Date;

/**
 * An article of article.detail.
 */
public class MenuArticleDetailVO {
    private long id;
    private String title;
    /**
     * Readers of the three flags are named exactly like the fields, is_star(), is_attachment() and
     * is_qa(), while their setters use the setIs_ prefix.
     */
    private boolean is_star;
    /**
     * Same snake_case name as in FindNewsVO and MenuArticleVO, so getDate_update gives the bean
     * property date_update.
     */
    private Date date_update;
    private String summary;
    /**
     * content holds the body as one string beside summary; nothing here limits its length.
     */
    private String content;
    /**
     * is_attachment and is_qa default to false, so an article whose source omits them reads as
     * having neither.
     */
    private boolean is_attachment;
    private boolean is_qa;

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

    public boolean is_star() {
        return is_star;
    }

    public void setIs_star(boolean is_star) {
        this.is_star = is_star;
    }

    public Date getDate_update() {
        return date_update;
    }

    public void setDate_update(Date date_update) {
        this.date_update = date_update;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean is_attachment() {
        return is_attachment;
    }

    public void setIs_attachment(boolean is_attachment) {
        this.is_attachment = is_attachment;
    }

    public boolean is_qa() {
        return is_qa;
    }

    public void setIs_qa(boolean is_qa) {
        this.is_qa = is_qa;
    }
}
