/*
 * Carries a single numeric id through one getter and setter.
 */
package com.evnotra.nurseforshulan.vo;

public class MissionToShareMemoryDTO {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
