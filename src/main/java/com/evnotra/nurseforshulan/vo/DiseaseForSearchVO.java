package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A disease from the disease list (hot diseases and disease search). The id is a primitive long:
 * the callers compare ids with ==.
 */
public class DiseaseForSearchVO implements Serializable {
    private long id;
    private String diseaseName;
    private boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
