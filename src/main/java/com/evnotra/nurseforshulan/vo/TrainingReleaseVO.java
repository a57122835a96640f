package com.evnotra.nurseforshulan.vo;

/**
 * An exam (type 1) or a training (type 2) released to the nurse, as the training list returns it.
 * An experience paper is an exam of examType 1 with no release.
 */
public class TrainingReleaseVO {
    private int type;
    private String name;
    private long paperId;
    private long releaseStudentId;
    private long releasePaperId;
    private int examType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getReleasePaperId() {
        return releasePaperId;
    }

    public void setReleasePaperId(long releasePaperId) {
        this.releasePaperId = releasePaperId;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }
}
