/*
 * Base for the modules ChannelExport dispatches to. A subclass fills the function map with
 * Register and consults it with FindMethod in its own Execute; the lifecycle hooks are empty until
 * overridden. Names are lower-cased both on register and on lookup, so "onBegin" and "onbegin"
 * find the same Method, and a null function finds nothing.
 */
package talravia.export;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A module that native code reaches through ChannelExport by its name.
 */
public abstract class Module {
	protected Context mContext = null;
	private String mName = null;
	private Map<String, Method> mMethods = new HashMap<String, Method>();

	public Module(Context context, String name) {
		mContext = context;
		mName = name;
	}

	public String GetModuleName() {
		return mName;
	}

	public void Register(String function, Method method) {
		mMethods.put(function.toLowerCase(), method);
	}

	public Method FindMethod(String function) {
		return function == null ? null : mMethods.get(function.toLowerCase());
	}

	public abstract String Execute(String method, String params, String callback);

	public void onResume(Activity activity) {

	}

	public void onPause(Activity activity) {

	}

	public void onDestroy() {

	}
}
