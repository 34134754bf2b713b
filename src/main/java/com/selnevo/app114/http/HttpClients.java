/*
 * Static helpers that run blocking HTTP GET and POST calls on the shared client from
 * HttpClientHelper.getHttpClient(). The response comes back as a JSONObject, a JSONArray, raw
 * bytes or a String. Each helper returns null for any status other than 200 and for caught
 * exceptions, which are only printed. On non-200 responses the entity is consumed so the
 * connection is released, and every path ends by closing expired connections. Because the calls
 * block, the fragment calls doGetBytes from a pool thread.
 */
package com.selnevo.app114.http;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClients {
	
	/**
	 * post请求
	 * @param url 地址
	 * @param nameValuePairs 参数
	 */
	public static JSONObject doPostJson(String url,ArrayList<NameValuePair> nameValuePairs){
		HttpPost httppost = new HttpPost(url);
		String str ="";
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpResponse response = HttpClientHelper.getHttpClient().execute(httppost);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				str = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				if (str.trim() == null || str.trim().equalsIgnoreCase("null")||str.trim().equals("[]\n")||str.equals("")){    
					str = "";
				}
				return new JSONObject(str);
			}
			// Reached only for non-200 responses; on 200 the body has already been read and the
			// method has returned.
			EntityUtils.consume(response.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			// Runs on every exit, the early return included.
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return null;
	}
	/**
	 * get请求
	 */
	public static JSONObject doGetJson(String url){
		HttpGet httpGet=new HttpGet(url);
		JSONObject mJsonObject=null;
		String s = "";
		try {
			HttpResponse response=HttpClientHelper.getHttpClient().execute(httpGet);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){		
				s=EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
				if (s.trim() == null || s.trim().equalsIgnoreCase("null")||s.trim().equals("[]\n")||s.equals("")){    
					s = "";
				}
				mJsonObject = new JSONObject(s);
			}
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return mJsonObject;
	}
	
	/**
	 * get请求
	 */
	public static JSONArray doGetJsonArray(String url){
		HttpGet httpGet=new HttpGet(url);
		JSONArray mJsonArray = null;
		String s = "";
		try {
			HttpResponse response=HttpClientHelper.getHttpClient().execute(httpGet);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){		
				s=EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
				if (s.trim() == null || s.trim().equalsIgnoreCase("null")||s.trim().equals("[]\n")||s.equals("")){    
					s = "[]";
				}
				mJsonArray = new JSONArray(s);
			}
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return mJsonArray;
	}
	/**
	 * 返回post请求结果byte[]
	 */
	public static byte[] doPostBytes(String url,ArrayList<NameValuePair> nameValuePairs){
		HttpPost httppost = new HttpPost(url);
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpResponse response = HttpClientHelper.getHttpClient().execute(httppost);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				return EntityUtils.toByteArray(response.getEntity());
				
			}
			EntityUtils.consume(response.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return null;
	}
	/**
	 * 返回get请求结果byte[]
	 */
	public static byte[] doGetBytes(String url){
		// HttpGet's String constructor parses the text as a URI, which rejects a raw space, so "a
		// b.xml" is sent as "a%20b.xml".
		if(url.contains(" ")){
			url = url.replaceAll(" ", "%20");
		}
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response=HttpClientHelper.getHttpClient().execute(httpGet);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){		
				return EntityUtils.toByteArray(response.getEntity());
			}
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally{
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return null;
	}
	/**
	 * 返回get请求结果String
	 */
	public static String doGetStrings(String url){
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response=HttpClientHelper.getHttpClient().execute(httpGet);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){		
				return EntityUtils.toString(response.getEntity());
			}
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally{
			HttpClientHelper.getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		return null;
	}
}
