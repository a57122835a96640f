/*
 * Holds the grading of one question: its number and type codes, the submitted and correct answers
 * for blanks and choices, an explanation, a right-or-wrong result, an option order and a correct
 * option number. It also carries graded sub-questions of the same type, one level per nested list.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The grading of one question in a submit result.
 */
public class NewExamQuestionAnswerRespDTO {
    private long id;
    private String no;
    /**
     * type and subType are bare int codes, and this class defines no values for them.
     */
    private int type;
    private int subType;
    private String subNo;
    /**
     * The submitted and correct blank answers are both kept as raw strings. Nothing here compares
     * them, so result must be set on its own.
     */
    private String fillBlankAnswer;
    private String fillBlankRightAnswer;
    private String choiceAnswer;
    private String explain;
    /**
     * Defaults to false, so an entry that was never graded reads as wrong.
     */
    private boolean result;
    private String itemSort;
    /**
     * An int option number, while choiceAnswer is a String, so the two cannot be compared
     * directly.
     */
    private int rightAnswer;
    /**
     * Starts empty; a nested question fills it with the grading of its children.
     */
    private List<NewExamQuestionAnswerRespDTO> childList = new ArrayList<>();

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

    public String getSubNo() {
        return subNo;
    }

    public void setSubNo(String subNo) {
        this.subNo = subNo;
    }

    public String getFillBlankAnswer() {
        return fillBlankAnswer;
    }

    public void setFillBlankAnswer(String fillBlankAnswer) {
        this.fillBlankAnswer = fillBlankAnswer;
    }

    public String getFillBlankRightAnswer() {
        return fillBlankRightAnswer;
    }

    public void setFillBlankRightAnswer(String fillBlankRightAnswer) {
        this.fillBlankRightAnswer = fillBlankRightAnswer;
    }

    public String getChoiceAnswer() {
        return choiceAnswer;
    }

    public void setChoiceAnswer(String choiceAnswer) {
        this.choiceAnswer = choiceAnswer;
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

    public String getItemSort() {
        return itemSort;
    }

    public void setItemSort(String itemSort) {
        this.itemSort = itemSort;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(int rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public List<NewExamQuestionAnswerRespDTO> getChildList() {
        return childList;
    }

    public void setChildList(List<NewExamQuestionAnswerRespDTO> childList) {
        this.childList = childList;
    }
}
