/*
 * Forms a tree of questions. Each node carries its ids, its type codes and one content object, and
 * its childList holds nodes of this same type, so sub-questions nest as deep as the caller builds
 * them.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of the wrong-question book; a case (exerciseType 6) holds its sub-questions in childList.
 */
public class WrongExerciseCollectionRespDTO {
    private long id;
    private int exerciseType;
    private int subExerciseType;
    /**
     * Kept beside id as a separate long; both read 0 when never set.
     */
    private long ctId;
    /**
     * Created eagerly so the getter gives a usable object on a fresh node; only passing null to
     * the setter makes it null.
     */
    private WrongExerciseCollectionContentRespDTO wrongExerciseCollectionContentRespDTO = new WrongExerciseCollectionContentRespDTO();
    /**
     * Empty, not null, for a leaf question; the setter replaces the list reference rather than
     * copying into it.
     */
    private List<WrongExerciseCollectionRespDTO> childList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public int getSubExerciseType() {
        return subExerciseType;
    }

    public void setSubExerciseType(int subExerciseType) {
        this.subExerciseType = subExerciseType;
    }

    public long getCtId() {
        return ctId;
    }

    public void setCtId(long ctId) {
        this.ctId = ctId;
    }

    public WrongExerciseCollectionContentRespDTO getWrongExerciseCollectionContentRespDTO() {
        return wrongExerciseCollectionContentRespDTO;
    }

    public void setWrongExerciseCollectionContentRespDTO(WrongExerciseCollectionContentRespDTO wrongExerciseCollectionContentRespDTO) {
        this.wrongExerciseCollectionContentRespDTO = wrongExerciseCollectionContentRespDTO;
    }

    public List<WrongExerciseCollectionRespDTO> getChildList() {
        return childList;
    }

    public void setChildList(List<WrongExerciseCollectionRespDTO> childList) {
        this.childList = childList;
    }
}
