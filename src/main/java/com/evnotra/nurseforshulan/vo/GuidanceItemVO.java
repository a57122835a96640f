/*
 * Serializable wrapper around a single content string.
 */
package com.evnotra.nurseforshulan.vo;

public class GuidanceItemVO implements java.io.Serializable {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
