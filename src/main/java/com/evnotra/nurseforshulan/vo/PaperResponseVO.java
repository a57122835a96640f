/*
 * Carries a single paper id as a Serializable bean with one getter and setter.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class PaperResponseVO implements Serializable {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
