/*
 * Drives a whole app run from a script under Robolectric. For each line of the calls file it makes
 * the call native code would make, then advances real and looper time. It then prints the native
 * calls, toasts and video state seen since the previous line. At the end it takes the activity
 * through pause, stop and destroy, then prints what the stats server received.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quarovo.koococos2dx.KooCocos2dx;
import com.quarovo.koococos2dx.VideoView;
import com.quarovo.talravia.MainActivity;
import com.sydarex.MotorActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import libcocos2dcpp.ShadowKooCocos2dx;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts an activity (-Dactivity=MotorActivity or MainActivity) under Robolectric and plays the
 * native side: each line of the calls file (-Dcalls=FILE) is one call that native code makes,
 * fields split by '|': RequestChannel|module|function|args|callback, pay|pointid, playVideo|name.
 * The servers' stand-in runs meanwhile; videos play for a second.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Every media source gets a 1000 ms duration, so a played video completes after one second
		// of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		StubServer server = new StubServer(new File("stubs/data"));
		// Any value other than MainActivity, including an unset property, selects MotorActivity
		// and the game path through KooCocos2dx.
		boolean game = !"MainActivity".equals(System.getProperty("activity", "MotorActivity"));
		Class<? extends Activity> type = game ? MotorActivity.class : MainActivity.class;
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
		int seen = 0;
		Toast toast = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// The -1 limit keeps trailing empty fields, so "RequestChannel|m|f||" still gives five
			// fields, with empty args and an empty callback.
			String[] f = line.split("\\|", -1);
			// The split runs first, but empty and # lines are skipped before any field is read.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (f[0].equals("RequestChannel")) {
				String reply = game ? KooCocos2dx.RequestChannel(f[1], f[2], f[3], f[4])
						: ((MainActivity) controller.get()).Operator(f[1], f[2], f[3], f[4]);
				System.out.println("reply: " + reply);
			} else if (f[0].equals("pay")) {
				KooCocos2dx.pay(f[1]);
			} else if (f[0].equals("playVideo")) {
				KooCocos2dx.playVideo(f[1]);
				// Queued main-looper work runs here before the top child of the decor is checked.
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("video over the game: " + (decor.getChildAt(decor.getChildCount() - 1) instanceof VideoView));
			}
			// Fifteen rounds of 100 ms real sleep plus 100 ms of looper time. The sleeps let
			// worker-thread calls finish and the idles let queued looper work run. The 1.5 s of
			// looper time outlasts the 1000 ms clip, so a video has ended by the second check
			// below.
			for (int i = 0; i < 15; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			// seen carries over between lines, so each received native call is printed once, after
			// the script line during which it arrived.
			for (; seen < ShadowKooCocos2dx.RECEIVED.size(); seen++) {
				System.out.println("native received: " + Arrays.toString(ShadowKooCocos2dx.RECEIVED.get(seen)));
			}
			// Toasts are compared by identity, so one is printed only when a new toast has
			// appeared since the last line.
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (f[0].equals("playVideo")) {
				System.out.println("video over the game a second later: " + (decor.getChildAt(decor.getChildCount() - 1) instanceof VideoView));
			}
		}
		controller.pause().stop().destroy();
		System.out.println("stats server received: " + server.records);
		server.stop();
	}
}
