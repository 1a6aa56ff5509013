package com.http;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters for HttpController, kept in insertion order. GET sends them as a query
 * string (toUrl), the other methods as a JSON object body (toJSONObject).
 */
public class HttpParameters extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * The parameters as "key=value&key2=value2", keys and values URL-encoded in UTF-8; "" when
	 * there are none. A null value is sent as an empty one.
	 */
	public String toUrl() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(CharsetHandle.toUrlEncode(entry.getKey(), "UTF-8"))
					.append('=')
					.append(CharsetHandle.toUrlEncode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * The parameters as a JSON object of strings.
	 */
	public JSONObject toJSONObject() {
		return new JSONObject(this);
	}
}
