/*
 * Carries one resource id as a Serializable bean; the id is 0 when unset.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class VideoInsertPaperRespVO implements Serializable {
    private long resourceId;

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }
}
