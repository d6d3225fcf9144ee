package talravia.export;

/**
 * One function of a module, called with the args and callback that native code passed.
 */
public interface Method {
	/**
	 * Returns the synchronous answer. An asynchronous reply goes through
	 * ChannelExport.executeAyncMethod.
	 */
	public String Execute(String params, String callback);
}
