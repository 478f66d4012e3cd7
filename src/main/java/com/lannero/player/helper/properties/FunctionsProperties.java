/*
 * Reads on/off feature flags from a loaded property set. A flag is on only when its value is
 * exactly "1", so a missing key or a value of "true" reads as off.
 */
package com.lannero.player.helper.properties;

import java.util.Properties;

public class FunctionsProperties extends Properties {

	private static final long serialVersionUID = -4190902204775192152L;

	public boolean isHideActionBarAndTabsWhenScroll() {
		boolean hide = false;
		String value = getProperty("HideActionBarAndTabsWhenScroll");
		if (value != null && value.equals("1")) {
			hide = true;
		}
		return hide;

	}
	
	public boolean isShowStickyTitle(){
		boolean show = false;
		String value = getProperty("ShowStickyTitle");
		if (value != null && value.equals("1")) {
			show = true;
		}
		return show;
	}

}
