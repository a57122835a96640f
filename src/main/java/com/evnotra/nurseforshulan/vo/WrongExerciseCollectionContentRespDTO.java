/*
 * Holds the display data of one question: its name and ctName, an explanation, two image URLs, the
 * right and wrong answer strings and the option texts. All of it is plain getters and setters with
 * no checking.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Text, options and answers of a wrong-book question.
 */
public class WrongExerciseCollectionContentRespDTO {
    private String name;
    private String ctName;
    private String explainStr;
    private String imageUrl;
    private String ctImageUrl;
    /**
     * Both answers are kept as raw strings; nothing here compares them or checks them against
     * itemList.
     */
    private String rightAnswer;
    private String wrongAnswer;
    /**
     * Starts as an empty list so callers can add options at once; setItemList swaps in the
     * caller's list as it is, null included.
     */
    private List<String> itemList = new ArrayList<>();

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

    public String getExplainStr() {
        return explainStr;
    }

    public void setExplainStr(String explainStr) {
        this.explainStr = explainStr;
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

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getWrongAnswer() {
        return wrongAnswer;
    }

    public void setWrongAnswer(String wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }
}
