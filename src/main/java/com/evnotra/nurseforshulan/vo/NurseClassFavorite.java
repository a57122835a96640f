/*
 * Holds one favorites group as a Serializable bean: its id, name, the owner's nurse id as text, a
 * sort position, a creation time and the list of entries in it.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NurseClassFavorite implements Serializable {
	private long id;
	private String name;
	private String nurseId;
	private int sortOrder;
	/**
	 * A mutable Date that is stored and returned by reference, so changing it outside also changes
	 * this object.
	 */
	private Date createTime;
	/**
	 * Starts empty. Its elements are NurseClassFavoriteMapper, which is also Serializable, so the
	 * whole group can be serialized.
	 */
	private List<NurseClassFavoriteMapper> nurseClassFavoriteMapper = new ArrayList<>();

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

	public String getNurseId() {
		return nurseId;
	}

	public void setNurseId(String nurseId) {
		this.nurseId = nurseId;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<NurseClassFavoriteMapper> getNurseClassFavoriteMapper() {
		return nurseClassFavoriteMapper;
	}

	public void setNurseClassFavoriteMapper(List<NurseClassFavoriteMapper> nurseClassFavoriteMapper) {
		this.nurseClassFavoriteMapper = nurseClassFavoriteMapper;
	}
}
