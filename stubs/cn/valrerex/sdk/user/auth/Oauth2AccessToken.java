/* Stand-in for the billing and sign-in SDK (see README): a signed-in user's token. */
package cn.valrerex.sdk.user.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String userId;
	private String token;
	private String usernum;
	/** Expiry in epoch millis; 0 means none recorded (e.g. restored through the setters), which counts as not expired. */
	private long expiresTime;

	/** Reads the Bundle authorize hands over: "userId", "usernum", "access_token", "expires_in" (seconds, as text). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values == null) {
			return t;
		}
		t.userId = values.getString("userId", "");
		t.usernum = values.getString("usernum", "");
		t.token = values.getString("access_token", "");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUsernum() {
		return usernum;
	}
}
