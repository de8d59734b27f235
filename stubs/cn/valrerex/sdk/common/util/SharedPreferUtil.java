/* Stand-in for the billing and sign-in SDK (see README): reads a string setting of the SDK, "" when missing. */
package cn.valrerex.sdk.common.util;

import android.content.Context;

public class SharedPreferUtil {
	private static final String PREFS_FILE = "valrerex_sdk";

	public static String read(Context context, String key) {
		String value = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString(key, "");
		return value == null ? "" : value;
	}
}
