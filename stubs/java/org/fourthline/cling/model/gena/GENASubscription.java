// Stand-in for Cling (no registry serves it), written from the app's calls: a subscription to a service's events.
package org.fourthline.cling.model.gena;

import java.util.Collections;
import java.util.Map;

import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GENASubscription {

	protected final Service service;
	private long events;
	private UnsignedIntegerFourBytes currentSequence;
	private Map<String, StateVariableValue> currentValues = Collections.emptyMap();

	protected GENASubscription(Service service) {
		this.service = service;
	}

	/** sequence number of the last event, from 0 */
	public UnsignedIntegerFourBytes getCurrentSequence() {
		return currentSequence;
	}

	public Map<String, StateVariableValue> getCurrentValues() {
		return currentValues;
	}

	/** The service delivers an event: the values it holds now. */
	public void receive(Map<String, StateVariableValue> values) {
		currentValues = values;
		currentSequence = new UnsignedIntegerFourBytes(events++);
		eventReceived();
	}

	protected abstract void eventReceived();
}
