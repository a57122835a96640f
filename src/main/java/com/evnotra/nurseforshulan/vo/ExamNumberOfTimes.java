/*
 * Records an attempt count, examTimes, for one exam id and one account id held as text; all three
 * fields are plain values with no validation.
 */
package com.evnotra.nurseforshulan.vo;

public class ExamNumberOfTimes {
    private long examId;
    /**
     * Primitive int, so an entry whose count was never set reads 0.
     */
    private int examTimes;
    private String accountId;

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public int getExamTimes() {
        return examTimes;
    }

    public void setExamTimes(int examTimes) {
        this.examTimes = examTimes;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
