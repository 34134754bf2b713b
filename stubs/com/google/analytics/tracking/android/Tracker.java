/*
 * Stand-in for Google Analytics v3's Tracker: keeps the values set on it and sends no hits.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void set(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Sends nothing, unlike Google Analytics.
	 */
	public synchronized void send(Map<String, String> params) {
	}
}
