// Stand-in for Cling (no registry serves it), written from the app's calls: why a subscription ended.
package org.fourthline.cling.model.gena;

public enum CancelReason {
	DEVICE_WAS_REMOVED
}
