/*
 * Mutable bean holding an id, a page and a scroll value as strings, beside pageNum and urlScroll
 * as ints. It has one getter and one setter per field and no other logic.
 */
package com.evnotra.nurseforshulan.vo;

public class WebviewAnchorageVO {
    private String id;
    private String page;
    private String scroll;
    /**
     * Both int fields read 0 until set, while the three strings read null.
     */
    private int pageNum;
    private int urlScroll;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getScroll() {
        return scroll;
    }

    public void setScroll(String scroll) {
        this.scroll = scroll;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getUrlScroll() {
        return urlScroll;
    }

    public void setUrlScroll(int urlScroll) {
        this.urlScroll = urlScroll;
    }
}
