/*
 * Holds one option or blank answer of a graded report question, with its number, text and two
 * flags, inside ExamQuestionAnswerRespVO's list.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * One option (or blank answer) of a report question.
 */
public class ExamQuestionItemAnswerRespVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String no;
    private String name;
    /**
     * selected and result are separate flags, so an option can be selected and wrong or unselected
     * and right; both read false until set.
     */
    private boolean selected;
    private boolean result;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
