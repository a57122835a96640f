/*
 * Collects one exam submission: paper, release and student ids, the account, time used, a serial
 * number and the per-question answers, and it can list the questions still left blank.
 * getNotAnsweredNumber walks the top-level questions, goes one level into each sub-question list
 * and asks isAnswered about every leaf. isAnswered parses blank answers with fastjson. Because the
 * getter is marked not to serialize, the computed list never goes into the submitted JSON.
 */
package com.evnotra.nurseforshulan.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers sent on submit (as JSON in the "data" field).
 */
public class NewExamPaperAnswerReqDTO {
    private long releasePaperId;
    private long paperId;
    private long releaseStudentId;
    /**
     * A boxed Long, so unlike the primitive ids above, which default to 0, it can be null.
     */
    private Long accountId;
    private int useTime;
    private String accountName;
    private String examName;
    private String token;
    private String serialNum;
    /**
     * Starts empty, so getNotAnsweredNumber on a fresh object returns an empty list.
     */
    private List<NewExamQuestionAnswerReqDTO> examQuestion = new ArrayList<>();

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public long getReleaseStudentId() {
        return releaseStudentId;
    }

    public void setReleaseStudentId(long releaseStudentId) {
        this.releaseStudentId = releaseStudentId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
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

    public List<NewExamQuestionAnswerReqDTO> getExamQuestion() {
        return examQuestion;
    }

    public void setExamQuestion(List<NewExamQuestionAnswerReqDTO> examQuestion) {
        this.examQuestion = examQuestion;
    }
    /**
     * Numbers of the questions left unanswered: a choice with no option picked (answer 0), a blank
     * or short answer with an empty text. CT sub-questions count one by one as "no-subNo".
     */
    @JSONField(serialize = false)
    public List<String> getNotAnsweredNumber() {
        List<String> notAnswered = new ArrayList<>();
        for (NewExamQuestionAnswerReqDTO question : examQuestion) {
            // A question that has children is judged only through its children, and its own answer
            // fields are not checked.
            if (!question.getChildList().isEmpty()) {
                for (NewExamQuestionAnswerReqDTO child : question.getChildList()) {
                    if (!isAnswered(child)) {
                        // Example: question "5" whose child "2" is blank adds "5-2".
                        notAnswered.add(question.getNo() + "-" + child.getNo());
                    }
                }
            } else if (!isAnswered(question)) {
                notAnswered.add(question.getNo());
            }
        }
        return notAnswered;
    }

    private static boolean isAnswered(NewExamQuestionAnswerReqDTO question) {
        // An item of "-1" or "-2" marks a text question; any other item, null included, falls
        // through to the choice check below.
        if ("-1".equals(question.getExamQuestionItem()) || "-2".equals(question.getExamQuestionItem())) {
            // fillBlankAnswer must be a JSON array of strings. For ["a"," "] the second entry
            // trims to empty, so the question counts as unanswered.
            List<String> texts = JSON.parseArray(question.getFillBlankAnswer(), String.class);
            // A missing or empty array counts as unanswered.
            if (texts == null || texts.isEmpty()) {
                return false;
            }
            for (String text : texts) {
                if (text == null || text.trim().isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        // A choice holds an option number; 0 or a negative value means no option was picked.
        return question.getAnswer() > 0;
    }
}
