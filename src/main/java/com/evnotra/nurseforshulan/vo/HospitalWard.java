/*
 * Serializable hospital ward with id, name and a count, each set and read through plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class HospitalWard implements Serializable {
    private long id;
    private String name;
    /**
     * Primitive int, so a ward whose count was never set reads 0.
     */
    private int count;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
