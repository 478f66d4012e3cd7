/*
 * Decides whether a comma-separated artist id string names a single artist.
 */
package com.lannero.player.helper.verification;

import com.lannero.player.DfimLog;

public class MusicInfoHelper {

	public static boolean isOnlyOneArtist(String artistIds) {
		boolean result = false;
		try {
			// "12" and "12," each give one element and return true, while "12,34" gives two and
			// returns false. A null input is caught and returns false.
			String[] array = artistIds.split(",");
			if (array.length == 1) {
				result = true;
			}
		} catch (NullPointerException e) {
			DfimLog.e( e.getMessage());

		} catch (Exception ex) {
			DfimLog.e( ex.getMessage());
		}

		return result;
	}
}
