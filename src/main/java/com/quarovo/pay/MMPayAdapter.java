/*
 * Adapts the purchase SDK to the PayBase contract. Init gets the Purchase singleton, sets the app
 * id and key and initialises it with an IAPListener. Pay looks up the MMPayInfoArgs registered for
 * a point id, keeps it in infoArgs and places an order with its payId and the string from
 * formatOrderInfo4. The SDK answers through IAPListener.onBillingFinish, which reports success or
 * failure to mPayCallBack using the money of the infoArgs that Pay stored last. Init must run
 * before Pay, because purchase is assigned only there.
 */
package com.quarovo.pay;

import android.util.Log;

import java.util.HashMap;

import kooframework.core.KooSysInfo;

import talravia.core.pay.PayBase;
import talravia.core.pay.PayCallBackListener;
import talravia.core.pay.PayInfoArgs;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMPayAdapter extends PayBase
{
	private static final String TAG = MMPayAdapter.class.getSimpleName();
	private Purchase purchase;
	private String appId;
	private String appKey;
	private String sdkName = "MM";
	private MMPayInfoArgs infoArgs ;

	public MMPayAdapter(String appid, String appkey)
	{
		appId = appid;
		appKey = appkey;
	}

	public static class MMPayInfoArgs extends PayInfoArgs
	{

		private String payId;

		public MMPayInfoArgs(String pointid, String money, String payId)
		{
			super(pointid, money);
			this.payId = payId;
		}

	}

	@Override
	public Boolean Pay(String pointid)
	{
		// Entries looked up here must be MMPayInfoArgs, since any other PayInfoArgs subclass makes
		// this cast throw ClassCastException.
		infoArgs = (MMPayInfoArgs) mPayArgsMap.get(pointid);
		
		if (infoArgs != null)
		{
			purchase.order(mContext, infoArgs.payId, 1, formatOrderInfo4(),true, new IAPListener());
		}
		else
		{
			Log.e(TAG," can't find PayInfoArgs by id :" + pointid);
		}
		
		// Returns true whether or not the point id was found.
		return true;
	}

	@Override
	public Boolean Init()
	{
		purchase = Purchase.getInstance();
		try
		{
			purchase.setAppInfo(appId, appKey, 2);
			purchase.init(mContext, new IAPListener());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public String formatOrderInfo4()
	{
		// Joins the game id, a 0, two empty fields and the channel id with commas, then pads with
		// commas to 16 characters; for example, game id "12" and channel "ab" give "12,0,,,ab" (9
		// characters) plus 7 commas.
		StringBuffer extendInfo = new StringBuffer();
		extendInfo.append(KooSysInfo.GetGameID(mContext, "GAME_ID"));
		extendInfo.append(',');
		extendInfo.append(0);
		extendInfo.append(',');
		extendInfo.append(',');
		extendInfo.append(',');
		extendInfo.append(KooSysInfo.GetChannelID(mContext, "TD_CHANNEL_ID"));

		// pad with commas to at least 16 characters
		while (extendInfo != null && extendInfo.length() < 16)
		{
			extendInfo.append(',');
		}

		return extendInfo.toString();
	}

	private class IAPListener implements OnPurchaseListener
	{

		@Override
		public void onAfterApply()
		{
		}

		@Override
		public void onAfterDownload()
		{

		}

		@Override
		public void onBeforeApply()
		{

		}

		@Override
		public void onBeforeDownload()
		{

		}

		/************************************************************************/
		/* Billing */
		/************************************************************************/
		@Override
		public void onBillingFinish(final int code, HashMap arg1)
		{

			// Codes 102, 104 and 1001 report success with one message and 242 reports success with
			// another; any other code reports failure and logs the code.
			switch (code)
			{
				case 102:
				case 104:
				case 1001:
					mPayCallBack.HandlePayResult(sdkName, infoArgs.money, PayCallBackListener.RESULT_SUCCESS, "支付成功");
					break;
				case 242:
					mPayCallBack.HandlePayResult(sdkName, infoArgs.money, PayCallBackListener.RESULT_SUCCESS, "道具已发");
					break;
				default:
					mPayCallBack.HandlePayResult(sdkName, infoArgs.money, PayCallBackListener.RESULT_FAILED, "支付失败");
					Log.e(TAG, "支付失败 :错误代码-> " + code);
					break;
			}
		}

		@Override
		public void onInitFinish(int code)
		{
		}

		@Override
		public void onQueryFinish(int code, HashMap arg1)
		{
		}

		@Override
		public void onUnsubscribeFinish(int code)
		{
		}
	}
}
