/*
 * Maps one menu entry of a JSON answer through fastjson: a string key read from "_id", a numeric
 * id, a name, a native flag kept as text, a web address and a flag for hiding navigation.
 */
package com.evnotra.nurseforshulan.vo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One entry of the "me" tab menu (the catalogs answer).
 */
public class MyCenterLayoutVo {
    // the catalog's own key; unnamed, fastjson would match "_id" to id
    @JSONField(name = "_id")
    private String key;
    /**
     * Kept apart from key: id binds to the JSON "id" field, while key takes "_id".
     */
    private int id;
    private String name;
    /**
     * isNative is a String, not a boolean, so its value passes through exactly as the JSON gives
     * it.
     */
    private String isNative;
    private String webUrl;
    /**
     * A primitive boolean, so it reads false when the JSON leaves it out.
     */
    private boolean hideNavigation;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsNative() {
        return isNative;
    }

    public void setIsNative(String isNative) {
        this.isNative = isNative;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public boolean isHideNavigation() {
        return hideNavigation;
    }

    public void setHideNavigation(boolean hideNavigation) {
        this.hideNavigation = hideNavigation;
    }
}
