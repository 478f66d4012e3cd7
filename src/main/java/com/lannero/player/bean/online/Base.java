/*
 * Abstract Serializable base type declaring two public string constants and no other members.
 */
package com.lannero.player.bean.online;

import java.io.Serializable;

public abstract class Base implements Serializable {

	private static final long serialVersionUID = -8183794041440825386L;
	public final static String UTF8 = "UTF-8";
	public final static String NODE_ROOT = "oschina";
}
