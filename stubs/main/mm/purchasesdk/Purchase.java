/*
 * Stand-in for the MM billing SDK: no billing service is reached. Every order is answered unpaid
 * through onBillingFinish; only a test's own call to answerNextOrderPaid makes the next order paid.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int ORDER_OK = 102;
	public static final int BILL_FAILED = 401;
	private static final Purchase sPurchase = new Purchase();
	private int mNextCode = BILL_FAILED;

	public static Purchase getInstance() {
		return sPurchase;
	}

	public void setAppInfo(String appId, String appKey, int skinMode) {
	}

	/**
	 * Never calls onInitFinish, unlike the MM SDK.
	 */
	public void init(Context context, OnPurchaseListener listener) {
	}

	/** For tests only: the next order is answered paid. */
	public void answerNextOrderPaid() {
		mNextCode = ORDER_OK;
	}

	public void order(Context context, String payCode, int count, String extendInfo, boolean nextCycle,
			OnPurchaseListener listener) {
		int code = mNextCode;
		mNextCode = BILL_FAILED;
		Log.i("Purchase", "order " + payCode + " x" + count + " [" + extendInfo + "] -> " + code);
		listener.onBillingFinish(code, new HashMap());
	}
}
