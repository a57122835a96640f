package com.evnotra.nurseforshulan.vo;

/**
 * A question and its answer of article.qa.
 */
public class MenuArticleQaVO {
    private String q;
    private String a;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}
