package com.selnevo.app114.volley;

import org.apache.http.client.utils.DateUtils;

import java.util.Date;
import java.util.Map;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

	/**
	 * Builds a cache entry from the response: its data, headers, ETag, server date and the expiry
	 * times given by Cache-Control max-age or, failing that, Expires.
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();
		Map<String, String> headers = response.headers;
		long serverDate = date(headers.get("Date"));
		long expires = date(headers.get("Expires"));
		long ttl = 0;
		boolean hasMaxAge = false;
		String cacheControl = headers.get("Cache-Control");
		if (cacheControl != null) {
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				// no-cache or no-store means the response is not cached at all (null).
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						// max-age wins over Expires: max-age=60 gives now + 60,000 ms. A malformed
						// value is skipped.
						ttl = now + Long.parseLong(token.substring(8)) * 1000;
						hasMaxAge = true;
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		// Expires is measured from the server's Date, so the device clock doesn't matter: Expires
		// 300 s after Date gives now + 300,000 ms. With neither header, ttl stays 0.
		if (!hasMaxAge && serverDate > 0 && expires >= serverDate) {
			ttl = now + (expires - serverDate);
		}

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = headers.get("ETag");
		entry.softTtl = ttl;
		entry.ttl = ttl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;
		return entry;
	}

	private static long date(String value) {
		Date date = value == null ? null : DateUtils.parseDate(value);
		// A missing or unparseable date counts as 0.
		return date == null ? 0 : date.getTime();
	}
}
