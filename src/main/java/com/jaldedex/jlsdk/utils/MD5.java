package com.jaldedex.jlsdk.utils;

import com.jaldedex.jlsdk.SDKManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the signed GET URLs of the account server: the fields sorted by key as key=value joined
 * with '&' (null as empty), signed with the MD5 of that text followed by the app key.
 */
public class MD5 {
	/** The account server's address. */
	public static String SERVER_URL = "http://sdk.publisher.example/api";

	public static String createSign(HashMap<String, String> map) {
		return sign(map, "");
	}

	/** As createSign, with the image's Base64 text signed after the fields. */
	public static String ImageSign(HashMap<String, String> map, String image) {
		return sign(map, image);
	}

	private static String sign(HashMap<String, String> map, String signedAfter) {
		StringBuilder text = new StringBuilder();
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> field : new TreeMap<String, String>(map).entrySet()) {
				String value = field.getValue() == null ? "" : field.getValue();
				text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(value);
				query.append(field.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String key = SDKManager.getAppInfo().getAppKey();
		return SERVER_URL + "?" + query + "sign=" + md5(text + signedAfter + key);
	}

	/** Lowercase hex MD5 of the text's UTF-8 bytes. */
	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
