/*
 * One attempt at a released exam: attempt number, submit time as text, score and pass and
 * published flags, with plain accessors.
 */
package com.evnotra.nurseforshulan.vo;

/**
 * One attempt at a released exam, as the records list returns it.
 */
public class ExamRecordVO {
    private int examTimes;
    /**
     * Kept as a String, not a Date, so it is shown as given and any ordering by it is textual.
     */
    private String submitTime;
    private double score;
    /**
     * pass and published are primitive booleans, so both read false when the source omits them.
     */
    private boolean pass;
    private boolean published;

    public int getExamTimes() {
        return examTimes;
    }

    public void setExamTimes(int examTimes) {
        this.examTimes = examTimes;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }
}
