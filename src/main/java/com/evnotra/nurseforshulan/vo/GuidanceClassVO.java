package com.evnotra.nurseforshulan.vo;

/**
 * A light serializable view of a guidance class with id, title and a check flag read through
 * isCheck, while GuidanceClass reads its flag through getCheck.
 */
public class GuidanceClassVO implements java.io.Serializable {
	private long id;
	private String title;
	private boolean check;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
