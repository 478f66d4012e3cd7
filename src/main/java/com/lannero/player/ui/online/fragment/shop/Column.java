/*
 * Pairs one BoutiqueColumn with its BoutiqueColumnDetail so that a single list row can hold both.
 * Both fields start as empty objects, so the getters return non-null values unless a setter is
 * given null.
 */
package com.lannero.player.ui.online.fragment.shop;

import com.lannero.player.bean.online.BoutiqueColumn;
import com.lannero.player.bean.online.BoutiqueColumnDetail;

/**
 * 
 * 对“焦点推荐“中的column的包装类。 包含BoutiqueColumn和BoutiqueColumnDetail
 * 
 */
public class Column {

	BoutiqueColumn boutiqueColumn = new BoutiqueColumn();
	/**
	 * Stays empty until that column's detail response arrives.
	 */
	BoutiqueColumnDetail boutiqueColumnDetail = new BoutiqueColumnDetail();

	public BoutiqueColumn getBoutiqueColumn() {
		return boutiqueColumn;
	}

	public void setBoutiqueColumn(BoutiqueColumn boutiqueColumn) {
		this.boutiqueColumn = boutiqueColumn;
	}

	public BoutiqueColumnDetail getBoutiqueColumnDetail() {
		return boutiqueColumnDetail;
	}

	public void setBoutiqueColumnDetail(
			BoutiqueColumnDetail boutiqueColumnDetail) {
		this.boutiqueColumnDetail = boutiqueColumnDetail;
	}

}
