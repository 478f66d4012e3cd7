/*
 * Turns a response body string into a typed result for EntityRequest; a thrown JSONException
 * becomes a ParseError there.
 */
package com.lannero.player.Network;

import org.json.JSONException;

public interface IParse<T> {

	public T parseJson(String json) throws JSONException;
}
