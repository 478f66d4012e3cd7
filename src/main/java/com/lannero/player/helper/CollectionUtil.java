/*
 * Null-safe emptiness checks for any Collection, treating null and zero-size alike as empty.
 */
package com.lannero.player.helper;

import java.util.Collection;

public class CollectionUtil {
	// 判断集合是否为空
	public static boolean isNull(Collection<?> coll) {
		return coll == null || coll.size() == 0;
	}

	 // 判断集合是否非空
	public static boolean isNotNull(Collection<?> coll) {
		return !isNull(coll);
	}

}
