// Stand-in for Cling (no registry serves it), written from the app's calls: a parsed LastChange event.
package org.fourthline.cling.support.lastchange;

import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class LastChange {

	private final Map<String, List<EventedValue>> instances;

	public LastChange(LastChangeParser parser, String xml) throws Exception {
		instances = parser.parse(xml);
	}

	/** null when the event has no such variable for that instance */
	public EventedValue getEventedValue(UnsignedIntegerFourBytes instanceID, Class type) {
		List<EventedValue> values = instances.get(instanceID.toString());
		if (values != null) {
			for (EventedValue value : values) {
				if (value.getClass().equals(type)) {
					return value;
				}
			}
		}
		return null;
	}
}
