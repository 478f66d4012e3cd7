// Stand-in for Cling (no registry serves it), written from the app's calls: the AVTransport LastChange variables the app reads.
package org.fourthline.cling.support.avtransport.lastchange;

import org.fourthline.cling.support.lastchange.EventedValue;

public class AVTransportVariable {

	public static class TransportState extends EventedValue {
		public TransportState(String value) {
			super(value);
		}
	}

	public static class CurrentPlayMode extends EventedValue {
		public CurrentPlayMode(String value) {
			super(value);
		}
	}

	public static class CurrentTrackURI extends EventedValue {
		public CurrentTrackURI(String value) {
			super(value);
		}
	}

	public static class CurrentTrackDuration extends EventedValue {
		public CurrentTrackDuration(String value) {
			super(value);
		}
	}
}
