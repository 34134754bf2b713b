package com.selnevo.app114.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one shared, thread-safe http client: a pooled connection manager and timeouts. It speaks
 * plain http only (the app's servers are http); httpclient's TLS factory needs hostname verifiers
 * that the platform's own org.apache.http classes hide.
 */
public class HttpClientHelper {
	private static HttpClient client;

	/**
	 * Synchronized so two first calls cannot build two clients with two pools.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build());
			// At most 20 connections to one host and 50 in all.
			pool.setMaxTotal(50);
			pool.setDefaultMaxPerRoute(20);
			// A pooled connection idle more than 1000 ms is checked before it is lent again.
			pool.setValidateAfterInactivity(1000); // the server drops idle connections
			// 10 s to connect and to get a pooled connection, 20 s of silence while reading.
			RequestConfig config = RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(20000)
					.setConnectionRequestTimeout(10000).build();
			client = HttpClientBuilder.create().setConnectionManager(pool).setDefaultRequestConfig(config)
					.setUserAgent("app114-android").build();
		}
		return client;
	}
}
