// Stand-in for Cling (no registry serves it), written from the app's calls: the answer of GetPositionInfo.
package org.fourthline.cling.support.model;

import java.util.Map;

import org.fourthline.cling.model.action.ActionArgumentValue;

public class PositionInfo {

	private final String trackDuration;
	private final String trackURI;
	private final String relTime;

	/**
	 * Reads only these three outputs, each null when absent; Cling's PositionInfo also reads
	 * Track, AbsTime and the counts.
	 */
	public PositionInfo(Map<String, ActionArgumentValue> outputs) {
		trackDuration = value(outputs, "TrackDuration");
		trackURI = value(outputs, "TrackURI");
		relTime = value(outputs, "RelTime");
	}

	private static String value(Map<String, ActionArgumentValue> outputs, String name) {
		ActionArgumentValue value = outputs.get(name);
		return value == null ? null : value.toString();
	}

	public String getTrackDuration() {
		return trackDuration;
	}

	public String getTrackURI() {
		return trackURI;
	}

	public String getRelTime() {
		return relTime;
	}
}
