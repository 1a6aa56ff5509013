/*
 * Static helpers around the Apache HttpClient: query-string or JSON-body requests, a POST whose
 * JSON reply must carry status 1, multipart file upload, download into a byte array, and reading a
 * local file into memory. requestUrl and requestString each take a fresh client from
 * getNewHttpClient and store it in the static httpClient field, while uploadFile and download
 * build plain clients of their own. Request failures are mostly wrapped in HttpException; download
 * instead returns null.
 */
package com.http;

import android.content.Context;
import android.util.Log;

import com.gizwits.gizwifisdk.log.SDKLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class HttpController.
 */
public class HttpController {
	
	/** The Constant tag. */
	private static final String tag = "HttpController";

	/** The http client. */
	private static HttpClient httpClient;

	/** The http params. */
	private static HttpParams httpParams;

	/**
	 * Request url.
	 * 
	 * @param url
	 *            the url
	 * @param method
	 *            the method
	 * @param param
	 *            the param
	 * @param header
	 *            the header
	 * @return the http response
	 * @throws HttpException
	 *             the http exception
	 */
	public static HttpResponse requestUrl(String url, String method,
			HttpParameters param, Map<String, String> header)
			throws HttpException {

		// A null param becomes an empty HttpParameters, so the query and JSON builders below
		// always have an object.
		if (param == null) {
			param = new HttpParameters();
		}
		HttpResponse response = null;
		HttpRequestBase request = null;
		httpClient = getNewHttpClient();
		try {
			// Method names match exactly and case-sensitively; any other value leaves request
			// null, so the header loop throws and the caller gets an HttpException, as it also
			// does for a null header map.
			if ("GET".equals(method)) {
				// GET sends the parameters in the query string; POST, DELETE and PUT send them as
				// a UTF-8 JSON body.
				request = new HttpGet(url + "?" + param.toUrl());
				SDKLog.d(url + param.toUrl());
			} else if ("POST".equals(method)) {
				request = new HttpPost(url);

				JSONObject jsonObject = param.toJSONObject();
				((HttpPost) request).setEntity(new StringEntity(jsonObject
						.toString(), "UTF-8"));
				SDKLog.d(url + jsonObject.toString());
			} else if ("DELETE".equals(method)) {
				request = new GizHttpDelete(url);

				JSONObject jsonObject = param.toJSONObject();
				((GizHttpDelete) request).setEntity(new StringEntity(jsonObject
						.toString(), "UTF-8"));
				SDKLog.d(url + jsonObject.toString());
			} else if ("PUT".equals(method)) {
				request = new HttpPut(url);

				JSONObject jsonObject = param.toJSONObject();
				((HttpPut) request).setEntity(new StringEntity(jsonObject
						.toString(), "UTF-8"));
				SDKLog.d(url + jsonObject.toString());
			}
			for (String keyString : header.keySet()) {
				request.setHeader(keyString, header.get(keyString));
				SDKLog.d("header:"+keyString+" "+header.get(keyString));
			}

			// Registers the https scheme on port 443 with the default SSL socket factory on this
			// fresh client before the request runs.
			httpClient.getConnectionManager().getSchemeRegistry().register(
					new Scheme("https", SSLSocketFactory.getSocketFactory(),
							443));
			// The response is returned unread; the caller consumes its entity.
			response = httpClient.execute(request);
		} catch (Exception e) {
			throw new HttpException(e);
		}

		return response;
	}

	/**
	 * Request string.
	 * 
	 * @param url
	 *            the url
	 * @param param
	 *            the param
	 * @param method
	 *            the method
	 * @return the string
	 * @throws HttpException
	 *             the http exception
	 */
	public static String requestString(String url, String param, String method)
			throws HttpException {

		HttpResponse response = null;
		HttpRequestBase request = null;
		String result = "";
		httpClient = getNewHttpClient();
		try {
			// Only POST builds a request
			if ("POST".equals(method)) {
				request = new HttpPost(url);
				((HttpPost) request).setEntity(new StringEntity(param, "UTF-8"));
			}

			response = httpClient.execute(request);
			
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
			
			System.out.println(result+"result");
			try {
				// The body must be a JSON object whose status is 1: {"status":0,"message":"x"}
				// raises HttpException with the URL-encoded message and code 0, while a body that
				// is not JSON or lacks status is only logged and returned as is.
				JSONObject jsono = new JSONObject(result);
				if (jsono.getInt("status") != 1)
					throw new HttpException(CharsetHandle.toUrlEncode(jsono
							.getString("message"), "UTF-8"), jsono
							.getInt("status"));

			} catch (JSONException e) {
				Log.e(tag, e.toString());
			}

		} catch (IOException e) {
			throw new HttpException(e);
		}
		return result;

	}

	/**
	 * Gets the new http client.
	 * 
	 * @return the new http client
	 */
	static HttpClient getNewHttpClient() {
		// Each call replaces the shared httpParams and returns a new client: 20000 ms for
		// connecting and for socket reads, an 8192 byte socket buffer, redirects followed and a
		// fixed desktop browser user agent.
		httpParams = new BasicHttpParams();
			int ConectTimeout=20*1000;
			int SoTimeout = 20*1000;
			int SocketBufferSize = 8192;
			HttpConnectionParams.setConnectionTimeout(httpParams, ConectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, SoTimeout);
			HttpConnectionParams.setSocketBufferSize(httpParams, SocketBufferSize);

			HttpClientParams.setRedirecting(httpParams, true);

			String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
			HttpProtocolParams.setUserAgent(httpParams, userAgent);

			return new DefaultHttpClient(httpParams);
		
	}

	/**
	 * Upload file.
	 * 
	 * @param currentUrl
	 *            the current_url
	 * @param file
	 *            the file
	 * @return the response body on success, otherwise the status line
	 * @throws HttpException
	 *             the http exception
	 * @throws Exception
	 *             the exception
	 */
	public static String uploadFile(String currentUrl, File file)
			throws HttpException, Exception {
		if (currentUrl == null || file == null) {
			Log.e("HttpController", "upoadfile not found");
		}
		// A plain DefaultHttpClient, without the timeouts and user agent that getNewHttpClient
		// sets.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(currentUrl);
		HttpResponse response = null;
		try {

			MultipartEntity mEntity = new MultipartEntity();
			FileBody fileBody = new FileBody(file);
			// The file is sent as the single multipart part named file1.
			mEntity.addPart("file1", fileBody);
			httpPost.setEntity(mEntity);
			response = httpClient.execute(httpPost);

		} catch (Exception e) {
			throw new HttpException(e);
		}
		// Status 200 returns the response body; any other status returns the status line text,
		// such as HTTP/1.1 500 Internal Server Error.
		if (response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			Log.d("r-base.net", MessageFormat.format(
					"upload xml success! url = [{0}],file size = [{1}]",
					currentUrl, file.length()));
			return EntityUtils.toString(response.getEntity());
		}
		return response.getStatusLine().toString();

	}

	/**
	 * Copies the whole file into memory in 1024 byte reads, logs its content as text and returns a
	 * stream over the copy, so the file is already closed when the caller reads; a missing file
	 * throws FileNotFoundException to the caller.
	 */
	public static InputStream getInputStreamFromFile(String filePath, Context con)
			throws Exception{
		Log.i("home", filePath);
		File configFile = new File(filePath);
		ByteArrayInputStream config;
		FileInputStream inputStream = new FileInputStream(configFile);
		byte[] buffer = new byte[1024];
		int hasRead = 0;
		ByteArrayOutputStream array = new ByteArrayOutputStream();
		while ((hasRead = inputStream.read(buffer)) != -1) {
			array.write(buffer, 0, hasRead);
		}
		byte[] bag = array.toByteArray();
		Log.i("home", new String(bag));
		config = new ByteArrayInputStream(bag);
		array.close();
		inputStream.close();
		return config;
	}
	
	
	
	/**
	 * 通过http协议下载文件
	 * 
	 * @param uri 文件url地址
	 * @return 文件数据
	 */
	public static byte[] download(String uri){
		// Any failure prints the stack trace and returns null; finally shuts down this client's
		// connections either way.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			
			HttpGet get = new HttpGet(uri);
			HttpResponse response = httpClient.execute(get);
			InputStream inputStream = response.getEntity().getContent();
			int readBytes = 0;
			byte buffer[] = new byte[1024];
			byte[] result = new byte[0];
			while ((readBytes = inputStream.read(buffer)) != -1) {
				// A short read appends only readBytes bytes, so 300 bytes read into the 1024 byte
				// buffer add 300, not the leftover tail; each append copies all data so far into a
				// new array.
				if (readBytes<buffer.length) {
					byte[] bufferFinish = new byte[readBytes];
					System.arraycopy(buffer, 0, bufferFinish, 0, readBytes);
					result = byteMerger(result, bufferFinish);
				}else {
					result = byteMerger(result, buffer);
				}
			}
			inputStream.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();		
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Returns a new array of byte_1 followed by byte_2, so lengths 3 and 2 give 5; a null argument
	 * throws NullPointerException.
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2){  
	        byte[] byte_3 = new byte[byte_1.length+byte_2.length];  
	        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);  
	        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);  
	        return byte_3;  
	}  
}
