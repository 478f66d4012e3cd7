// Stand-in for Cling (no registry serves it), written from the app's calls: a state variable's value; toString() is the plain value.
package org.fourthline.cling.model.state;

public class StateVariableValue {

	private final Object value;

	public StateVariableValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
