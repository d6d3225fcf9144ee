/*
 * Adapts the shared MidaLio instance to the Module interface, forwarding start-up, events and
 * activity pause/resume calls straight to MidaLio.SharedMidaLio().
 */
package midalio.export;

import android.app.Activity;
import android.content.Context;

import talravia.export.Module;
import midalio.core.MidaLio;

public class MidaLioAdapter extends Module{
	private final static String TAG=MidaLioAdapter.class.getSimpleName();
	public MidaLioAdapter(){
		// Registers under the name "midalio"; GetModuleName returns the same string, so the two
		// must be changed together.
		super(null,"midalio");
	}
	
	/**
	 * The result is whatever MidaLio's own Start reports; nothing is checked here.
	 */
	public boolean Start(Context context, String appId, String channelId) {
		return MidaLio.SharedMidaLio().Start(context, appId, channelId);
	}
	
	@Override
	public String Execute(String eventId, String param,String callBack){
		// The callBack argument is not used, and the event is forwarded with param unchanged.
		MidaLio.SharedMidaLio().onEvent(eventId, param);
		// The caller always gets an empty string, whatever the event's outcome.
		return "";
	}
	
	@Override
	public void onResume(Activity page){
		MidaLio.SharedMidaLio().onResume(page);
	}
	
	@Override
	public void onPause(Activity page){
		MidaLio.SharedMidaLio().onPause(page);
	}
	
	@Override
	public String GetModuleName() {
		return "midalio";
	}
}
