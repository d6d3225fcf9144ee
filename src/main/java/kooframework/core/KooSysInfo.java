/*
 * Reads the app's own manifest meta-data and package info through PackageManager, and the device
 * and subscriber ids through TelephonyManager. Each lookup that throws NameNotFoundException logs
 * it and returns null. A caller therefore gets null both for a missing key and for a failed
 * lookup. GetGameID and GetChannelID are GetMetaDataString under whatever key the caller passes.
 */
package kooframework.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * The game's ids from the manifest's meta-data, its package version, and the phone's ids.
 */
public class KooSysInfo {
	private static final String TAG = KooSysInfo.class.getSimpleName();

	public static String GetMetaDataString(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data. Any value is turned into
			// text with String.valueOf, so an integer 1001 comes back as "1001".
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "meta-data " + key + ": " + e.getMessage());
			return null;
		}
	}

	public static String GetGameID(Context context, String key) {
		return GetMetaDataString(context, key);
	}

	public static String GetChannelID(Context context, String key) {
		return GetMetaDataString(context, key);
	}

	/** The package's version code. */
	public static String GameVersion(Context context) {
		PackageInfo info = packageInfo(context);
		// versionCode is an int and is returned as its decimal text, for example 3 becomes "3".
		return info == null ? null : String.valueOf(info.versionCode);
	}

	/** The package's version name. */
	public static String GetVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? null : info.versionName;
	}

	public static String getIMEI(Context context) {
		return telephony(context).getDeviceId();
	}

	public static String getIMSI(Context context) {
		return telephony(context).getSubscriberId();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "version: " + e.getMessage());
			return null;
		}
	}
}
