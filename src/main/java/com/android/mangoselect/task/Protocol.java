/*
 * Sends HTTP requests with HttpURLConnection and returns the whole response body as UTF-8 text.
 * loadUrl sends a GET; postRequestJsonData encodes its pairs as a form body and posts it. Both go
 * through request, which first rewrites the address with serverUrl. Every failure comes back as
 * null instead of an exception, so callers have to check for null.
 */
package com.android.mangoselect.task;

import com.android.mangoselect.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求。系统属性 kdcms.server（如 http://127.0.0.1:8080）设置时，替换每个地址的协议、主机和端口。
 */
public class Protocol {
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds: 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;

	/** GET 请求，返回 UTF-8 文本；请求失败返回 null */
	public static String loadUrl(String url) {
		return request(url, null);
	}

	/** 以表单 POST 参数，返回 UTF-8 文本；请求失败返回 null */
	public static String postRequestJsonData(String url, List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				// '&' goes only between pairs, so two pairs give a=1&b=2.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// An empty list of params still sends a POST with an empty body, because form is "" and
		// not null.
		return request(url, form.toString());
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null form means GET; any non-null form, even an empty one, makes the request a
			// POST.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws here for status codes of 400 and above, so error responses
			// also end in the null return below.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Debug.e("request failed: " + url + " " + e);
			return null;
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String serverUrl(String url) throws Exception {
		String server = System.getProperty("kdcms.server");
		// When the property is unset or empty, the address is used unchanged.
		if (server == null || server.length() == 0) {
			return url;
		}
		URL u = new URL(url);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// getFile keeps the path and query and drops the protocol, host and port, so the result is
		// the server value without its trailing slash followed by something like /a/b.php?op=1.
		return server + u.getFile();
	}
}
