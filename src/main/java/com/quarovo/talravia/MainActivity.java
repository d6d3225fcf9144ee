/*
 * Activity that starts the channel layer and the RalvoZoAdapter singleton when created and
 * forwards lifecycle events to them. onCreate starts ChannelExport, starts a MidaLioAdapter with
 * the TD_APP_ID metadata and channel id, then registers it under its own module name. It then
 * starts RalvoZoAdapter with game, version, channel and device identifiers and records a login.
 * Operator passes a module, function, args and callback request to ChannelExport.
 */
package com.quarovo.talravia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import kooframework.core.KooSysInfo;

import talravia.core.RalvoZoAdapter;
import talravia.export.ChannelExport;

import midalio.export.MidaLioAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ChannelExport.SharedChannelExport().Start(this, null);
		
		MidaLioAdapter tga = new MidaLioAdapter();
		tga.Start(this, KooSysInfo.GetMetaDataString(this, "TD_APP_ID"), KooSysInfo.GetChannelID(this, "TD_CHANNEL_ID"));
		// Registration follows Start and uses the name the adapter itself reports.
		ChannelExport.SharedChannelExport().RegisterModule(tga.GetModuleName(), tga);
		
		
    	RalvoZoAdapter.SharedRalvoZoAdapter().Start(this, KooSysInfo.GetGameID(this, "GAME_ID"), KooSysInfo.GameVersion(this), KooSysInfo.GetChannelID(this, "TD_CHANNEL_ID"), KooSysInfo.getIMEI(this), KooSysInfo.getIMSI(this));
    	RalvoZoAdapter.SharedRalvoZoAdapter().onLogin("-1", "other", "sp");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Only payResult varies; the other four fields are constant strings, and if a JSONException
	 * occurs nothing is sent to onPay.
	 */
	private void payDataUp(String payResult)
	{
		JSONObject PayData = new JSONObject();
		try
		{
			PayData.put("payResult",payResult);
			PayData.put("pointInfo","mPropId");
			PayData.put("price","mMoney");
			PayData.put("payUse","sdkName");
			PayData.put("payMethod","sms");
			RalvoZoAdapter.SharedRalvoZoAdapter().onPay(PayData.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// The adapter is told before the activity's own teardown runs.
		RalvoZoAdapter.SharedRalvoZoAdapter().onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Forwarded after super.onResume, whereas onDestroy forwards before its super call.
		RalvoZoAdapter.SharedRalvoZoAdapter().onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

		RalvoZoAdapter.SharedRalvoZoAdapter().onPause(this);
	}
	
	/**
	 * Passes the four strings unchanged and returns ChannelExport's reply as is.
	 */
	public String Operator(String module, String function, String args, String callback)
	{
		return ChannelExport.SharedChannelExport().RequestChannel(module, function, args, callback);
	}
	
}
