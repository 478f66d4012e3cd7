// Stand-in for Cling (no registry serves it), written from the app's calls: one variable of a LastChange event; toString() is the plain value.
package org.fourthline.cling.support.lastchange;

public abstract class EventedValue {

	private final Object value;

	protected EventedValue(Object value) {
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
