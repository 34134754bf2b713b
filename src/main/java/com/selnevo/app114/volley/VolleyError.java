/*
 * Carries an optional NetworkResponse with a request failure. Only the NetworkResponse constructor
 * sets it; the other two leave it null.
 */
package com.selnevo.app114.volley;

/**
 * Exception style class encapsulating Volley errors.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
