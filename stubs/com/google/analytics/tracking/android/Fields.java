/*
 * Stand-in for Google Analytics v3's Fields: the parameter names used by the app.
 */
package com.google.analytics.tracking.android;

public class Fields {
	public static final String CONTENT_DESCRIPTION = "&cd";
}
