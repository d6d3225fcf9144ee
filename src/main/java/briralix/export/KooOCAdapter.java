/*
 * Exposes the KooOC singleton to the module system under the name "briralix", forwarding start,
 * command and lifecycle calls to it.
 */
package briralix.export;

import android.app.Activity;
import android.content.Context;

import briralix.core.KooOC;

public class KooOCAdapter extends talravia.export.Module {
	
	public KooOCAdapter() {
		super(null, "briralix");
	}
	
	public void Start(Context context) {
		KooOC.getInstance().Init(context);
	}

	@Override
	public String Execute(String method, String params, String callback) {
		// The handler's result is dropped, so callers always get an empty string.
		KooOC.getInstance().onEvent(method, params, callback);
		return "";
	}
	
	public void onResume(Activity activity) {
		KooOC.getInstance().onResume(activity);
		super.onResume(activity);
	}
	
	public void onPause(Activity activity) {
		KooOC.getInstance().onPause(activity);
		super.onPause(activity);
	}

	@Override
	public String GetModuleName() {
		return "briralix";
	}
	
}
