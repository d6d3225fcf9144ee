package tests;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import libcocos2dcpp.ShadowKooCocos2dx;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What every test needs: the servers' stand-in up, the stand-ins' records emptied, and a
 * wait for what arrives from other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithStubs {
	protected StubServer server;

	@Before
	public void startServer() throws IOException {
		// These lists are static, so they keep entries from earlier tests until cleared.
		TalkingDataGA.CALLS.clear();
		ShadowKooCocos2dx.RECEIVED.clear();
		// A fresh server per test starts with no redeemed codes and no records.
		server = new StubServer(new File("stubs/data"));
	}

	@After
	public void stopServer() {
		// Frees the port so the next test's server can bind it.
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Idling runs work posted to the main looper; the sleep gives other threads time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** What native code received for the callback, or null. */
	protected static String[] received(String function, String first) {
		// Iterating a synchronized list needs its lock while other threads may add to it.
		synchronized (ShadowKooCocos2dx.RECEIVED) {
			for (String[] entry : ShadowKooCocos2dx.RECEIVED) {
				if (entry[0].equals(function) && entry[1].equals(first)) {
					return entry;
				}
			}
		}
		return null;
	}
}
