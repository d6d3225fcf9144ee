/*
 * Base for payment channels. Start records the context and result listener, indexes the supplied
 * pay-point arguments by pointid, then calls the subclass Init. Pay takes one of those ids, and
 * the lifecycle hooks do nothing unless overridden.
 */
package talravia.core.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class PayBase {
	protected Map<String, PayInfoArgs> mPayArgsMap = null;
	protected PayCallBackListener mPayCallBack = null;
	protected Context mContext = null;
	public PayBase(){
		if(mPayArgsMap == null){
			mPayArgsMap = new HashMap<String, PayInfoArgs>();
		}
	}
	public Boolean Start(Context context,PayInfoArgs[] payInfoArgses,PayCallBackListener payCallBackListener){
		mContext = context;
		mPayCallBack = payCallBackListener;
		if(payInfoArgses != null){
			for(int i = 0; i < payInfoArgses.length; i++){
				// A repeated pointid keeps the later entry.
				mPayArgsMap.put(payInfoArgses[i].pointid, payInfoArgses[i]);
			}
		}
		Init();
		return true;
	}
	protected abstract Boolean Init();
	
	public abstract Boolean Pay(String payId);
	public void onDestroy(){
		
	}

	public void onResume(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onKeyDown(){
		
	}
	
	public void MoreGame(){
	
	}
}
