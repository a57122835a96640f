/*
 * Groups guidance classes under one department: a department id and name plus a list of
 * GuidanceClass entries.
 */
package com.evnotra.nurseforshulan.vo;

public class DeptGuidanceClassVO implements java.io.Serializable {
	private long deptId;
	private String deptName;
	/**
	 * Starts as an empty ArrayList, so getDeptClassList can be appended to at once;
	 * setDeptClassList stores the given list itself, null included.
	 */
	private java.util.List<GuidanceClass> deptClassList = new java.util.ArrayList<>();

	public long getDeptId() {
		return deptId;
	}

	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public java.util.List<GuidanceClass> getDeptClassList() {
		return deptClassList;
	}

	public void setDeptClassList(java.util.List<GuidanceClass> deptClassList) {
		this.deptClassList = deptClassList;
	}

}
