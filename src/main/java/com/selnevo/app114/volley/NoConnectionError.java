package com.selnevo.app114.volley;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * Only forwards the cause to NetworkError and adds no state.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
