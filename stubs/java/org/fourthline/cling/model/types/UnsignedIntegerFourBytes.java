// Stand-in for Cling (no registry serves it), written from the app's calls: an unsigned 32-bit value, printed as its number.
package org.fourthline.cling.model.types;

public class UnsignedIntegerFourBytes {

	private final long value;

	public UnsignedIntegerFourBytes(long value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
