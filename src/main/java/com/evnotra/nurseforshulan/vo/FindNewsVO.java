/*
 * One news article row: id, title, summary, picture and update time, each set and read through
 * plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.Date;

/**
 * A row of news.list: a news article of the content service.
 */
public class FindNewsVO {
    private long id;
    private String title;
    private String summary;
    /**
     * pic is a plain string with no format check.
     */
    private String pic;
    /**
     * Snake_case name; JavaBeans introspection of getDate_update gives the property name
     * date_update, matching the field. The Date is kept by reference.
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Date getDate_update() {
        return date_update;
    }

    public void setDate_update(Date date_update) {
        this.date_update = date_update;
    }
}
