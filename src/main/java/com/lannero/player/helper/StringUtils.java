package com.lannero.player.helper;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或 "" 返回 true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
