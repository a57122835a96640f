/*
 * Holds one account as a plain bean: id and token, login and contact details, a user type,
 * password and agreement flags, the current hospital and department with lists of hospitals,
 * departments and wards, and profile fields for sex, education, work history, training and grade,
 * most of them kept as text. Nested objects and lists start non-null, so a fresh account can be
 * read without null checks until a setter puts null in. Getters hand back the held objects
 * themselves, not copies.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

public class WebAccountVO {
    private long id;
    private String token;
    private String account;
    private String name;
    private String mobile;
    private String avatarFileId;
    /**
     * An int code that defaults to 0; this class defines no values for it.
     */
    private int userTypeId;
    /**
     * A String, not a boolean, so its values are text rather than true or false.
     */
    private String passwordFlag;
    /**
     * A boxed Boolean with three states: null, true and false.
     */
    private Boolean registerAgreementFlag;
    /**
     * Starts as a new Hospital, so getHospital returns a non-null object unless setHospital is
     * given null.
     */
    private Hospital hospital = new Hospital();
    /**
     * The hospital, department and ward lists all start empty.
     */
    private List<Hospital> hospitalsList = new ArrayList<>();
    /**
     * Starts as a new Department, for the same reason as hospital.
     */
    private Department dept = new Department();
    private List<Department> deptList = new ArrayList<>();
    private List<HospitalWard> wardList = new ArrayList<>();
    /**
     * sexKey with sexName, the education pair, the foreign grade pair and the tier pair each store
     * a code beside its display text; nothing here keeps a pair in step.
     */
    private String sexKey;
    private String sexName;
    /**
     * birthday, standardTrainDate, startWorkDate and firstWorkDay are text, so no date format is
     * enforced here.
     */
    private String birthday;
    private String educationName;
    private String educationKey;
    /**
     * Text, not a number, so it cannot be added to or compared numerically without parsing.
     */
    private String workYear;
    private String standardTrainDate;
    private String foreignGradeKey;
    private String foreignGradeValue;
    private String professionalLicense;
    private String educateExperice;
    private String workExprice;
    private String startWorkDate;
    /**
     * A role id kept as a String, unlike the long account id.
     */
    private String trainRoleId;
    private String tierKey;
    private String tierValue;
    private String firstWorkDay;
    /**
     * A card number kept as text, which keeps any leading zeros.
     */
    private String cadetCardNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(String passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    /**
     * Returns the same Boolean as isRegisterAgreementFlag, and can return null.
     */
    public Boolean getRegisterAgreementFlag() {
        return registerAgreementFlag;
    }

    /**
     * JavaBeans treats an is-reader as a getter only for a primitive boolean, so for this Boolean
     * the get form above is the reader that bean tools pick up.
     */
    public Boolean isRegisterAgreementFlag() {
        return registerAgreementFlag;
    }

    /**
     * Accepts null, which leaves the flag in its third, unset state.
     */
    public void setRegisterAgreementFlag(Boolean registerAgreementFlag) {
        this.registerAgreementFlag = registerAgreementFlag;
    }

    /**
     * Returns the held Hospital itself, so changes made through it alter this account.
     */
    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public List<Hospital> getHospitalsList() {
        return hospitalsList;
    }

    /**
     * Stores the given list by reference, so later changes to that list show up here.
     */
    public void setHospitalsList(List<Hospital> hospitalsList) {
        this.hospitalsList = hospitalsList;
    }

    public Department getDept() {
        return dept;
    }

    public void setDept(Department dept) {
        this.dept = dept;
    }

    public List<Department> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<Department> deptList) {
        this.deptList = deptList;
    }

    /**
     * Returns the live list, so adding to it changes this account's wards.
     */
    public List<HospitalWard> getWardList() {
        return wardList;
    }

    public void setWardList(List<HospitalWard> wardList) {
        this.wardList = wardList;
    }

    public String getSexKey() {
        return sexKey;
    }

    public void setSexKey(String sexKey) {
        this.sexKey = sexKey;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getEducationKey() {
        return educationKey;
    }

    public void setEducationKey(String educationKey) {
        this.educationKey = educationKey;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getStandardTrainDate() {
        return standardTrainDate;
    }

    public void setStandardTrainDate(String standardTrainDate) {
        this.standardTrainDate = standardTrainDate;
    }

    public String getForeignGradeKey() {
        return foreignGradeKey;
    }

    public void setForeignGradeKey(String foreignGradeKey) {
        this.foreignGradeKey = foreignGradeKey;
    }

    public String getForeignGradeValue() {
        return foreignGradeValue;
    }

    public void setForeignGradeValue(String foreignGradeValue) {
        this.foreignGradeValue = foreignGradeValue;
    }

    public String getProfessionalLicense() {
        return professionalLicense;
    }

    public void setProfessionalLicense(String professionalLicense) {
        this.professionalLicense = professionalLicense;
    }

    public String getEducateExperice() {
        return educateExperice;
    }

    public void setEducateExperice(String educateExperice) {
        this.educateExperice = educateExperice;
    }

    public String getWorkExprice() {
        return workExprice;
    }

    public void setWorkExprice(String workExprice) {
        this.workExprice = workExprice;
    }

    public String getStartWorkDate() {
        return startWorkDate;
    }

    public void setStartWorkDate(String startWorkDate) {
        this.startWorkDate = startWorkDate;
    }

    public String getTrainRoleId() {
        return trainRoleId;
    }

    public void setTrainRoleId(String trainRoleId) {
        this.trainRoleId = trainRoleId;
    }

    public String getTierKey() {
        return tierKey;
    }

    public void setTierKey(String tierKey) {
        this.tierKey = tierKey;
    }

    public String getTierValue() {
        return tierValue;
    }

    public void setTierValue(String tierValue) {
        this.tierValue = tierValue;
    }

    public String getFirstWorkDay() {
        return firstWorkDay;
    }

    public void setFirstWorkDay(String firstWorkDay) {
        this.firstWorkDay = firstWorkDay;
    }

    public String getCadetCardNumber() {
        return cadetCardNumber;
    }

    public void setCadetCardNumber(String cadetCardNumber) {
        this.cadetCardNumber = cadetCardNumber;
    }
}
