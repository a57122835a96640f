/*
 * Holds one graded question for the report: numbering as strings, text, question and CT images,
 * type codes, explanation, a correctness flag, the answer text and the per-option outcomes. It
 * lives in ExamPaperAnswerRespVO's examQuestionAnswerRespList and carries its options as
 * ExamQuestionItemAnswerRespVO entries.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of the report.
 */
public class ExamQuestionAnswerRespVO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * no and subNo are strings, so sorting by them is textual unless parsed: "10" comes before
     * "2".
     */
    private String no;
    private String subNo;
    private String name;
    private String imageUrl;
    /**
     * ctImageUrl is separate from imageUrl; ExamQuestionRespVO uses the same field name for the
     * image carried over from a CT parent.
     */
    private String ctImageUrl;
    /**
     * type and subType are int codes with no validation here; both read 0 until set.
     */
    private int type;
    private int subType;
    private String explain;
    /**
     * result defaults to false, so a question that was never graded reads as wrong.
     */
    private boolean result;
    /**
     * The answer is a single string however many options or blanks the question has.
     */
    private String answer;
    /**
     * Starts empty; the setter stores the caller's list reference.
     */
    private List<ExamQuestionItemAnswerRespVO> examQuestionItemAnswerRespList = new ArrayList<>();

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSubNo() {
        return subNo;
    }

    public void setSubNo(String subNo) {
        this.subNo = subNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCtImageUrl() {
        return ctImageUrl;
    }

    public void setCtImageUrl(String ctImageUrl) {
        this.ctImageUrl = ctImageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<ExamQuestionItemAnswerRespVO> getExamQuestionItemAnswerRespList() {
        return examQuestionItemAnswerRespList;
    }

    public void setExamQuestionItemAnswerRespList(List<ExamQuestionItemAnswerRespVO> examQuestionItemAnswerRespList) {
        this.examQuestionItemAnswerRespList = examQuestionItemAnswerRespList;
    }
}
