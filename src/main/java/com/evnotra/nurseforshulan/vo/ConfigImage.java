/*
 * Describes one configured image by id, type, name, image URL, link URL and an integer sort
 * number, through getters and setters only.
 */
package com.evnotra.nurseforshulan.vo;

public class ConfigImage {
    private long id;
    private String type;
    private String name;
    private String linkUrl;
    /**
     * Only a number; nothing here sorts by it, so ordering a list of these is left to whoever
     * holds it.
     */
    private int sortNo;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
