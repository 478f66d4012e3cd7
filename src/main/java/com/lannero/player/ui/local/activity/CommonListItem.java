package com.lannero.player.ui.local.activity;

/**
 * One row of CommonListAdapter: an image URL and up to two titles.
 */
public class CommonListItem {
	private String image = "";
	private String titleA = "";
	private String titleB = "";

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitleA() {
		return titleA;
	}

	public void setTitleA(String titleA) {
		this.titleA = titleA;
	}

	public String getTitleB() {
		return titleB;
	}

	public void setTitleB(String titleB) {
		this.titleB = titleB;
	}
}
