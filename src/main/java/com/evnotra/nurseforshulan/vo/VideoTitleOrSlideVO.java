/*
 * Holds a title or slide block: image addresses, a layout code, a name, a resource id and a grid
 * of GuidanceClassVideo entries.
 */
package com.evnotra.nurseforshulan.vo;

public class VideoTitleOrSlideVO {
	/**
	 * The array is stored and returned by reference, and it is null until set.
	 */
	private String[] imgUrls;
	private int layoutType;
	private String name;
	private long resourceId;
	/**
	 * Starts empty, unlike imgUrls, which starts null.
	 */
	private java.util.List<GuidanceClassVideo> videoGridData = new java.util.ArrayList<>();

	public String[] getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
	}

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

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public java.util.List<GuidanceClassVideo> getVideoGridData() {
		return videoGridData;
	}

	public void setVideoGridData(java.util.List<GuidanceClassVideo> videoGridData) {
		this.videoGridData = videoGridData;
	}

}
