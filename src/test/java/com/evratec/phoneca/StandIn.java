package com.evratec.phoneca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.admixer.AdView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// What the server tests share. StandInServer (stubs/server) is in the default package, which a named
// package can't import, so it is reached here by reflection.
class StandIn {
	static Object start(String version) throws Exception {
		// Whatever StandInServer.start returns is handed back. last calls a list method on it, so
		// it must be the server object.
		return Class.forName("StandInServer").getMethod("start", String.class).invoke(null, version);
	}

	static void stop() throws Exception {
		Class.forName("StandInServer").getMethod("stop").invoke(null);
	}

	// the newest entry of the server's "members" or "photos"
	@SuppressWarnings("unchecked")
	static Map<String, Object> last(String list) throws Exception {
		Object s = start(null);
		// list names a no-argument method on the server that returns a List of maps.
		List<Map<String, Object>> l = (List<Map<String, Object>>) s.getClass().getMethod(list).invoke(s);
		// An empty list throws here, because index -1 is read.
		return l.get(l.size() - 1);
	}

	// joins through member_join as a user does; phoneca_member then holds the member
	static member_join join(String name) throws Exception {
		start(null);
		member_join j = Robolectric.buildActivity(member_join.class).setup().get();
		((EditText) j.findViewById(R.id.name)).setText(name);
		j.findViewById(R.id.btn_send).performClick();
		return j;
	}

	static SharedPreferences member() {
		// Mode 0 is MODE_PRIVATE. The name must match the preferences file the app writes the
		// member to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("phoneca_member", 0);
	}

	static void noNetwork() {
		// With a null active network the app sees no connection.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	static void after1500ms() {
		// Moves the main looper clock 1500 ms ahead and runs every post due by then. The move to
		// setting after a join or modify is one of them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	static Intent next(Activity a) {
		// Each call takes the next started intent off the queue. It returns null when there is
		// none, which assertNull(next(j)) relies on.
		return shadowOf(a.getApplication()).getNextStartedActivity();
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message joined by ": ", as the expected strings are written.
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	// AD_rotate hands the screen's ad_view the AdInfo of admixer_key
	static void ad(Activity a) {
		assertEquals(a.getString(R.string.admixer_key), ((AdView) a.findViewById(R.id.ad_view)).adInfo.key);
	}
}
