package com.selnevo.app114.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Data and headers returned from a network request.
 */
public class NetworkResponse {

	/** Raw data from this response. */
	public final byte[] data;

	/** Response headers. */
	public final Map<String, String> headers;

	public NetworkResponse(byte[] data, Map<String, String> headers) {
		this.data = data;
		// Never null, so callers can look up headers without checking.
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
	}
}
