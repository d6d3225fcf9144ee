/*
 * Checks the offline path of data reporting against the server from WithStubs. With the server
 * down, the start-up login and one pay each land in their table. With two login rows stored before
 * start, the next start sends them with status "1" and deletes them, alongside the new login.
 */
package tests;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.quarovo.koococos2dx.KooCocos2dx;
import com.sydarex.MotorActivity;

import java.io.File;
import java.util.Map;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.bean.LoginBean;
import ralvozo.core.db.DBManger;
import stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DataReportingTest extends WithStubs {

	@Test
	public void recordsThatCannotBeSentAreStored() throws Exception {
		// Stopping the server first makes every upload fail, so each new record is stored.
		server.stop();
		Robolectric.buildActivity(MotorActivity.class).setup();
		KooCocos2dx.pay("3");

		await("stored records", () -> rows("login_log") == 1 && rows("pay_log") == 1);
	}

	@Test
	public void storedRecordsAreReplayedOnNextStartAndDeleted() throws Exception {
		DBManger db = DBManger.sharedDBManger();
		db.Open(RuntimeEnvironment.getApplication());
		BaseBean base = new BaseBean("1001", "1", "2001", "imei", "imsi");
		db.insert(new LoginBean(base, "7", "other", "sp"));
		db.insert(new LoginBean(base, "8", "other", "sp"));

		Robolectric.buildActivity(MotorActivity.class).setup();
		// Three records are expected: the two replayed rows and the login from this start.
		await("replay", () -> rows("login_log") == 0 && server.records.size() == 3);
		int replayed = 0;
		synchronized (server.records) {
			for (Map<String, String> record : server.records) {
				if ("1".equals(record.get("status"))) {
					replayed++;
					assertEquals("2001", new JSONObject(record.get("data")).getString("channelId"));
				}
			}
		}
		assertEquals(2, replayed);
	}

	private static long rows(String table) {
		return DatabaseUtils.queryNumEntries(DBManger.sharedDBManger().getSQLiteDatabase(), table);
	}
}
