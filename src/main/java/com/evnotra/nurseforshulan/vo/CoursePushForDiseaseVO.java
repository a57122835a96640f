package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One course of the push plan for a disease: pushed on day pushDay of the hospital stay.
 */
public class CoursePushForDiseaseVO implements Serializable {
    private String diseaseName;
    private String courseName;
    private int pushDay;

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getPushDay() {
        return pushDay;
    }

    public void setPushDay(int pushDay) {
        this.pushDay = pushDay;
    }
}
