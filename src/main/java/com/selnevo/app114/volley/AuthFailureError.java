package com.selnevo.app114.volley;

/**
 * Error indicating that there was an authentication failure when performing a request.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
