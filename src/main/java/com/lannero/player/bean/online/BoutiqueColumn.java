/*
 * Holds a boutique column's id, name and type as strings. Each defaults to empty, so getId and
 * getName return non-null unless a setter stored null.
 */
package com.lannero.player.bean.online;

/**
 * 精品栏目，由 BoutiqueColumns.parse 填充
 */
public class BoutiqueColumn {
	private String id = "";
	private String name = "";
	private String type = "";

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

	public void setType(String type) {
		this.type = type;
	}
}
