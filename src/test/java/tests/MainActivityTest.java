/*
 * Robolectric tests of MainActivity. The first test runs the full lifecycle and checks that
 * exactly one content view is shown and that the menu has its Settings item. It also checks that
 * an Operator call to midalio reaches the analytics stub and that a login_log record reaches the
 * stats stub. The second test checks that an async reply with no handler registered is only
 * logged.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.quarovo.talravia.MainActivity;
import com.quarovo.talravia.R;
import com.tendcloud.tenddata.TalkingDataGA;

import libcocos2dcpp.ShadowKooCocos2dx;
import talravia.export.ChannelExport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends WithStubs {

	@Test
	public void showsLayoutAndMenuAndRoutesOperator() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		// A PopupMenu supplies a Menu instance that can be passed to onCreateOptionsMenu.
		Menu menu = new PopupMenu(activity, null).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
		// Operator answers synchronously with an empty string. The analytics call must already
		// have happened, with the mission id taken from the JSON args.
		assertEquals("", activity.Operator("midalio", "onBegin", "{\"missionId\":\"m1\"}", "cb"));
		assertTrue(TalkingDataGA.CALLS.contains("onBegin[m1]"));
		// The login record arrives from another thread, so await pumps the main looper until the
		// stats stub holds one.
		await("login record", () -> !server.records.isEmpty());
		assertEquals("login_log", server.records.get(0).get("table"));
		controller.pause().stop().destroy();
	}

	@Test
	public void withoutHandlerAsyncReplyIsOnlyLogged() {
		Robolectric.buildActivity(MainActivity.class).setup();

		ChannelExport.SharedChannelExport().executeAyncMethod("cb", "x");
		// Drains the main looper so anything posted there runs before the log and the native
		// shadow are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameTest.logged("ChannelExport", "no handler, reply dropped: cb<---x"));
		assertTrue(ShadowKooCocos2dx.RECEIVED.isEmpty());
	}
}
