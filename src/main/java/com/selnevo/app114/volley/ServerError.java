package com.selnevo.app114.volley;

/**
 * Indicates that the server responded with an error response. In some apps, this means that the
 * device was not authenticated properly against the server s.t. the request was denied.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {

    /**
     * Keeps the server's response so listeners can inspect it.
     */
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    /**
     * Used when no response is available.
     */
    public ServerError() {
        super();
    }

}
