/*
 * Holds one search result row: a department id and name, a layout code, the item id, name, image
 * id, title and serial number, and three flags for children, checked and hidden state.
 */
package com.evnotra.nurseforshulan.vo;

public class SearchCourseResultVO {
	private long deptId;
	private String deptName;
	private int layoutType;
	private long id;
	private String name;
	/**
	 * The image is referenced by a string id, not by an address.
	 */
	private String imageId;
	private String title;
	/**
	 * serialNo is text, so sorting by it puts "10" before "9".
	 */
	private String serialNo;
	/**
	 * The three flags are primitive booleans and default to false when unset.
	 */
	private boolean hasChild;
	private boolean isCheck;
	private boolean isHidden;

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

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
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

}
