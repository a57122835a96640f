package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class ExamPaperRespVO implements Serializable {
    private long releasePaperId;

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }
}
