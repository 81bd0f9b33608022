// Small stand-in replacing the xUtils 2 library class HttpRequest for this app: only the request method enum it uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
