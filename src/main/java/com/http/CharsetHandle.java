package com.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Character set helpers for HttpController.
 */
public class CharsetHandle {

	private static final String tag = "CharsetHandle";

	private CharsetHandle() {
	}

	/**
	 * URL-encodes text in the given charset ("a b&c" gives "a+b%26c"). A null text gives "";
	 * an unknown charset is logged and the text comes back unchanged.
	 */
	public static String toUrlEncode(String text, String charset) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, charset);
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, "unsupported charset " + charset);
			return text;
		}
	}
}
