package com.jaldara.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Process-wide configuration: the app's settings (stored in preferences at once) and the device and
 * app properties that requests send. {@link #init} may be called again and again, with any source
 * tag; the first call with a context loads everything.
 */
public class MzwConfig {

	public static final String SRC_MZW = "mzw";

	public static final String SOURCE = "gamehelper";

	private static final String PREFERENCES = "mzw_config";

	private static MzwConfig instance;

	private SharedPreferences preferences;

	private final java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();

	private MzwConfig() {
	}

	public static synchronized MzwConfig getInstance() {
		if (instance == null) {
			instance = new MzwConfig();
		}
		return instance;
	}

	/**
	 * Only the first call with a non-null context does anything. Later calls keep what was loaded,
	 * and src is not read here.
	 */
	public synchronized void init(Context context, String src) {
		if (preferences != null || context == null) {
			return;
		}
		// Prefers the application context and falls back to the given one when there is none.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		preferences = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		properties.put("brand", Build.BRAND);
		properties.put("model", Build.MODEL);
		properties.put("sysversion", Build.VERSION.RELEASE);
		properties.put("cpu", Build.CPU_ABI);
		properties.put("density", app.getResources().getDisplayMetrics().densityDpi);
		// Stays empty when the package is not found or has no versionName.
		String version = "";
		try {
			version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		properties.put("mzwversion", version == null ? "" : version);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Counts sensors of every type, and is 0 when the sensor service is unavailable.
		properties.put("sensor", sensors == null ? 0 : sensors.getSensorList(Sensor.TYPE_ALL).size());
		properties.put("camera", app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? 1 : 0);
	}

	/** A setting's stored value (its default when never saved), or a device or app property. */
	public Object getValue(String key) {
		// A setting's key is checked before any property. Before init, a setting reads as its
		// default.
		for (ConfigConstants setting : ConfigConstants.values()) {
			if (setting.getKey().equals(key)) {
				return preferences == null ? setting.getDefaultValue()
						: preferences.getBoolean(key, setting.getDefaultValue());
			}
		}
		// Null for an unknown key, and for every property before init.
		return properties.get(key);
	}

	/**
	 * Does nothing before init. commit writes before it returns.
	 */
	public void saveValue(String key, boolean value) {
		if (preferences != null) {
			preferences.edit().putBoolean(key, value).commit();
		}
	}
}
