/*
 * Holds timeout and sort-order constants, plus a static routine that makes one blocking GET to a
 * fixed album-list URL with Apache HttpClient and prints the body to standard output. Connect and
 * socket timeouts are both 20 seconds. Because the call blocks, Android forbids running it on the
 * main thread.
 */
package com.lannero.player.api;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ApiClient {
	private static final int TIMEOUT_SOCKET = 20000;
	private static final int TIMEOUT_CONNECTION = 20000;
	public static final String UTF_8 = "UTF-8";
	public static final String DESC = "descend";
	public static final String ASC = "ascend";
	public static void getBotiques_test() {
		String url="http://music1.example/musicapi/ws/content/album/list?apikey=guest&id=1395817683575&maxitems=6&protocolver=zx/1.1&startitem=0&terminaltype=10&timestamp=1401114744402&type=1&signature=YOUR_SIGNATURE";
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
		
		HttpClient client = new DefaultHttpClient(params);
		HttpGet request = new HttpGet(url);
		HttpResponse response = null;
		String entity="";
		try {
			response = client.execute(request);

			// On a non-200 status the request is aborted, and entity stays "", so an empty json
			// line is printed.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				System.out.println("获取数据失败!");
				System.out.println("response.getStatusLine().getStatusCode()="+response.getStatusLine().getStatusCode());
				request.abort();
				
			} else {
				System.out.println(">>>>>>>>>>>>>>获取数据成功<<<<<<<<<<<<<<<<");
				// The body is decoded as UTF-8 and trimmed.
				entity = EntityUtils.toString(response.getEntity(), UTF_8).trim();
				
			}
		} catch (Exception e) {
			// Any failure, including timeouts, is only printed, and entity remains "".
			System.out.println("发现异常：e="+e);
			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, so this client cannot be reused
			// afterwards.
			client.getConnectionManager().shutdown();
			System.out.println("client 已关闭");
		}
		
		
		System.out.println("json="+entity );
	}
	
	
}
