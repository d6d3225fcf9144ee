/*
 * Wires data reporting together. Start opens the database, builds the common record from the game
 * and phone ids, and starts an UpLoadManger with that record and the current network type. onLogin
 * and onPay wrap each event in a record built on the common one and queue it as a new task with
 * status "0". Start must run first, since onLogin, onPay, onResume and onDestroy all use the
 * fields it sets.
 */
package talravia.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.bean.LoginBean;
import ralvozo.core.bean.PayBean;
import ralvozo.core.db.DBManger;
import ralvozo.core.task.Task;
import ralvozo.core.task.UpLoadManger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data reporting: login and pay records go to the stats server through UpLoadManger, which first
 * replays what an earlier start could not send.
 */
public class RalvoZoAdapter {
	private static final String TAG = RalvoZoAdapter.class.getSimpleName();
	private static RalvoZoAdapter msRalvoZoAdapter = null;
	private Context mContext = null;
	private BaseBean mBaseBean = null;
	private UpLoadManger mUpLoadManger = null;

	public static RalvoZoAdapter SharedRalvoZoAdapter() {
		if (msRalvoZoAdapter == null) {
			synchronized (RalvoZoAdapter.class) {
				if (msRalvoZoAdapter == null) {
					msRalvoZoAdapter = new RalvoZoAdapter();
				}
			}
		}
		return msRalvoZoAdapter;
	}

	public void Start(Context context, String gameId, String version, String channelId, String imei, String imsi) {
		mContext = context;
		DBManger.sharedDBManger().Open(context);
		// Every later record copies these five common fields, so the ids passed here appear in
		// each login and pay record.
		mBaseBean = new BaseBean(gameId, version, channelId, imei, imsi);
		mUpLoadManger = new UpLoadManger(context);
		mUpLoadManger.setBaseBean(mBaseBean);
		mUpLoadManger.setNetType(getNetType());
		mUpLoadManger.start();
	}

	public void onLogin(String accountId, String accountType, String loginWay) {
		mUpLoadManger.addTask(new Task(mContext, new LoginBean(mBaseBean, accountId, accountType, loginWay), "0"));
	}

	/**
	 * payData is JSON with payResult, pointInfo, price, payUse and payMethod.
	 */
	public void onPay(String payData) {
		try {
			// If payData is not JSON, the error is only logged and no record is queued. A missing
			// key leaves that field null, because PayBean reads with optString.
			mUpLoadManger.addTask(new Task(mContext, new PayBean(mBaseBean, new JSONObject(payData)), "0"));
		} catch (JSONException e) {
			Log.e(TAG, "onPay error:" + e.getMessage());
		}
	}

	public void onResume(Activity activity) {
		// The network type is read again on resume because the connection may have changed while
		// the activity was paused.
		mUpLoadManger.setNetType(getNetType());
	}

	public void onPause(Activity activity) {

	}

	public void onDestroy() {
		mUpLoadManger.StopUpLoad();
	}

	/** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
	private int getNetType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}
}
