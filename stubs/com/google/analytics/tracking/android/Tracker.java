/*
 * Stand-in for Google Analytics v3's Tracker: keeps the values set on it and, instead of sending
 * hits to Google, records each hit (its fields merged over the set values) in a local list.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void set(String key, String value) {
		values.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(values);
		hit.put("&tid", trackingId);
		hit.putAll(params);
		hits.add(hit);
	}
}
