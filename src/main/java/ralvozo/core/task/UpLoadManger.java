/*
 * A worker thread that hands upload Tasks to a fixed pool. At start, run reads every row of
 * login_log, pay_log and event_log, decodes each into its bean and queues it as a Task with status
 * "1". It then waits on taskList until addTask or StopUpLoad notifies it, and submits each
 * dequeued task with the current net type. StopUpLoad sets mIsStop under the same lock, wakes the
 * thread and joins it. run then submits the tasks still queued with status "3" and shuts the pool
 * down.
 */
package ralvozo.core.task;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.bean.EventsBean;
import ralvozo.core.bean.LoginBean;
import ralvozo.core.bean.PayBean;
import ralvozo.core.db.DBManger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadManger extends Thread
{
	private static final String TAG = UpLoadManger.class.getSimpleName();
	private Context mContext = null;
	private BaseBean mBaseBean = null;
	/**
	 * Up to 50 tasks upload at once, so they can finish out of queue order.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(50);
	/**
	 * Copied into a task when it is submitted, not when it is queued, so a later setNetType also
	 * affects tasks that are already waiting.
	 */
	private int mNetType = 0;
	private boolean mIsStop = false;
	private LinkedList<Task> taskList = new LinkedList<Task>();

	public UpLoadManger(Context context)
	{
		mContext = context;
	}

	public void setBaseBean(BaseBean aBaseBean)
	{
		mBaseBean = aBaseBean;
	}

	public void setNetType(int netType)
	{
		mNetType = netType;
	}
	
	public int getNetType()
	{
		return mNetType;
	}

	/**
	 * A null task is dropped, and the assert only fires when assertions are enabled; notify wakes
	 * the run loop if it is waiting.
	 */
	public void addTask(Task task)
	{
		assert (task != null);
		if (task != null)
		{
			synchronized (taskList)
			{
				taskList.add(task);
				taskList.notify();
			}
		}
	}

	/**
	 * Returns a JSON object mapping "0", "1" and so on to each row's column-name to string-value
	 * JSON text, for example {"0":"{...}","1":"{...}"} for two rows; it returns "" if the database
	 * is closed, the cursor is null or there are no rows.
	 */
	private String GetTableData(String selectSQL)
	{
		JSONObject tableData = null;

		DBManger dbManger = DBManger.sharedDBManger();
		if (dbManger.getSQLiteDatabase().isOpen())
		{
			Cursor c = dbManger.queryCursor(selectSQL, null);
			if (c != null)
			{
				if (c.moveToFirst())
				{
					tableData = new JSONObject();
					int row = 0;

					do
					{
						int Column = c.getColumnCount();
						JSONObject jsonObject = new JSONObject();
						String key = String.format("%d", row);
						String ColumnName ;
						String ColumnValue;
						
						try
						{
							for (int i = 0; i < Column; i++)
							{
								ColumnName = c.getColumnName(i);
								ColumnValue = c.getString(i);
								jsonObject.put(ColumnName, ColumnValue);
							}

							// A row whose JSON put fails is skipped; row advances only for the
							// rows kept, so the keys stay consecutive for UpLoadTableData.
							tableData.put(key, jsonObject.toString());
							++row;
						}
						catch (JSONException e)
						{
							Log.e(TAG,"GetTableData error:" + e.getMessage());
							e.printStackTrace();
						}
					}
					while (c.moveToNext());
				}
				c.close();
			}
		}
		return tableData != null ? tableData.toString() : "";
	}

	/**
	 * A JSONException stops only that table's loop, the later tables are still read, and beans
	 * whose DecodeData returns false are skipped.
	 */
	private void UpLoadTableData()
	{
		String LoginDatas = GetTableData("SELECT * FROM login_log;");
		
		if (!LoginDatas.equals(""))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(LoginDatas);
				for (int i = 0; i < jsonObject.length(); ++i)
				{
					String objectJson = jsonObject.getString(String.format("%d", i));

					LoginBean loginBean = new LoginBean();
					if (loginBean.DecodeData(objectJson))
					{
						addTask(new Task(mContext, loginBean, "1"));
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		String PayDatas = GetTableData("SELECT * FROM pay_log;");
		if (!PayDatas.equals(""))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(PayDatas);
				for (int i = 0; i < jsonObject.length(); ++i)
				{
					String objectJson = jsonObject.getString(String.format("%d", i));

					PayBean payBean = new PayBean();
					if (payBean.DecodeData(objectJson))
					{
						addTask(new Task(mContext, payBean, "1"));
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		
		String EventsDatas = GetTableData("SELECT * FROM event_log;");
		if (!EventsDatas.equals(""))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(EventsDatas);
				for (int i = 0; i < jsonObject.length(); ++i)
				{
					String objectJson = jsonObject.getString(String.format("%d", i));

					EventsBean eventsBean = new EventsBean();
					if (eventsBean.DecodeData(objectJson))
					{
						addTask(new Task(mContext, eventsBean, "1"));
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must not be called from the upload thread itself, since join would then wait forever.
	 */
	public void StopUpLoad()
	{
		synchronized (taskList)
		{
			mIsStop = true;
			taskList.notify();
		}

		try
		{
			join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public void run()
	{
		Log.d(TAG, "run begin");

		// Stored rows are queued before the loop starts dispatching.
		UpLoadTableData();

		while (!mIsStop)
		{
			Task task = null;

			synchronized (taskList)
			{
				try
				{
					// Checking mIsStop under the lock keeps a stop signal sent before the wait
					// from being lost; wait can also return with the queue empty, so the size is
					// checked again below.
					if (taskList.size() == 0 && !mIsStop)
					{
						taskList.wait();
					}

					if (taskList.size() > 0)
					{
						task = taskList.removeFirst();
					}
				}
				catch (NoSuchElementException e)
				{
					Log.e(TAG,"run error:" + e.getMessage());
				}
				catch (InterruptedException e)
				{
					Log.e(TAG,"run error:" + e.getMessage());
				}
			}

			// Submitting outside the lock keeps addTask from blocking on the pool.
			if (task != null)
			{
				task.setNetType(mNetType);
				mExecutorService.submit(task);
			}
		}

		// submit the remaining tasks with status "3"
		synchronized (taskList)
		{
			// Only tasks still queued at stop are marked "3"; tasks already submitted keep their
			// status.
			while (taskList.size() > 0)
			{
				Task task = taskList.removeFirst();
				if (task != null)
				{
					task.setNetType(mNetType);
					task.setTaskStatus("3");
					mExecutorService.submit(task);
				}
			}
		}
		// Already submitted tasks still run, but run returns without waiting for them.
		mExecutorService.shutdown();
		
		Log.d(TAG, "run end");
	}
}
