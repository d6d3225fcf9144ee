/*
 * The single dispatch point between native code and Java modules. Modules register under a name,
 * and RequestChannel looks one up and hands it the function, args and callback. executeAyncMethod
 * posts a reply to the handler set by Start. The module map is guarded by its own lock, and
 * lifecycle calls iterate a copied array, so a registration during them does not disturb the loop.
 */
package talravia.export;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes native code's calls to the registered modules by name, and their asynchronous replies
 * back through the handler given to Start (message what == 1000 with a ResponseArgs).
 */
public class ChannelExport {
	private static final String TAG = ChannelExport.class.getSimpleName();
	public static final int MSG_RESPONSE = 1000;
	private static volatile ChannelExport msChannelExport = null;
	private Map<String, Module> mModules = new HashMap<String, Module>();
	private Handler mHandler = null;

	public static ChannelExport SharedChannelExport() {
		if (msChannelExport == null) {
			synchronized (ChannelExport.class) {
				if (msChannelExport == null) {
					msChannelExport = new ChannelExport();
				}
			}
		}
		return msChannelExport;
	}

	public void Start(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public void RegisterModule(String name, Module module) {
		synchronized (mModules) {
			mModules.put(name, module);
		}
	}

	public String RequestChannel(String module, String function, String args, String callback) {
		Module m;
		synchronized (mModules) {
			m = mModules.get(module);
		}
		if (m == null) {
			Log.e(TAG, "module:" + module + " is not registered.");
			// An unknown module is answered with an empty string rather than null.
			return "";
		}
		return m.Execute(function, args, callback);
	}

	public void executeAyncMethod(String callback, String args) {
		// A reply sent before Start has set a handler is logged and lost, not queued.
		if (mHandler == null) {
			Log.i(TAG, "no handler, reply dropped: " + callback + "<---" + args);
			return;
		}
		// Sending through the handler moves the reply from the worker thread that produced it onto
		// the handler's looper thread.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_RESPONSE, new ResponseArgs(callback, args)));
	}

	public void onResume(Activity activity) {
		for (Module m : modules()) {
			m.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		for (Module m : modules()) {
			m.onPause(activity);
		}
	}

	public void onDestroy() {
		for (Module m : modules()) {
			m.onDestroy();
		}
	}

	private Module[] modules() {
		synchronized (mModules) {
			return mModules.values().toArray(new Module[0]);
		}
	}
}
