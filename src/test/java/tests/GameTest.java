package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.quarovo.koococos2dx.KooCocos2dx;
import com.sydarex.MotorActivity;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameTest extends Jobs {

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
		await("both replies", () -> received("ResponseChannel", "cb1") != null && received("ResponseChannel", "cb2") != null);
		await("login record", () -> !server.records.isEmpty());
		assertEquals("login_log", server.records.get(0).get("table"));

		controller.pause();
		assertTrue(TalkingDataGA.CALLS.contains("onPause[MotorActivity]"));
		controller.stop().destroy();
	}
}
