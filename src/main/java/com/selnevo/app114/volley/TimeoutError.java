/*
 * A VolleyError subtype that adds no state, told apart only by its type.
 */
package com.selnevo.app114.volley;

@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
