package com.jaldedex.jlsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The SDK's saved settings and login, as text in one SharedPreferences file.
 */
public class SPUtils {
	private static final String FILE_NAME = "jlsdk";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** Stores the value's text under key; a null value removes the key. */
	public static void put(Context context, String key, Object object) {
		preferences(context).edit()
				.putString(key, object == null ? null : object.toString()).apply();
	}

	public static Map<String, ?> getAll(Context context) {
		return preferences(context).getAll();
	}
}
