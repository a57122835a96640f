/*
 * One question of a paper being answered, built as a tree: childList holds nested
 * ExamQuestionRespVO questions and examQuestionItemRespList holds options or blanks. Code that
 * walks the paper must recurse through childList to reach every question. The answer text and the
 * answered flag hold the student's reply, and the remaining fields carry numbering, difficulty,
 * scoring and explanation as delivered. Nothing here keeps the fields consistent with each other.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One exam question as the paper detail sends it; after flattening, CT children carry their parent in ctId/ctName/ctImageUrl.
 */
public class ExamQuestionRespVO implements Serializable {
    /**
     * Fixed version id keeps serialized instances readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primitive id, so a question never given one reads 0.
     */
    private long id;
    /**
     * type and subType are int codes with no validation; both read 0 when unset.
     */
    private int type;
    private int subType;
    /**
     * ctId is a primitive long, so a question with no parent reads 0, not null; 0 is the only
     * no-parent value this type can hold.
     */
    private long ctId;
    /**
     * no and subNo are strings and compare textually, so "10" orders before "2".
     */
    private String no;
    private String subNo;
    private String name;
    private String ctName;
    private String imageUrl;
    private String ctImageUrl;
    /**
     * fillBlankNum is a plain count, default 0; nothing ties it to the size of
     * examQuestionItemRespList, so the two can differ.
     */
    private int fillBlankNum;
    private String answer;
    /**
     * answered is not derived from answer; setting one leaves the other as it was, so both must be
     * updated together.
     */
    private boolean answered;
    /**
     * compoundNo is a free string kept next to no and subNo with no format check.
     */
    private String compoundNo;
    /**
     * The boxed fields from difficulty to score stay null when never set; unboxing one, as in int
     * d = getDifficulty(), throws NullPointerException then.
     */
    private Integer difficulty;
    private String explain;
    private Integer hiddenNo;
    private Integer level;
    private Integer validFlag;
    /**
     * A Double, so a missing score is null, unlike ExamPaperAnswerRespVO's primitive score which
     * reads 0.0.
     */
    private Double score;
    /**
     * Starts empty; the setter stores the caller's list reference, so the same list object can end
     * up shared between questions.
     */
    private List<ExamQuestionRespVO> childList = new ArrayList<>();
    /**
     * Starts empty; options and blanks are added to this list in the order the caller adds them.
     */
    private List<ExamQuestionItemRespVO> examQuestionItemRespList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getCtId() {
        return ctId;
    }

    public void setCtId(long ctId) {
        this.ctId = ctId;
    }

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

    public String getCtName() {
        return ctName;
    }

    public void setCtName(String ctName) {
        this.ctName = ctName;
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

    public int getFillBlankNum() {
        return fillBlankNum;
    }

    public void setFillBlankNum(int fillBlankNum) {
        this.fillBlankNum = fillBlankNum;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public String getCompoundNo() {
        return compoundNo;
    }

    public void setCompoundNo(String compoundNo) {
        this.compoundNo = compoundNo;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public Integer getHiddenNo() {
        return hiddenNo;
    }

    public void setHiddenNo(Integer hiddenNo) {
        this.hiddenNo = hiddenNo;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(Integer validFlag) {
        this.validFlag = validFlag;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public List<ExamQuestionRespVO> getChildList() {
        return childList;
    }

    public void setChildList(List<ExamQuestionRespVO> childList) {
        this.childList = childList;
    }

    public List<ExamQuestionItemRespVO> getExamQuestionItemRespList() {
        return examQuestionItemRespList;
    }

    public void setExamQuestionItemRespList(List<ExamQuestionItemRespVO> examQuestionItemRespList) {
        this.examQuestionItemRespList = examQuestionItemRespList;
    }
}
