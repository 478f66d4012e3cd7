// Stand-in for Cling (no registry serves it), written from the app's calls: an argument's value; toString() is the plain value.
package org.fourthline.cling.model.action;

public class ActionArgumentValue {

	private final Object value;

	public ActionArgumentValue(Object value) {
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
