/*
 * Bridges string commands that carry JSON parameters to the TalkingData game analytics SDK. Start
 * stores the Context and rebuilds the command table keyed by lower-case name. It then initialises
 * TalkingDataGA with the app and channel IDs, registers an account from the device ID, and sets
 * that account's game server to the app version. onEvent finds a handler and passes it the raw
 * JSON; each handler parses its fields, makes one SDK call, and prints and swallows any
 * JSONException. The shared account object is null until Start runs, and account calls do nothing
 * while it is null.
 */
package midalio.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import kooframework.core.KooSysInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidaLio {
	private static final String TAG = MidaLio.class.getSimpleName();
	/**
	 * Created lazily by SharedMidaLio. The private constructor does no setup, so the command table
	 * and account stay null until Start.
	 */
	private static MidaLio msMidaLio = null;
	private Map<String, Method> mMethod = null;
	private Context mContext = null;
	private TDGAAccount mDGAAccount = null;
	
	private MidaLio() {
		
	}
	
	/**
	 * @return KooTGA单例对象
	 */
	public static MidaLio SharedMidaLio(){
		if(msMidaLio == null){
			synchronized (MidaLio.class) {
				if(msMidaLio == null){
					msMidaLio = new MidaLio();
				}
			}
		}
		return msMidaLio;
	}
	
	/**
	 * @param context 上下文参数
	 * @param appID 应用ID
	 * @param channel 渠道ID
	 * @return true 初始化成功
	 */
	public boolean Start(Context context, String appID, String channel){
		mContext = context;
		Init(mContext, appID, channel);
		return true;
	}
	
	/**
	 * Requires a prior Start, because mMethod is null until Init builds it. A null or empty method
	 * or params is logged and ignored, names match case-insensitively, and the handler's return
	 * value is discarded.
	 */
	public void onEvent(String method, String params) {
		if (method == null || method.equals("")) {
			Log.e(TAG, "Operator function addess is null or value is null");
			return;
		}
		if (params == null || params.equals("")) {
			Log.e(TAG, "args is null");
			return;
		}
		Method m = mMethod.get(method.toLowerCase());
		if (m == null) {
			Log.e(TAG, "Operator method is null ----->" + method);
			return;
		}
		m.Execute(params);
	}
	
	/**
	 * Contract for one command handler; params is the raw text of a JSON object.
	 */
	public interface Method {
		public String Execute(String params);
	}
	
	private void Init(Context context, String appID, String channel) {
		if (mMethod == null) {
			mMethod = new HashMap<String, Method>();
		}
		// Clearing first leaves exactly these eleven entries, even when Start is called more than
		// once.
		mMethod.clear();
		mMethod.put("onchargerequest", new onChargeRequest());
		mMethod.put("onchargesuccess", new onChargeSuccess());
		mMethod.put("onreward", new onReward());
		mMethod.put("onpurchase", new onPurchase());
		mMethod.put("onuse", new onUse());
		mMethod.put("onbegin", new onBegin());
		mMethod.put("oncompleted", new onCompleted());
		mMethod.put("onfailed", new onFailed());
		
		mMethod.put("setlevel", new setLevel());
		mMethod.put("setage", new setAge());
		
		mMethod.put("onevent", new onEvent());
		
		TalkingDataGA.init(context,appID,channel);
		Log.i(TAG, "appId=" + appID);
		Log.i(TAG, "channelID=" + channel);
		// The account is keyed by the SDK's device ID for this Context. Its game-server field
		// carries the app version string, and a null version is ignored by setGameServer.
		setAccount(TalkingDataGA.getDeviceId(context));
		setGameServer(KooSysInfo.GetVersion(context));
	}
	
	public void onResume(Activity activity){
		TalkingDataGA.onResume(activity);
	}
	
	public void onPause(Activity activity){
		TalkingDataGA.onPause(activity);
	}
	
	public void setAccount(String accountId){
		// Keeps the returned account so the setters below and the setlevel/setage handlers can
		// update it.
		mDGAAccount = TDGAAccount.setAccount(accountId);
	}
	
	/**
	 * This setter and the two after it do nothing until setAccount has stored an account.
	 */
	public void setAccountName(String accountName){
		if(mDGAAccount != null){
			mDGAAccount.setAccountName(accountName);
		}
	}
	
	public void setLevel(int level){
		if(mDGAAccount != null){
			mDGAAccount.setLevel(level);
		}
	}
	
	public void setAccountType(TDGAAccount.AccountType acType){
		if(mDGAAccount != null){
			mDGAAccount.setAccountType(acType);
		}
	}
	
	public void setGameServer(String gameServer){
		if(mDGAAccount != null && gameServer != null){
			mDGAAccount.setGameServer(gameServer);
		}
	}
	
	public void setGender(TDGAAccount.Gender gender){
		
	}
	
	public class onChargeRequest implements Method {
		@Override
		public String Execute(String params) {
			try {
				// Expects params such as
				// {"orderId":"A1","iapId":"gem100","currencyAmount":6,"currencyType":"CNY","virtualCurrencyAmount":100,"paymentType":"card"}.
				// A missing key throws JSONException, which is printed, and then no charge request
				// is sent.
				JSONObject json = new JSONObject(params);
				String orderId = json.getString("orderId");
				String iapId = json.getString("iapId");
				double currencyAmount = json.getDouble("currencyAmount");
				String currencyType = json.getString("currencyType");
				double virtualCurrencyAmount = json.getDouble("virtualCurrencyAmount");
				String paymentType = json.getString("paymentType");
				Log.i(TAG, "onChargeRequest/orderId=" + orderId + "/iapId=" 
						+ iapId + "/currencyAmount=" + currencyAmount + "/currencyType=" 
						+ currencyType + "/virtualCurrencyAmount=" + virtualCurrencyAmount + "/paymentType=" + paymentType);
				TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onChargeSuccess implements Method {

		@Override
		public String Execute(String params) {
			try {
				// Only orderId is read here.
				JSONObject json = new JSONObject(params);
				String orderId = json.getString("orderId");
				Log.i(TAG, "onChargeSuccess/orderId=" + orderId);
				TDGAVirtualCurrency.onChargeSuccess(orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onReward implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				// Example params: {"virtualCurrencyAmount":50,"reason":"login"}; both keys are
				// required.
				double virtualCurrencyAmount = json.getDouble("virtualCurrencyAmount");
				String reason = json.getString("reason");
				Log.i(TAG, "onReward/virtualCurrencyAmount=" + virtualCurrencyAmount + "/reason=" + reason);
				TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onPurchase implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				String item = json.getString("item");
				// getInt truncates a fractional number, so an itemNumber of 2.9 arrives as 2.
				int itemNumber = json.getInt("itemNumber");
				double priceInVirtualCurrency = json.getDouble("priceInVirtualCurrency");
				Log.i(TAG, "onPurchase/item=" + item + "/itemNumber=" 
							+ itemNumber + "/priceInVirtualCurrency=" + priceInVirtualCurrency);
				TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onUse implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				// Same item and itemNumber keys as onpurchase, without a price.
				String item = json.getString("item");
				int itemNumber = json.getInt("itemNumber");
				Log.i(TAG, "onUse/item=" + item + "/itemNumber=" + itemNumber);
				TDGAItem.onUse(item, itemNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onBegin implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				// The mission handlers each need missionId; onfailed also needs cause.
				String missionId = json.getString("missionId");
				Log.i(TAG, "onBegin/missionId=" + missionId);
				TDGAMission.onBegin(missionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onCompleted implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				String missionId = json.getString("missionId");
				Log.i(TAG, "onCompleted/missionId=" + missionId);
				TDGAMission.onCompleted(missionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onFailed implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				String missionId = json.getString("missionId");
				String cause = json.getString("cause");
				Log.i(TAG, "onFailed/missionId=" + missionId + "/cause=" + cause);
				TDGAMission.onFailed(missionId, cause);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class setLevel implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				// If no account exists yet, the parsed level is only logged.
				int level = json.getInt("level");
				Log.i(TAG, "setLevel/level=" + level);
				if(mDGAAccount != null){
					mDGAAccount.setLevel(level);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class setAge implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				// As with setlevel, the age is only logged while there is no account.
				int age = json.getInt("age");
				Log.i(TAG, "setAge/age=" + age);
				if(mDGAAccount !=null){
					mDGAAccount.setAge(age);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public class onEvent implements Method {

		@Override
		public String Execute(String params) {
			try {
				JSONObject json = new JSONObject(params);
				String eventId = json.getString("eventId");
				// Expects {"eventId":"e1","Map":[{"key":"k","value":"v"}]}, where "Map" has a
				// capital M. Every value is read with getString, so a numeric 5 reaches the SDK as
				// "5". Duplicate keys keep the last entry.
				JSONArray eventMap = json.getJSONArray("Map");
				Map<String, Object> paramMap = new HashMap<String,Object>();
				for(int index = 0 ; index < eventMap.length();index++){
					JSONObject entry = eventMap.getJSONObject(index);
					paramMap.put(entry.getString("key"), entry.getString("value"));
				}
				Log.i(TAG, "onEvent/eventId=" + eventId + "/paramMap=" + paramMap);
				if(eventId != null && paramMap != null){
					TalkingDataGA.onEvent(eventId, paramMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
}
