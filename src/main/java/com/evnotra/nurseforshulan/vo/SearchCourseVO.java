/*
 * Carries a single search name as text.
 */
package com.evnotra.nurseforshulan.vo;

public class SearchCourseVO {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
