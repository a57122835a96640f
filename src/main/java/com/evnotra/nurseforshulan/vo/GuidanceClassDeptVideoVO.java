/*
 * Pairs one department, held in the nested Dept type, with the list of its guidance-class videos.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

public class GuidanceClassDeptVideoVO {
	/**
	 * Created eagerly, so getDept().getId() reads 0 instead of throwing when no department was
	 * set.
	 */
	private Dept dept = new Dept();
	/**
	 * Starts as an empty ArrayList; the setter stores the caller's list reference.
	 */
	private List<GuidanceClassVideo> deptVideoList = new ArrayList<>();

	public Dept getDept() {
		return dept;
	}

	public void setDept(Dept dept) {
		this.dept = dept;
	}

	public List<GuidanceClassVideo> getDeptVideoList() {
		return deptVideoList;
	}

	public void setDeptVideoList(List<GuidanceClassVideo> deptVideoList) {
		this.deptVideoList = deptVideoList;
	}

	/**
	 * Static nested, so a Dept is built without an outer instance; unlike Department it does not
	 * implement Serializable.
	 */
	public static class Dept {
		private long id;
		private String name;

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
	}
}
