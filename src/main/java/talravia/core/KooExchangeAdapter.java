/*
 * Sends redemption codes to a remote HTTP service and delivers the reply to a named callback
 * through ChannelExport. The constructor registers two commands. Execute looks a command up and
 * hands it, with its params and callback, to the shared AyncTaskManager as an AyncTask. The
 * Exchange handler posts the code together with the identifiers stored by Start. It always answers
 * the callback, sending a fixed failure JSON when no response body was read.
 */
package talravia.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import talravia.export.ChannelExport;
import talravia.export.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class KooExchangeAdapter extends talravia.export.Module{
	private static final String TAG = KooExchangeAdapter.class.getSimpleName();
	public static final String EXCHANGE_URL="http://redeem.example:9003/KooRedemptionCodeCheck/Redemption";
	private String mImei = null;
	private String mGameId = null;
	private String mChannelid = null;
	private String mVersion = null;
	/**
	 * Both values are milliseconds: 3 s to open the connection and 5 s socket timeout while
	 * waiting for data.
	 */
	private static final int mConnectTimeOut = 3000;
	private static final int mRequestTimeOut = 5000;
	public KooExchangeAdapter(){
		super(null, "KooExchange");
		Register("showinputalert", new ShowInputAlert());
		Register("exchange", new Exchange());
		
		Log.i(TAG, "Init");
	}
	
	/**
	 * Should run before any exchange; until then the four identifier form fields are posted as
	 * null.
	 */
	public void Start(String imei, String gameid, String channelid, String version){
		mImei = imei;
		mGameId = gameid;
		mChannelid = channelid;
		mVersion = version;
	}
	
	@Override
	public String Execute(String method, String params, String callback) {
		// Unknown names are only logged. The return value is always empty, so results reach the
		// caller only through callback.
		Method m = FindMethod(method);
		if(m != null){
			AyncTaskManager.SharedAyncTaskManager().addTask(new AyncTask(m, params, callback));
		}else{
			Log.e(TAG, "method:" + method + " is not find.");
		}
		return "";
	}
	
	class ShowInputAlert implements Method{

		@Override
		public String Execute(String params, String callback) {
			// Passes params straight back to the callback without contacting the server.
			ChannelExport.SharedChannelExport().executeAyncMethod(callback, params.toString());
			return "";
		}
	}
	
	class Exchange implements Method{

		@SuppressWarnings("finally")
		@Override
		public String Execute(String params, String callback) {
			StringBuilder result = null;
			
			
			// A new client is built for each request and shut down in finally, so every exchange
			// releases its connections.
			HttpParams httpParams = new BasicHttpParams();   
            HttpConnectionParams.setConnectionTimeout(httpParams, mConnectTimeOut);   
            HttpConnectionParams.setSoTimeout(httpParams, mRequestTimeOut); 
            
            HttpClient httpClient = new DefaultHttpClient(httpParams); 
			try {
				HttpPost httppost = new HttpPost(EXCHANGE_URL);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// params is the raw redemption code, URL-encoded as UTF-8 with the other fields,
				// e.g. code=ABC123&imei=...&gameId=...
				pairs.add(new BasicNameValuePair("code", params));
				pairs.add(new BasicNameValuePair("imei", mImei));
				pairs.add(new BasicNameValuePair("gameId", mGameId));
				pairs.add(new BasicNameValuePair("channelId", mChannelid));
				pairs.add(new BasicNameValuePair("version", mVersion));
				
				HttpEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");
				httppost.setEntity(entity);
	
				HttpResponse httpResponse =  httpClient.execute(httppost);
				// Any status other than 200 leaves result null, so the fallback message is sent
				// instead of the server's body.
				boolean statusOK = (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK);
				if(statusOK){
					InputStream in = httpResponse.getEntity().getContent();
					InputStreamReader inputStreamReader = new InputStreamReader(in);
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String line;
					result = new StringBuilder();
					while((line = reader.readLine()) != null) {
						result.append(line);
					}
					reader.close();
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "error : " + e.getMessage());
			} catch (ClientProtocolException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (IOException e) {
				// Only these three subclasses are logged, matched by exact class; other
				// IOExceptions pass without a log line.
				if(e.getClass() == HttpHostConnectException.class){
					Log.e(TAG, "error : " + e.getMessage());
				}else if(e.getClass() == ConnectTimeoutException.class){
					Log.e(TAG, "error : " + e.getMessage());
				}else if(e.getClass() == SocketTimeoutException.class){	
					Log.e(TAG, "error : " + e.getMessage());
				}
			}
			finally{
				// 关闭连接
				httpClient.getConnectionManager().shutdown();
			}
			// The fallback has status 0 and type 0, so the callback still gets well-formed JSON
			// after a connection failure or a non-200 reply.
			if(result == null){
				result = new StringBuilder("{\"status\":0,\"type\":0,\"message\":\"联网失败\"}");
				Log.i(TAG, "callback--->" + result.toString());
			}
			ChannelExport.SharedChannelExport().executeAyncMethod(callback, result.toString());
			return "";
		}
	}
}
