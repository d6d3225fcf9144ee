package ralvozo.core.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.db.DBManger;

import briralix.service.KooOCService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends one record to the stats server. A record read back from its table is deleted from it once
 * sent; a new record that cannot be sent is stored in its table. Status "0" is a new record, "1"
 * one read back from its table, "3" one sent while the upload stops.
 */
public class Task implements Runnable
{
	private static final String TAG = Task.class.getSimpleName();
	public static final String STATS_URL = "http://stats.example:9003/KooStats/Upload";
	private BaseBean mBean = null;
	private String mStatus = null;
	/**
	 * The network type from ConnectivityManager, or -1 for none; it is sent as text.
	 */
	private int mNetType = 0;

	public Task(Context context, BaseBean bean, String status)
	{
		mBean = bean;
		mStatus = status;
	}

	public void setNetType(int netType)
	{
		mNetType = netType;
	}

	public void setTaskStatus(String status)
	{
		mStatus = status;
	}

	@Override
	public void run()
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("table", mBean.getTableName()));
		pairs.add(new BasicNameValuePair("data", mBean.GetData()));
		pairs.add(new BasicNameValuePair("netType", String.valueOf(mNetType)));
		pairs.add(new BasicNameValuePair("status", mStatus));
		// Any non-null body counts as sent, whatever it contains.
		boolean sent = KooOCService.Post(STATS_URL, pairs) != null;
		Log.d(TAG, mBean.getTableName() + " sent=" + sent + " status=" + mStatus);

		DBManger dbManger = DBManger.sharedDBManger();
		// A record that was read back and sent loses its row, so it is not replayed again.
		if (sent && mBean.getRowId() >= 0)
		{
			dbManger.delete(mBean);
		}
		else if (!sent && mBean.getRowId() < 0)
		{
			// Only a new record that failed is stored. A read-back record that failed keeps its
			// existing row.
			dbManger.insert(mBean);
		}
	}
}
