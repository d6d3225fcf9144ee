package talravia.export;

/**
 * A reply on its way back to native code: the callback it answers and its args.
 */
public class ResponseArgs {
	private String mCallBack;
	private String mArgs;

	/**
	 * Built by executeAyncMethod and carried as the message's obj.
	 */
	public ResponseArgs(String callback, String args) {
		mCallBack = callback;
		mArgs = args;
	}

	public String getCallBack() {
		return mCallBack;
	}

	public String getArgs() {
		return mArgs;
	}
}
