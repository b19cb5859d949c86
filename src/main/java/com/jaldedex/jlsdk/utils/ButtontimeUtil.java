package com.jaldedex.jlsdk.utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.jaldedex.jlsdk.R;

public class ButtontimeUtil {
	/** Long.MIN_VALUE until the first click. */
	private static long lastClickTime = Long.MIN_VALUE;

	/** True when called again within a second of the last call that returned false. */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long sinceLast = time - lastClickTime;
		if (lastClickTime != Long.MIN_VALUE && 0 < sinceLast && sinceLast < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** False, with a toast, when the typed text holds a blank or a character outside printable ASCII. */
	public static boolean isValidInput(String text, Context context) {
		for (char c : text.toCharArray()) {
			if (c <= ' ' || c > '~') {
				Toast.makeText(context, R.string.ACCOUNT_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
}
