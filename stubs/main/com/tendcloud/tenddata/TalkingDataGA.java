/*
 * Stand-in for the TalkingData game analytics SDK: nothing is sent; each call is kept in CALLS
 * and logged.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	static void record(String call, Object... args) {
		String entry = call + Arrays.toString(args);
		CALLS.add(entry);
		Log.i("TalkingData", entry);
	}

	/**
	 * The context is ignored and no SDK session starts; only appId and channelId are recorded.
	 */
	public static void init(Context context, String appId, String channelId) {
		record("init", appId, channelId);
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void onResume(Activity activity) {
		record("onResume", activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		record("onPause", activity.getClass().getSimpleName());
	}

	public static void onEvent(String eventId, Map<String, Object> params) {
		record("onEvent", eventId, params);
	}
}
