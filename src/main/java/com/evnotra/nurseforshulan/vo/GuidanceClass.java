/*
 * Serializable description of one guidance class: ids, title and name, its department, image and
 * serial references, a link, a VIP-validity flag with its message, a push state, a check flag and
 * a layout code. Every field is a plain value with no validation, and the department fields are
 * stored on each class.
 */
package com.evnotra.nurseforshulan.vo;

public class GuidanceClass implements java.io.Serializable {
	private long id;
	private String name;
	private String title;
	/**
	 * deptId and deptName are held per class and are not kept in step with any DeptGuidanceClassVO
	 * the class is placed in, so the two can differ.
	 */
	private long deptId;
	private String deptName;
	/**
	 * imageId and serialNo are strings, so leading zeros or letters in them are preserved.
	 */
	private String imageId;
	private String serialNo;
	private String url;
	/**
	 * vipServerInvalidFlag and vipServerInvalidMsg are set separately; the message stays as it was
	 * when the flag is set to false.
	 */
	private boolean vipServerInvalidFlag;
	private String vipServerInvalidMsg;
	/**
	 * An int, not a boolean, so its getter is getIsPushed and bean-style tools name the property
	 * isPushed; any int is accepted.
	 */
	private int isPushed;
	/**
	 * Read through getCheck, not isCheck as in GuidanceClassVO; JavaBeans introspection accepts
	 * both forms and names the property check.
	 */
	private boolean check;
	/**
	 * layoutType is an int code, default 0, with no range check.
	 */
	private int layoutType;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isVipServerInvalidFlag() {
		return vipServerInvalidFlag;
	}

	public void setVipServerInvalidFlag(boolean vipServerInvalidFlag) {
		this.vipServerInvalidFlag = vipServerInvalidFlag;
	}

	public String getVipServerInvalidMsg() {
		return vipServerInvalidMsg;
	}

	public void setVipServerInvalidMsg(String vipServerInvalidMsg) {
		this.vipServerInvalidMsg = vipServerInvalidMsg;
	}

	public int getIsPushed() {
		return isPushed;
	}

	public void setIsPushed(int isPushed) {
		this.isPushed = isPushed;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

}
