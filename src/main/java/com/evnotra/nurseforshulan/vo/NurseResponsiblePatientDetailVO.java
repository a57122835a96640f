/*
 * Holds one patient row as a Serializable bean: the inpatient record id, name, medical record
 * number, bed, an in-or-out status, the admission date as text and the number of days in hospital.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A patient the nurse is responsible for, one row of "我的患者". inorout 1 = in hospital.
 */
public class NurseResponsiblePatientDetailVO implements Serializable {
    private long patientInhospitalId;
    private String patientInfoName;
    private String medicalRecordNo;
    private String bedName;
    /**
     * Defaults to 0 when unset, which is not the in-hospital value.
     */
    private int inorout;
    /**
     * The admission date stays text, so no date arithmetic is possible here, and the day count is
     * carried separately.
     */
    private String inhospitalDateStr;
    /**
     * A long count kept apart from inhospitalDateStr; nothing here keeps the two in step.
     */
    private long inhospitalDay;

    public long getPatientInhospitalId() {
        return patientInhospitalId;
    }

    public void setPatientInhospitalId(long patientInhospitalId) {
        this.patientInhospitalId = patientInhospitalId;
    }

    public String getPatientInfoName() {
        return patientInfoName;
    }

    public void setPatientInfoName(String patientInfoName) {
        this.patientInfoName = patientInfoName;
    }

    public String getMedicalRecordNo() {
        return medicalRecordNo;
    }

    public void setMedicalRecordNo(String medicalRecordNo) {
        this.medicalRecordNo = medicalRecordNo;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public int getInorout() {
        return inorout;
    }

    public void setInorout(int inorout) {
        this.inorout = inorout;
    }

    public String getInhospitalDateStr() {
        return inhospitalDateStr;
    }

    public void setInhospitalDateStr(String inhospitalDateStr) {
        this.inhospitalDateStr = inhospitalDateStr;
    }

    public long getInhospitalDay() {
        return inhospitalDay;
    }

    public void setInhospitalDay(long inhospitalDay) {
        this.inhospitalDay = inhospitalDay;
    }
}
