/*
 * Typed list of parsed result items, used as SearchResult's item list.
 */
package com.lannero.player.ui.online.search;

import java.util.ArrayList;

/**
 * 搜索结果的存放对象
 */
public class SearchResultItems extends ArrayList<SearchResultItem> {

	private static final long serialVersionUID = 8301237752779533075L;

}
