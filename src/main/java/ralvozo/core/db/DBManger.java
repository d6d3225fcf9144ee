/*
 * Holds one SQLite database for records waiting to be uploaded, reached through a lazily created
 * shared instance. Open must run before insert, delete or queryCursor, because they use the
 * database it opens. When the database is first created, it builds one table per record type from
 * that type's table name and columns. Each column is TEXT, and each table has an autoincrement _id
 * that BaseBean reads back as the row id.
 */
package ralvozo.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.bean.EventsBean;
import ralvozo.core.bean.LoginBean;
import ralvozo.core.bean.PayBean;

/**
 * The database of the records that could not be sent yet: login_log, pay_log and event_log,
 * a column for each of the record's fields and a row id.
 */
public class DBManger {
	private static final String DB_NAME = "ralvozo.db";
	private static final int DB_VERSION = 1;
	private static DBManger msDBManger = null;
	private SQLiteDatabase mDatabase = null;

	public static DBManger sharedDBManger() {
		if (msDBManger == null) {
			synchronized (DBManger.class) {
				if (msDBManger == null) {
					msDBManger = new DBManger();
				}
			}
		}
		return msDBManger;
	}

	/** Opens the database of this context, closing the one opened before. */
	public void Open(Context context) {
		if (mDatabase != null) {
			mDatabase.close();
		}
		mDatabase = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// Empty beans are enough because only getTableName and getColumns are used. For
				// login_log this gives _id, then gameId, version, channelId, imei, imsi,
				// accountId, accountType and loginWay.
				for (BaseBean bean : new BaseBean[] { new LoginBean(), new PayBean(), new EventsBean() }) {
					StringBuilder sql = new StringBuilder("CREATE TABLE " + bean.getTableName()
							+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
					for (String column : bean.getColumns()) {
						sql.append(", ").append(column).append(" TEXT");
					}
					db.execSQL(sql.append(");").toString());
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return mDatabase;
	}

	public Cursor queryCursor(String sql, String[] args) {
		return mDatabase.rawQuery(sql, args);
	}

	public void insert(BaseBean bean) {
		mDatabase.insert(bean.getTableName(), null, bean.getContentValues());
	}

	public void delete(BaseBean bean) {
		// A record that was never read back has row id -1. Autoincrement ids start at 1, so the
		// delete matches no row.
		mDatabase.delete(bean.getTableName(), "_id = ?", new String[] { String.valueOf(bean.getRowId()) });
	}
}
