/*
 * A serializable bean with a hospital's id, name and logo id and three counts (courses, opened
 * courses and nurses), with a getter and setter each.
 */
package com.evnotra.nurseforshulan.vo;

public class CoursePageForAppHomeRespVO implements java.io.Serializable {
	/**
	 * A primitive long, so an unset value reads 0, never null.
	 */
	private long hospitalId;
	private String hospitalName;
	/**
	 * The counts are int primitives, so a count absent from the source stays 0 rather than null.
	 */
	private int courseNum;
	private int courseOpenNum;
	private int nurseNum;
	private String logoId;

	public long getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(long hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public int getCourseOpenNum() {
		return courseOpenNum;
	}

	public void setCourseOpenNum(int courseOpenNum) {
		this.courseOpenNum = courseOpenNum;
	}

	public int getNurseNum() {
		return nurseNum;
	}

	public void setNurseNum(int nurseNum) {
		this.nurseNum = nurseNum;
	}

	public String getLogoId() {
		return logoId;
	}

	public void setLogoId(String logoId) {
		this.logoId = logoId;
	}

}
