/*
 * Exercises the game activity under Robolectric with the servers from WithStubs. It covers module
 * registration and the start-up login report, logging of unknown modules and functions, and async
 * reply delivery. It also covers the three pay outcomes and a video covering the game until it
 * ends. Native calls are read through received(name, callback), which stays null until that call
 * has arrived. Asynchronous results are waited for with await rather than asserted at once.
 */
package tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quarovo.koococos2dx.KooCocos2dx;
import com.quarovo.koococos2dx.VideoView;
import com.sydarex.MotorActivity;
import com.tendcloud.tenddata.TalkingDataGA;

import java.time.Duration;
import java.util.Map;

import mm.purchasesdk.Purchase;
import talravia.export.ChannelExport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends WithStubs {

	@Test
	public void startRegistersModulesAndReportsLogin() throws Exception {
		ActivityController<MotorActivity> controller = Robolectric.buildActivity(MotorActivity.class).setup();
		MotorActivity activity = controller.get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(TalkingDataGA.CALLS.contains("init[TDAPP1001, 2001]"));
		assertTrue(TalkingDataGA.CALLS.contains("onResume[MotorActivity]"));

		KooCocos2dx.RequestChannel("briralix", "updateconfigparams", "", "cb1");
		KooCocos2dx.RequestChannel("KooExchange", "showinputalert", "hi", "cb2");
		KooCocos2dx.RequestChannel("midalio", "onBegin", "{\"missionId\":\"m1\"}", "");
		// This assertion needs no wait, so the onBegin call reaches TalkingDataGA synchronously on
		// the test thread.
		assertTrue(TalkingDataGA.CALLS.contains("onBegin[m1]"));
		// Both replies arrive asynchronously, so they are awaited together rather than checked
		// right after the calls.
		await("both replies", () -> received("ResponseChannel", "cb1") != null && received("ResponseChannel", "cb2") != null);
		await("login record", () -> !server.records.isEmpty());
		// The first record on the server is the login that start-up queued.
		assertEquals("login_log", server.records.get(0).get("table"));

		controller.pause();
		assertTrue(TalkingDataGA.CALLS.contains("onPause[MotorActivity]"));
		controller.stop().destroy();
	}

	@Test
	public void unknownModuleAndFunctionAreLogged() {
		Robolectric.buildActivity(MotorActivity.class).setup();

		// Only the unknown module has a return value checked here; ChannelExport answers it with
		// an empty string.
		assertEquals("", KooCocos2dx.RequestChannel("nosuch", "f", "", "cb"));
		KooCocos2dx.RequestChannel("briralix", "nosuch", "", "cb");
		KooCocos2dx.RequestChannel("KooExchange", "nosuch", "", "cb");
		KooCocos2dx.RequestChannel("midalio", "nosuch", "{}", "cb");

		// Each layer logs under its own tag: ChannelExport for a missing module, and each module
		// for a missing function.
		assertTrue(logged("ChannelExport", "module:nosuch is not registered."));
		assertTrue(logged("KooOC", "Operator method is null ----->nosuch"));
		assertTrue(logged("KooExchangeAdapter", "method:nosuch is not find."));
		assertTrue(logged("MidaLio", "Operator method is null ----->nosuch"));
	}

	@Test
	public void asyncReplyRunsNativeResponseOnGLThread() throws Exception {
		Robolectric.buildActivity(MotorActivity.class).setup();

		// The reply is sent straight from the test thread, yet it is expected to reach native code
		// on GLThread, through the handler.
		ChannelExport.SharedChannelExport().executeAyncMethod("cb9", "{\"a\":1}");
		await("reply", () -> received("ResponseChannel", "cb9") != null);
		assertArrayEquals(new String[] { "ResponseChannel", "cb9", "{\"a\":1}", "GLThread" }, received("ResponseChannel", "cb9"));
	}

	@Test
	public void payEndsUnpaidUnlessBillingAnswersPaid() throws Exception {
		Robolectric.buildActivity(MotorActivity.class).setup();

		// With no paid answer set up, point 3 ends unpaid. It produces false with the failure
		// text, a toast with the same text, and a pay record with payResult 0.
		KooCocos2dx.pay("3");
		await("unpaid", () -> received("payCB", "3") != null);
		assertArrayEquals(new String[] { "payCB", "3", "false", "支付失败", "GLThread" }, received("payCB", "3"));
		await("toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		await("pay record", () -> payRecord() != null);
		JSONObject pay = new JSONObject(payRecord().get("data"));
		assertEquals("0", pay.getString("payResult"));
		assertEquals("3", pay.getString("pointInfo"));
		// The pay record carries point 3's price, 6, and MM as payUse.
		assertEquals("6", pay.getString("price"));
		assertEquals("MM", pay.getString("payUse"));

		// This is set before pay("5") so that this order is answered paid and reports true.
		Purchase.getInstance().answerNextOrderPaid();
		KooCocos2dx.pay("5");
		await("paid", () -> received("payCB", "5") != null);
		assertArrayEquals(new String[] { "payCB", "5", "true", "支付成功", "GLThread" }, received("payCB", "5"));

		// An unknown point id is logged and never answered. Idling the main looper first lets that
		// work run before the log and reply are checked.
		KooCocos2dx.pay("99");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("MMPayAdapter", " can't find PayInfoArgs by id :99"));
		assertNull(received("payCB", "99"));
	}

	@Test
	public void videoPlaysOverTheGameUntilItEnds() throws Exception {
		// One second of duration for every source lets idleFor(1000 ms) reach the end of playback,
		// after which the VideoView is no longer on top.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MotorActivity activity = Robolectric.buildActivity(MotorActivity.class).setup().get();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

		KooCocos2dx.playVideo("test-clip.mp4");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(decor) instanceof VideoView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(top(decor) instanceof VideoView);

		// Even a missing file is expected to leave a VideoView on top after idling; nothing here
		// waits for it to go away.
		KooCocos2dx.playVideo("missing.mp4");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(decor) instanceof VideoView);
	}

	private static View top(ViewGroup group) {
		// The decor's last child is the one drawn on top, so a VideoView there covers the game.
		return group.getChildAt(group.getChildCount() - 1);
	}

	private Map<String, String> payRecord() {
		synchronized (server.records) {
			// Reads under the list's own lock, as the other tests do. It returns the first pay_log
			// record, or null until one arrives.
			return server.records.stream().filter(r -> "pay_log".equals(r.get("table"))).findFirst().orElse(null);
		}
	}

	static boolean logged(String tag, String message) {
		// Only entries at INFO level or higher count, so Log.e and Log.i messages match but Log.d
		// does not. The text must match exactly.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type >= Log.INFO && l.msg.equals(message));
	}
}
