package com.evnotra.nurseforshulan.vo;

/**
 * An attachment of article.attachment: its name and the link it is fetched from.
 */
public class MenuArticleFileVO {
    private long id;
    private String name;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
