package com.evnotra.nurseforshulan.vo;

/**
 * A category of the content service: id and name; is_active marks the current one among its
 * siblings (article.list cate_list).
 */
public class MenuIdNameVO {
    private long id;
    private String name;
    private boolean is_active;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }
}
