/*
 * Holds the API endpoint strings and a mutable static PlayUrl field that callers share.
 */
package com.android.mangoselect.utils;

public class UtilUrl {
	public static String PlayUrl;
	/**首页网络加载URL*/
	public static final String APIURL = "http://203.0.113.1/kdcms/api.php?op=index&catid=117";
	public static final String ALLURL = "http://203.0.113.1/kdcms/api.php?";
}
