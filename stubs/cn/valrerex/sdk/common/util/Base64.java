/* Stand-in for the billing and sign-in SDK (see README): Base64 without line breaks, on android.util.Base64. */
package cn.valrerex.sdk.common.util;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}
