package briralix.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kooframework.core.KooSysInfo;

import talravia.core.AyncTask;
import talravia.core.AyncTaskManager;
import talravia.export.ChannelExport;
import talravia.export.Method;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Fetches this game's online config params from the config server.
 */
public class KooOCService {
	private static final String TAG = KooOCService.class.getSimpleName();
	public static final String CONFIG_URL = "http://config.example:9003/KooOnlineConfig/Params";
	/**
	 * In milliseconds: up to 3000 to open the connection, then up to 5000 of silence while
	 * reading. A timeout surfaces as an IOException and ends as a null result.
	 */
	private static final int mConnectTimeOut = 3000;
	private static final int mRequestTimeOut = 5000;

	/**
	 * Posts the game and channel ids off the UI thread and answers the callback with the server's
	 * JSON, or with the failure JSON of the redemption when the server cannot be reached.
	 */
	public static void getBriraLix(final Context context, String callback) {
		AyncTaskManager.SharedAyncTaskManager().addTask(new AyncTask(new Method() {

			@Override
			public String Execute(String params, String callback) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("gameId", KooSysInfo.GetGameID(context, "GAME_ID")));
				pairs.add(new BasicNameValuePair("channelId", KooSysInfo.GetChannelID(context, "TD_CHANNEL_ID")));
				String result = Post(CONFIG_URL, pairs);
				// Post returns null for any non-OK status or I/O failure. The callback therefore
				// always gets JSON, and on failure it gets this fixed body with status 0.
				if (result == null) {
					result = "{\"status\":0,\"type\":0,\"message\":\"联网失败\"}";
				}
				// This runs on a worker thread. ChannelExport passes the reply to the main handler
				// rather than calling back here.
				ChannelExport.SharedChannelExport().executeAyncMethod(callback, result);
				// AyncTask.run discards this return value.
				return "";
			}
		}, null, callback));
	}

	/**
	 * Posts the pairs as a form and returns the body of an OK answer, or null.
	 */
	public static String Post(String url, List<NameValuePair> pairs) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, mConnectTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, mRequestTimeOut);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
			HttpResponse httpResponse = httpClient.execute(httppost);
			// Only status 200 counts as success. Any other status is logged and ends in null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}
			Log.e(TAG, url + " answered " + httpResponse.getStatusLine());
		} catch (IOException e) {
			Log.e(TAG, "error : " + e.getMessage());
		} finally {
			// Each call builds its own client, so it is shut down on every path, including the
			// early return of the body.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
