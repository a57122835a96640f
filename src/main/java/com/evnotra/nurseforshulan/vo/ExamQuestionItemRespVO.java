/*
 * Carries one option or blank of a question being answered, inside ExamQuestionRespVO's
 * examQuestionItemRespList. It mixes primitive fields (id, hiddenNo, selected) that read 0 or
 * false when unset with boxed ones (paperId, questionId, validFlag) that stay null, so only the
 * boxed fields can tell an absent value from zero.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One option of a question, or one blank (blankAnswerStr) of a fill-in/short-answer question.
 */
public class ExamQuestionItemRespVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private String no;
    /**
     * hiddenNo is a primitive int here but an Integer in ExamQuestionRespVO, so passing a null
     * from there into setHiddenNo throws NullPointerException on unboxing.
     */
    private int hiddenNo;
    private boolean selected;
    /**
     * Holds the text typed for a blank; null until set, and not tied to the selected flag.
     */
    private String blankAnswerStr;
    /**
     * paperId and questionId are boxed Longs, so comparing two of them with == compares
     * references, not values, outside the small cached range.
     */
    private Long paperId;
    private Long questionId;
    /**
     * validFlag is an Integer with no range check; unboxing it while null throws
     * NullPointerException.
     */
    private Integer validFlag;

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

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getHiddenNo() {
        return hiddenNo;
    }

    public void setHiddenNo(int hiddenNo) {
        this.hiddenNo = hiddenNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBlankAnswerStr() {
        return blankAnswerStr;
    }

    public void setBlankAnswerStr(String blankAnswerStr) {
        this.blankAnswerStr = blankAnswerStr;
    }

    public Long getPaperId() {
        return paperId;
    }

    public void setPaperId(Long paperId) {
        this.paperId = paperId;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Integer getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(Integer validFlag) {
        this.validFlag = validFlag;
    }
}
