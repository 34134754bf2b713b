package com.selnevo.app114.volley;

/**
 * Base class for a request: its method, URL, error listener and tag. A subclass parses the raw
 * response and delivers the result.
 */
public abstract class Request<T> {

	/** Supported request methods. */
	public interface Method {
		/**
		 * Only GET and POST are defined.
		 */
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	/**
	 * Returns the request so the call can chain after construction.
	 */
	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	/** Parses the raw network response on a worker thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Hands the parsed result to the listener on the delivery thread. */
	protected abstract void deliverResponse(T response);
}
