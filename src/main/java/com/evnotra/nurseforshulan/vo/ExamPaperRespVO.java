/*
 * Describes one exam paper handed out for answering: release and paper ids, name, time limits, a
 * token and serial number, the current question position, start and end timestamps and the
 * question list. The only derived value is getUseTime, computed from doStartTime and doEndTime;
 * there is no stored useTime, so changing either Date changes what it returns. The Dates and the
 * list are kept by reference as passed to the setters.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamPaperRespVO implements Serializable {
    private long releasePaperId;
    private long id;
    private String name;
    private int duration;
    /**
     * Primitive int, so an unset limit reads 0.
     */
    private int leaveTime;
    private String token;
    private String serialNum;
    /**
     * currentPosition is an int with no bounds check against the size of examQuestionRespList.
     */
    private int currentPosition;
    private Date doStartTime;
    private Date doEndTime;
    /**
     * Starts as an empty ArrayList; the setter stores the caller's list itself.
     */
    private List<ExamQuestionRespVO> examQuestionRespList = new ArrayList<>();

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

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

    /** Minutes allowed. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** How often the exam may be left before it is submitted by itself. */
    public int getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(int leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    /** Seconds spent answering: from the start to the last recorded time. */
    public int getUseTime() {
        // A missing timestamp yields 0 rather than a NullPointerException.
        if (doStartTime == null || doEndTime == null) {
            return 0;
        }
        // The millisecond difference divided by 1000 drops the fraction, and Math.max turns an end
        // before the start into 0; for example start at 1000 ms and end at 66900 ms gives 65900 /
        // 1000 = 65 seconds.
        return (int) Math.max(0, (doEndTime.getTime() - doStartTime.getTime()) / 1000);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public Date getDoStartTime() {
        return doStartTime;
    }

    public void setDoStartTime(Date doStartTime) {
        this.doStartTime = doStartTime;
    }

    public Date getDoEndTime() {
        return doEndTime;
    }

    public void setDoEndTime(Date doEndTime) {
        this.doEndTime = doEndTime;
    }

    public List<ExamQuestionRespVO> getExamQuestionRespList() {
        return examQuestionRespList;
    }

    public void setExamQuestionRespList(List<ExamQuestionRespVO> examQuestionRespList) {
        this.examQuestionRespList = examQuestionRespList;
    }
}
