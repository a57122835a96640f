/*
 * Serializable guidance-class video: id, title, an image link and a video link, all plain values.
 */
package com.evnotra.nurseforshulan.vo;

public class GuidanceClassVideo implements java.io.Serializable {
	private long id;
	private String title;
	private String imageUrl;
	/**
	 * videoUrlItem holds one string, so a video with several sources needs them packed by the
	 * caller.
	 */
	private String videoUrlItem;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrlItem() {
		return videoUrlItem;
	}

	public void setVideoUrlItem(String videoUrlItem) {
		this.videoUrlItem = videoUrlItem;
	}

}
