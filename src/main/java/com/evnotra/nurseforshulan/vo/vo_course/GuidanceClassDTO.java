/*
 * Pairs a named list entry, keyed by a string id, with its GuidanceClass items, a selected flag
 * for the list's state and an int sunNumber. It is a plain bean without logic.
 */
package com.evnotra.nurseforshulan.vo.vo_course;

import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * A department in the push screen's left list, with its courses.
 */
public class GuidanceClassDTO {
	private String id;
	private String name;
	private boolean selected;
	private int sunNumber;
	/**
	 * Starts empty so an entry without items still yields a list; the setter keeps the caller's
	 * reference.
	 */
	private List<GuidanceClass> guidanceClassList = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSunNumber() {
		return sunNumber;
	}

	public void setSunNumber(int sunNumber) {
		this.sunNumber = sunNumber;
	}

	public List<GuidanceClass> getGuidanceClassList() {
		return guidanceClassList;
	}

	public void setGuidanceClassList(List<GuidanceClass> guidanceClassList) {
		this.guidanceClassList = guidanceClassList;
	}
}
