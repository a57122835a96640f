/*
 * One row of an article list or search result: the id, title, summary, star flag and update time
 * that MenuArticleDetailVO also carries, without its body content or attachment and Q&A flags.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.Date;

/**
 * A row of article.list / article.search.
 */
public class MenuArticleVO {
    private long id;
    private String title;
    private String summary;
    /**
     * Read through is_star(), named like the field, while the setter is setIs_star; false until
     * set.
     */
    private boolean is_star;
    /**
     * Kept by reference as passed; setDate_update does not copy the Date.
     */
    private Date date_update;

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
}
