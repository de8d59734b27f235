/*
 * Returns fixed SDK configuration values by key through one static lookup, with two keys resolved
 * from the device at call time. getValue checks the key against each constant in turn; the
 * constants are distinct, so at most one branch assigns, and any other key yields the empty
 * string. The device id key builds a new DeviceUuidFactory on each call and the instance id key
 * reads the stored "instanceId" entry through SharedPreferUtil, so only these two use the Context.
 */
package cn.valrerex.sdk.common.config;

import android.content.Context;

import cn.valrerex.sdk.common.util.DeviceUuidFactory;
import cn.valrerex.sdk.common.util.SharedPreferUtil;

import java.util.UUID;

public class MetaData {
	public static final String SUNNY_SCD_CHANNEL_ID = "SUNNY_SCD_CHANNEL_ID";
	public static final String SUNNY_CHANNEL_ID = "SUNNY_CHANNEL_ID";
	public static final String VALREREX_CLIENT_ID = "VALREREX_CLIENT_ID";
	public static final String VALREREX_DEBUG_MODE = "VALREREX_DEBUG_MODE";
	public static final String VALREREX_SDK_NAME = "VALREREX_SDK_NAME";
	public static final String VALREREX_SDK_VERSION = "VALREREX_SDK_VERSION";
	public static final String SALES_VERSION = "SALES_VERSION";
	public static final String VALREREX_DEVICE_ID = "VALREREX_DEVICE_ID";
	public static final String VALREREX_DEVICE_TYPE = "VALREREX_DEVICE_TYPE";
	public static final String VALREREX_INSTANCE_ID = "VALREREX_INSTANCE_ID";
	
	public static String getValue(Context context, String key) {
		String result = "";
		if (SUNNY_SCD_CHANNEL_ID.equals(key)) {
			result = "no";
		}
		if (VALREREX_DEBUG_MODE.equals(key)) {
			result = "false";
		}
		if (VALREREX_CLIENT_ID.equals(key)) {
			result = "YOUR_VALREREX_CLIENT_ID";
		}
		if (SUNNY_CHANNEL_ID.equals(key)) {
			result = "YOUR_SUNNY_CHANNEL_ID";
		}
		if (VALREREX_SDK_NAME.equals(key)) {
			result = "parnter";
		}
		if (VALREREX_SDK_VERSION.equals(key)) {
			result = "1.6";
		}
		if (VALREREX_DEVICE_ID.equals(key)) {
			 UUID uuid = new DeviceUuidFactory(context).getDeviceUuid();
			 result = uuid.toString();
		}
		if (VALREREX_DEVICE_TYPE.equals(key)) {
			result = "ANDROID";
		}
		if (VALREREX_INSTANCE_ID.equals(key)) {
			result = SharedPreferUtil.read(context, "instanceId");
		}
		if (SALES_VERSION.equals(key)) {
			result = "v1.3*";
		}
		// Trimming happens after every branch, so a stored instance id with surrounding spaces
		// comes back without them.
		return result.trim();
	}
}
