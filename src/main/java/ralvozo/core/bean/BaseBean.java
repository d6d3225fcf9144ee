package ralvozo.core.bean;

import android.content.ContentValues;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields common to every record (game, version, channel and phone ids); each record type adds
 * its own fields and names its table. A record is sent and stored as the JSON of its fields.
 */
public class BaseBean {
	private static final String TAG = BaseBean.class.getSimpleName();
	/**
	 * These names are also the first columns of every table. Their order must match the
	 * constructor's values.
	 */
	private static final String[] FIELDS = { "gameId", "version", "channelId", "imei", "imsi" };
	private JSONObject mData = new JSONObject();
	/**
	 * -1 marks a record with no row in its table yet. Task uses it to choose between insert and
	 * delete.
	 */
	private long mRowId = -1;

	public BaseBean(String gameId, String version, String channelId, String imei, String imsi) {
		put(FIELDS, new String[] { gameId, version, channelId, imei, imsi });
	}

	/**
	 * A record with the common fields of base and values for its own fields; with a null base, an
	 * empty record for DecodeData.
	 */
	protected BaseBean(BaseBean base, String[] values) {
		// A null base leaves mData empty for DecodeData to fill, and values is then unused.
		if (base != null) {
			String[] common = new String[FIELDS.length];
			for (int i = 0; i < FIELDS.length; i++) {
				// A field missing from base comes back null, and put then leaves it absent here
				// too.
				common[i] = base.mData.optString(FIELDS[i], null);
			}
			put(FIELDS, common);
			// getFields is the subclass override called during construction. It must not rely on
			// subclass instance fields, which are not set yet; the overrides return static arrays.
			put(getFields(), values);
		}
	}

	public String getTableName() {
		return null;
	}

	protected String[] getFields() {
		return new String[0];
	}

	/** The common fields, then the record's own: the columns of its table. */
	public String[] getColumns() {
		String[] fields = getFields();
		String[] columns = new String[FIELDS.length + fields.length];
		System.arraycopy(FIELDS, 0, columns, 0, FIELDS.length);
		System.arraycopy(fields, 0, columns, FIELDS.length, fields.length);
		return columns;
	}

	/** The row id of a record read back from its table, or -1 for a new record. */
	public long getRowId() {
		return mRowId;
	}

	public String GetData() {
		return mData.toString();
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		for (String column : getColumns()) {
			// An absent field goes in as a null column value.
			values.put(column, mData.optString(column, null));
		}
		return values;
	}

	/**
	 * Reads back a row of the record's table as JSON; false when it is not JSON.
	 */
	public boolean DecodeData(String json) {
		try {
			JSONObject row = new JSONObject(json);
			for (String column : getColumns()) {
				// Only the table's columns are kept. Other keys of the row, such as _id, stay out
				// of the data that is sent.
				mData.put(column, row.optString(column, null));
			}
			// _id is the row's primary key. A row without it stays -1, as if it were new.
			mRowId = row.optLong("_id", -1);
			return true;
		} catch (JSONException e) {
			Log.e(TAG, "DecodeData error:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Fields and values are matched by index, so values must be at least as long as fields.
	 */
	private void put(String[] fields, String[] values) {
		try {
			for (int i = 0; i < fields.length; i++) {
				mData.put(fields[i], values[i]);
			}
		} catch (JSONException e) {
			Log.e(TAG, "put error:" + e.getMessage());
		}
	}
}
