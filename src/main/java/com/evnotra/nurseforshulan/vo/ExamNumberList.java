/*
 * Wraps a list of ExamNumberOfTimes rows in one object.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

public class ExamNumberList {
    /**
     * Starts empty; the setter keeps the caller's list reference rather than copying it.
     */
    private List<ExamNumberOfTimes> examNumberOfTimesList = new ArrayList<>();

    public List<ExamNumberOfTimes> getExamNumberOfTimesList() {
        return examNumberOfTimesList;
    }

    public void setExamNumberOfTimesList(List<ExamNumberOfTimes> examNumberOfTimesList) {
        this.examNumberOfTimesList = examNumberOfTimesList;
    }
}
