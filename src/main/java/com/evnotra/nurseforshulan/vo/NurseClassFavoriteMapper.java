/*
 * Links one favorite entry to a class through its own id, the class id and a display name, as a
 * Serializable bean.
 */
package com.evnotra.nurseforshulan.vo;

public class NurseClassFavoriteMapper implements java.io.Serializable {
	private long id;
	private long classId;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
