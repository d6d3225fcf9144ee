/*
 * Extends KooCocos2dx with a payment adapter and several reporting modules. onCreate registers
 * modules with ChannelExport, starts RalvoZoAdapter, then starts an MMPayAdapter with the InfoArgs
 * table and a listener. A purchase begins when the inherited static pay calls _pay, which posts
 * the point id to mPayHandler so that payMethod runs on the handler's thread. The result returns
 * through HandlePayResult, goes to native payCB on the GL thread with a toast, and is reported as
 * JSON by payDataUp. mPropId, the point of the purchase in progress, is shared across these steps.
 */
package com.sydarex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quarovo.koococos2dx.KooCocos2dx;
import com.quarovo.pay.MMPayAdapter;

import kooframework.core.KooSysInfo;

import talravia.core.KooExchangeAdapter;
import talravia.core.RalvoZoAdapter;
import talravia.core.pay.PayBase;
import talravia.core.pay.PayCallBackListener;
import talravia.export.ChannelExport;

import briralix.export.KooOCAdapter;

import midalio.export.MidaLioAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorActivity extends KooCocos2dx {

	/**
	 * Latest point id. The result and the report use this value, not an id that comes back from
	 * the pay SDK.
	 */
	private String mPropId = null;
	private final static int MSG_PAYCHID = 1;
	private final static int SHOW_TOAST = 2;

	private PayBase payBase = null;

	/**
	 * Static fields that HandlePayResult fills before payCallBack and that payDataUp reads. They
	 * keep these defaults until the first result arrives.
	 */
	private static String mMoney = "0";
	private static String sdkName = "-1";
	private static String sdkMethod = "sms";

	/**
	 * Copies the SDK name and money first, so the payDataUp called from payCallBack reports them.
	 */
	final PayCallBackListener callback = new PayCallBackListener() {
		@Override
		public Boolean HandlePayResult(String PaySDK, String money, int Result,
				String Exts) {
			mMoney = money;
			sdkName = PaySDK;
			sdkMethod = "sms";
			payCallBack(mPropId, Result, Exts);
			return null;
		}
	};

	/**
	 * Created with the activity, so messages run on the thread that built it. MSG_PAYCHID starts a
	 * payment and SHOW_TOAST shows msg.obj.
	 */
	private Handler mPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAYCHID:
				String pointid = (String) msg.obj;
				payMethod(pointid);
				break;
			case SHOW_TOAST:
				String exts = (String) msg.obj;
				Toast.makeText(MotorActivity.this, exts, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ralvoZoUP();
		payBase = new MMPayAdapter("300008870004",
				"094FB692CFED5639FB943DA83D722417");
		// Results from this adapter come back through the callback listener above.
		payBase.Start(this, InfoArgs.mmInfoArgs, callback);
	}

	private void ralvoZoUP() {

		KooOCAdapter ocAdapter = new KooOCAdapter();
		ChannelExport.SharedChannelExport().RegisterModule(
				ocAdapter.GetModuleName(), ocAdapter);
		ocAdapter.Start(this);

		MidaLioAdapter midaLioAdapter = new MidaLioAdapter();
		midaLioAdapter.Start(this,
				KooSysInfo.GetMetaDataString(this, "TD_APP_ID"),
				KooSysInfo.GetChannelID(this, "TD_CHANNEL_ID"));
		ChannelExport.SharedChannelExport().RegisterModule(
				midaLioAdapter.GetModuleName(), midaLioAdapter);

		KooExchangeAdapter exchangeAdapter = new KooExchangeAdapter();
		// The KooSysInfo getters read device identifiers and the metadata keys that are passed to
		// them.
		exchangeAdapter.Start(KooSysInfo.getIMEI(this),
				KooSysInfo.GetGameID(this, "GAME_ID"),
				KooSysInfo.GetChannelID(this, "TD_CHANNEL_ID"),
				KooSysInfo.GameVersion(this));
		ChannelExport.SharedChannelExport().RegisterModule(
				exchangeAdapter.GetModuleName(), exchangeAdapter);

		RalvoZoAdapter.SharedRalvoZoAdapter().Start(this,
				KooSysInfo.GetGameID(this, "GAME_ID"),
				KooSysInfo.GameVersion(this),
				KooSysInfo.GetChannelID(this, "TD_CHANNEL_ID"),
				KooSysInfo.getIMEI(this), KooSysInfo.getIMSI(this));

		// Reports a login with fixed arguments straight after RalvoZoAdapter starts.
		RalvoZoAdapter.SharedRalvoZoAdapter().onLogin("-1", "other", "sp");
	}

	private void payCallBack(final String point, final int Result,
			final String Exts) {

		// RESULT_FAILED maps to payCB(false) and RESULT_SUCCESS to payCB(true), each with a toast
		// of Exts. Any other code skips both but is still reported by payDataUp.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// 0: 支付失败, 1: 支付成功
				switch (Result) {
				case PayCallBackListener.RESULT_FAILED:
					payCB(point, false, Exts);
					showToast(Exts);
					break;
				case PayCallBackListener.RESULT_SUCCESS:
					payCB(point, true, Exts);
					showToast(Exts);
					break;
				default:
					break;
				}
			}
		});
		// Runs at once on the calling thread, not after the GL runnable. Result becomes a string,
		// so 1 becomes "1".
		payDataUp(Result + "");
	}

	private void payDataUp(String payResult) {

		// Builds one flat JSON object with five fields and sends it as text to
		// RalvoZoAdapter.onPay. On a JSONException nothing is sent.
		JSONObject PayData = new JSONObject();
		try {
			PayData.put("payResult", payResult);
			PayData.put("pointInfo", mPropId);
			PayData.put("price", mMoney);
			PayData.put("payUse", sdkName);
			PayData.put("payMethod", sdkMethod);

			RalvoZoAdapter.SharedRalvoZoAdapter().onPay(PayData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showToast(String str) {
		// Goes through mPayHandler because payCallBack's runnable runs on the GL thread, while the
		// toast is shown on the handler's thread.
		Message msg = mPayHandler.obtainMessage();
		msg.obj = str;
		msg.what = SHOW_TOAST;
		mPayHandler.sendMessage(msg);
	}

	public void payMethod(String point) {
		// Stored before paying so the listener's result and payDataUp refer to this point.
		mPropId = point;
		Log.v("mini", "payMethod:" + point);
		if (payBase != null) {
			payBase.Pay(mPropId);
		} else {
			// Without an adapter, the failure path runs at once with the same toast and report.
			// The money and SDK fields keep their previous values.
			payCallBack(mPropId, PayCallBackListener.RESULT_FAILED, "支付失败");
		}
	}

	@Override
	public void _pay(String pointid) {
		// The static pay may be called from any thread. This message moves payMethod onto
		// mPayHandler's thread.
		Message msg = mPayHandler.obtainMessage();
		msg.obj = pointid;
		msg.what = MSG_PAYCHID;
		mPayHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChannelExport.SharedChannelExport().onDestroy();

		if (payBase != null) {
			payBase.onDestroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelExport.SharedChannelExport().onResume(this);

		if (payBase != null) {
			payBase.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelExport.SharedChannelExport().onPause(this);
		if (payBase != null) {
			payBase.onPause();
		}
	}

	static {
		// Loads the native library when the class loads, before native methods such as
		// ResponseChannel or payCB can be called.
		System.loadLibrary("cocos2dcpp");
	}

}
