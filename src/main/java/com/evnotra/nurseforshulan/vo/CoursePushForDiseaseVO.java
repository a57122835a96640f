package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One course of the push plan for a disease: pushed on day pushDay of the hospital stay.
 */
public class CoursePushForDiseaseVO implements Serializable {
    private long diseaseId;
    private String diseaseName;
    private long courseId;
    private String courseName;
    private int pushDay;

    public long getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(long diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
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
