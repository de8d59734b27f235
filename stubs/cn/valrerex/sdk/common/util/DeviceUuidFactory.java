/* Stand-in for the billing and sign-in SDK (see README): one random UUID per install, kept in SharedPreferences. */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUuidFactory {
	private static final String PREFS_FILE = "valrerex_device_id";
	private static final String PREFS_KEY = "device_id";

	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String stored = prefs.getString(PREFS_KEY, null);
			UUID id = stored == null ? null : UUID.fromString(stored);
			if (id == null) {
				id = UUID.randomUUID();
				prefs.edit().putString(PREFS_KEY, id.toString()).commit();
			}
			uuid = id;
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
