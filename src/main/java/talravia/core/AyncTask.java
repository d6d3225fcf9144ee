package talravia.core;

import talravia.export.Method;

/**
 * Runs one module method with its params and callback, off the UI thread.
 */
public class AyncTask implements Runnable {
	private Method mMethod;
	private String mParams;
	private String mCallback;

	public AyncTask(Method method, String params, String callback) {
		mMethod = method;
		mParams = params;
		mCallback = callback;
	}

	@Override
	public void run() {
		// Execute's return value is discarded; replies go through ChannelExport.
		mMethod.Execute(mParams, mCallback);
	}
}
