/*
 * Delegates isEmpty to StringUtils, so null and empty strings both count as empty.
 */
package com.lannero.player.helper;

/**
 * ValidateUtil 使用的字符串工具，实现见 StringUtils
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}
}
