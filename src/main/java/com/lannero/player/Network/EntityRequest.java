/*
 * Volley request that decodes the response bytes with the charset from the headers, passes the
 * text to an IParse to build a T, and hands T to the listener. Any parse failure becomes a
 * ParseError that Volley routes to the error listener. Every instance gets the same retry policy,
 * and getParams returns whatever map was given to setParams.
 */
package com.lannero.player.Network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lannero.player.DfimLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class EntityRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	private IParse<T> mParse;
	private Map<String, String> mMap;

	private static final String PROTOCOL_CHARSET = "utf-8";

	public EntityRequest(String url, IParse<T> parse, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, parse, listener, errorListener);
	}

	public EntityRequest(int method, String url, IParse<T> parse, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mParse = parse;
		// 40000 ms timeout, 0 retries and backoff 0, so each request gets exactly one attempt.
		setRetryPolicy();
	}

	public void setParams(Map<String, String> map) {
		this.mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		// Returns null if setParams was never called.
		return mMap;

	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		Response<T> result;
		try {
			result = doParse(response);
		} catch (OutOfMemoryError e) {
			result = Response.error(new ParseError(e));
		}

		return result;
	}

	/**
	 * 请求响应回调接口
	 */
	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);

	}

	public Request<?> setRetryPolicy() {
		return this.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 0f));
	}

	/**
	 * 解析服务端数据
	 * 
	 * @param response
	 * @return
	 */
	private Response<T> doParse(NetworkResponse response) {
		Response<T> reponse;
		try {

			// Uses the charset from Content-Type: "text/html; charset=gbk" decodes as gbk, and a
			// missing charset falls back to utf-8.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			reponse = Response.success(mParse.parseJson(jsonString), HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			reponse = Response.error(new ParseError(e));
		} catch (Exception e) {
			DfimLog.e(e.getMessage());
			reponse = Response.error(new ParseError(e));
		}

		return reponse;
	}

}
