/*
 * Wraps a UPnP service and exposes its BrowseResource action, or null when the service does not
 * advertise it.
 */
package com.lannero.player.upnp.Service;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public class ConnectionManager {
	public static String ACTION_NAME_BrowseResource="BrowseResource";
	
	private Service service;

	public ConnectionManager(Service service) {
		super();
		this.service = service;
	}
	
	public Action getBrowseResource() {
		return service.getAction(ACTION_NAME_BrowseResource);
	}
	

}
