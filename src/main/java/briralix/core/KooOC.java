/*
 * Routes named string commands to handler objects kept in a map keyed by lower-case name. The
 * singleton is built once through double-checked locking and must receive a Context through Init
 * before dispatch. Its one registered command passes that Context and the caller's callback to
 * KooOCService.
 */
package briralix.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import talravia.export.Method;

import briralix.service.KooOCService;

public class KooOC {
	private static final String TAG = KooOC.class.getSimpleName();
	private Map<String, Method> mMethod = null;
	private Context mContext;
	private String mCallback;
	
	public KooOC() {
		if (mMethod == null) {
			mMethod = new HashMap<String, Method>();
		}
		mMethod.put("updateconfigparams", new UpdateConfigParams());
	}
	
	public static volatile KooOC mKooOC;
	
	public static KooOC getInstance() {
		if(mKooOC == null){
			synchronized (KooOC.class) {
				if(mKooOC == null)
					mKooOC = new KooOC();
			}
		}
		return mKooOC;
	}
	
	public void Init(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns null when the name is null, empty or unregistered. Matching ignores case, so
	 * "UpdateConfigParams" and "updateconfigparams" both reach the same handler.
	 */
	public String onEvent(String function, String params, String callback) {
		mCallback = callback;
		if (function == null || function.equals("")) {
			Log.e(TAG, "Operator function addess is null or value is null");
			return null;
		}
		Method m = mMethod.get(function.toLowerCase());
		if (m == null) {
			Log.e(TAG, "Operator method is null ----->" + function);
			return null;
		}
		return m.Execute(params, callback);
	}
	
	public void onResume(Activity activity) {
		
	}
	
	public void onPause(Activity activity) {
		
	}
	
	public void onDestroy() {
		
	}
	
	public class UpdateConfigParams implements Method {

		@Override
		public String Execute(String params, String callback) {
			// Relies on mContext having been set by Init. The caller always receives an empty
			// string.
			mCallback = callback;
			KooOCService.getBriraLix(mContext, mCallback);
			return "";
		}
	}
}
