/*
 * Stand-in for the game's native library libcocos2dcpp: a Robolectric shadow of KooCocos2dx's
 * native methods that keeps and logs what native code receives, with the thread it arrived on.
 */
package libcocos2dcpp;

import android.util.Log;

import com.quarovo.koococos2dx.KooCocos2dx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(KooCocos2dx.class)
public class ShadowKooCocos2dx extends ShadowActivity {
	/** Each entry: the native function, its arguments, the thread it ran on. */
	public static final List<String[]> RECEIVED = Collections.synchronizedList(new ArrayList<String[]>());

	private static void receive(String... call) {
		String[] entry = Arrays.copyOf(call, call.length + 1);
		entry[call.length] = Thread.currentThread().getName();
		RECEIVED.add(entry);
		Log.i("libcocos2dcpp", Arrays.toString(entry));
	}

	@Implementation
	protected static void ResponseChannel(String callback, String args) {
		receive("ResponseChannel", callback, args);
	}

	@Implementation
	protected static void payCB(String propId, boolean success, String exts) {
		receive("payCB", propId, String.valueOf(success), exts);
	}
}
