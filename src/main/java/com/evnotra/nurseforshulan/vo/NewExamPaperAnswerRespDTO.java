/*
 * Holds the graded outcome of one exam submission: release and paper ids, status codes, question
 * totals with right and wrong counts, a pass flag, an attempt count, the score, time used, whether
 * answers may be viewed or the exam retaken, attempts left, and a grading list per question. Every
 * field is a plain property with no checks, so any agreement between totals and counts rests on
 * whoever fills the object.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The graded result that submit returns.
 */
public class NewExamPaperAnswerRespDTO {
    /**
     * Result type and status are bare int codes, and this class gives them no meaning.
     */
    private int publishResultType;
    private int publishResultStatus;
    private long releaseStudentId;
    private long releasePaperId;
    private int status;
    /**
     * total, successCount and failCount are separate ints, and nothing here makes successCount
     * plus failCount equal total.
     */
    private int total;
    private int successCount;
    private int failCount;
    private boolean pass;
    private int examTimes;
    /**
     * A double, so a fractional score such as 87.5 is kept rather than cut to an int.
     */
    private double score;
    /**
     * No unit conversion happens here; the value is stored as given.
     */
    private int useTime;
    private boolean viewAnswer;
    private boolean retake;
    /**
     * Defaults to 0 when unset, which reads the same as no attempts left.
     */
    private int remainExamCount;
    /**
     * Starts empty, so it can be iterated without a null check unless the setter is given null.
     */
    private List<NewExamQuestionAnswerRespDTO> examQuestionAnswerRespList = new ArrayList<>();

    public int getPublishResultType() {
        return publishResultType;
    }

    public void setPublishResultType(int publishResultType) {
        this.publishResultType = publishResultType;
    }

    public int getPublishResultStatus() {
        return publishResultStatus;
    }

    public void setPublishResultStatus(int publishResultStatus) {
        this.publishResultStatus = publishResultStatus;
    }

    public long getReleaseStudentId() {
        return releaseStudentId;
    }

    public void setReleaseStudentId(long releaseStudentId) {
        this.releaseStudentId = releaseStudentId;
    }

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public int getExamTimes() {
        return examTimes;
    }

    public void setExamTimes(int examTimes) {
        this.examTimes = examTimes;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public boolean isViewAnswer() {
        return viewAnswer;
    }

    public void setViewAnswer(boolean viewAnswer) {
        this.viewAnswer = viewAnswer;
    }

    public boolean isRetake() {
        return retake;
    }

    public void setRetake(boolean retake) {
        this.retake = retake;
    }

    public int getRemainExamCount() {
        return remainExamCount;
    }

    public void setRemainExamCount(int remainExamCount) {
        this.remainExamCount = remainExamCount;
    }

    public List<NewExamQuestionAnswerRespDTO> getExamQuestionAnswerRespList() {
        return examQuestionAnswerRespList;
    }

    public void setExamQuestionAnswerRespList(List<NewExamQuestionAnswerRespDTO> examQuestionAnswerRespList) {
        this.examQuestionAnswerRespList = examQuestionAnswerRespList;
    }
}
