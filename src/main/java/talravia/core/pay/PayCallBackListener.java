/*
 * Contract through which a payment channel reports an outcome: an SDK name, an amount,
 * RESULT_SUCCESS or RESULT_FAILED, and a message.
 */
package talravia.core.pay;

public abstract class PayCallBackListener {
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILED = 0;
	
	public static final String PAY_CANCEL = "取消支付";
	public static final String PAY_SUCCESS = "支付成功";
	public static final String PAY_FAILED = "支付失败";
	public static final String PAY_INTERNET_ERROR = "请检查网络";
	
	/**
	 * Surrounding spaces let text be joined on both sides when a pay id has no PayInfoArgs entry.
	 */
	public static final String PAY_ERR_TYPE_PAYINFOARGS = " can't find PayInfoArgs by id ";
	
	public abstract Boolean HandlePayResult(String paySDK, String money, int resultType, String resultMsg);
}
