/*
 * Holds one answer as a recursive bean: a question number, a chosen option, an item marker, a
 * blank count with the answer text, and sub-answers of the same type.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One answered question in a submit; CT questions hold their sub-questions in childList.
 */
public class NewExamQuestionAnswerReqDTO {
    private long id;
    private String no;
    /**
     * 0 means no option chosen; the unanswered check in the paper request reads it that way.
     */
    private int answer;
    /**
     * "-1" and "-2" switch the unanswered check from answer to fillBlankAnswer.
     */
    private String examQuestionItem;
    private int fillBlankNum;
    /**
     * Read as a JSON array of strings, one per blank.
     */
    private String fillBlankAnswer;
    /**
     * Starts empty. An empty list means the answer itself is checked, and a non-empty one means
     * only the children are.
     */
    private List<NewExamQuestionAnswerReqDTO> childList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getExamQuestionItem() {
        return examQuestionItem;
    }

    public void setExamQuestionItem(String examQuestionItem) {
        this.examQuestionItem = examQuestionItem;
    }

    public int getFillBlankNum() {
        return fillBlankNum;
    }

    public void setFillBlankNum(int fillBlankNum) {
        this.fillBlankNum = fillBlankNum;
    }

    public String getFillBlankAnswer() {
        return fillBlankAnswer;
    }

    public void setFillBlankAnswer(String fillBlankAnswer) {
        this.fillBlankAnswer = fillBlankAnswer;
    }

    public List<NewExamQuestionAnswerReqDTO> getChildList() {
        return childList;
    }

    public void setChildList(List<NewExamQuestionAnswerReqDTO> childList) {
        this.childList = childList;
    }
}
