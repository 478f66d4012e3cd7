// Stand-in for Cling (no registry serves it), written from the app's calls: reads AVTransport LastChange events.
package org.fourthline.cling.support.avtransport.lastchange;

import org.fourthline.cling.support.lastchange.LastChangeParser;

public class AVTransportLastChangeParser extends LastChangeParser {

	@Override
	protected Class[] getEventedVariables() {
		return AVTransportVariable.class.getClasses();
	}
}
