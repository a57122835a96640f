/*
 * Holds one favorites search row that joins a group and an entry: a layout code, name, group id,
 * nurse id, entry id, checked and hidden flags, a sort position and a class id.
 */
package com.evnotra.nurseforshulan.vo;

public class SearchNurseClassFavoriteVO {
	private int layoutType;
	private String name;
	private long favoriteId;
	/**
	 * A String, as in NurseClassFavorite, while the other ids here are longs.
	 */
	private String nurseId;
	private long mapperId;
	private boolean isCheck;
	private boolean isHidden;
	/**
	 * Defaults to 0, so rows that were never sorted all share the lowest position.
	 */
	private int sortOrder;
	private long classId;

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(long favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getNurseId() {
		return nurseId;
	}

	public void setNurseId(String nurseId) {
		this.nurseId = nurseId;
	}

	public long getMapperId() {
		return mapperId;
	}

	public void setMapperId(long mapperId) {
		this.mapperId = mapperId;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

}
