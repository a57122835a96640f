/*
 * Gathers what the guidance-class main view shows: advertisement strings, per-department video
 * groups as GuidanceClassDeptVideoVO and a flat list of newly uploaded GuidanceClassVideo items.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.ArrayList;
import java.util.List;

public class GuidanceClassMainViewVO {
	/**
	 * All three lists start as empty ArrayLists, so the getters return empty lists, not null,
	 * until a setter stores another reference.
	 */
	private List<String> advertisementMain = new ArrayList<>();
	private List<GuidanceClassDeptVideoVO> deptVideos = new ArrayList<>();
	private List<GuidanceClassVideo> newUploadVideos = new ArrayList<>();

	public List<String> getAdvertisementMain() {
		return advertisementMain;
	}

	public void setAdvertisementMain(List<String> advertisementMain) {
		this.advertisementMain = advertisementMain;
	}

	public List<GuidanceClassDeptVideoVO> getDeptVideos() {
		return deptVideos;
	}

	public void setDeptVideos(List<GuidanceClassDeptVideoVO> deptVideos) {
		this.deptVideos = deptVideos;
	}

	public List<GuidanceClassVideo> getNewUploadVideos() {
		return newUploadVideos;
	}

	public void setNewUploadVideos(List<GuidanceClassVideo> newUploadVideos) {
		this.newUploadVideos = newUploadVideos;
	}
}
