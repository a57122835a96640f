/*
 * Holds one menu category as a plain bean: a numeric id, a display name and a list of child
 * id-name entries.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A top category of the home menu (category.list) with its first children.
 */
public class MenuCategoryVO {
    private long id;
    private String name;
    /**
     * Starts as an empty list, so a category built without setChildren returns an empty list;
     * setChildren can still put null back.
     */
    private List<MenuIdNameVO> children = new ArrayList<>();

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

    public List<MenuIdNameVO> getChildren() {
        return children;
    }

    public void setChildren(List<MenuIdNameVO> children) {
        this.children = children;
    }
}
