/*
 * Robolectric tests that drive the membership and info screens against the StandIn server, which
 * tests start, stop and read through StandIn's helpers. Member state lives in the phoneca_member
 * preferences, so tests write it directly to set a member up and read it to check what a screen
 * stored. Names get System.nanoTime suffixes, so each run's names differ from names already
 * joined.
 */
package com.evratec.phoneca;

import static com.evratec.phoneca.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// setting, member_join, member_modify, web_page, screen_ad, market_go, with the stand-in server
@RunWith(RobolectricTestRunner.class)
public class settingTest {
	/**
	 * Title and message joined by ': ', as dialog() returns them, for a send that cannot reach the
	 * server.
	 */
	static final String SERVER_DOWN = "전송 오류: 서버에 연결하지 못했습니다. 잠시후 다시시도해주세요.";

	static String opened(Intent i) {
		// Short class name, url, type and from in one string; a missing extra shows as null.
		return i.getComponent().getShortClassName() + " " + i.getStringExtra("url") + " " + i.getStringExtra("type") + " " + i.getStringExtra("from");
	}

	@Test
	public void settingShowsVersionsMembershipAndPages() throws Exception {
		// The server reports version 1.5, which setting shows beside the installed 1.0.
		start("1.5");
		setting s = Robolectric.buildActivity(setting.class).setup().get();
		assertEquals("설치버전 :1.0          최신버전 :1.5", ((TextView) s.findViewById(R.id.version_text)).getText().toString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.btn_join).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.btn_modify).getVisibility());
		ad(s);
		s.findViewById(R.id.btn_notice).performClick();
		assertEquals(".web_page http://mobile.appmaker.example/api/phoneca/notice.php notice setting", opened(next(s)));
		s.findViewById(R.id.btn_privacy).performClick();
		assertEquals(".web_page http://mobile.appmaker.example/api/phoneca/agree.php agree setting", opened(next(s)));
		s.findViewById(R.id.btn_moreapps).performClick();
		assertEquals("market://search?q=pub:appmaker", next(s).getDataString());
		s.findViewById(R.id.btn_join).performClick();
		assertEquals(member_join.class.getName(), next(s).getComponent().getClassName());

		// Writing the preferences directly makes setting treat the user as joined; num 7 ends up
		// in the suggestion URL.
		member().edit().putString("name", "철수").putString("num", "7").commit();
		s = Robolectric.buildActivity(setting.class).setup().get();
		assertEquals(View.GONE, s.findViewById(R.id.btn_join).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.btn_modify).getVisibility());
		assertEquals("철수님 가입되었습니다.", ((TextView) s.findViewById(R.id.join_text)).getText().toString());
		s.findViewById(R.id.btn_suggestion).performClick();
		assertEquals(".web_page http://mobile.appmaker.example/api/dev_board/dev.php?project=phoneca&user_num=7 request setting", opened(next(s)));
		s.findViewById(R.id.btn_modify).performClick();
		assertEquals(member_modify.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void memberJoinStoresTheMemberOrRefuses() throws Exception {
		// A blank name is refused before anything is sent.
		member_join j = join(" ");
		ad(j);
		assertEquals("입력오류: 이름/닉네임을 입력하세요.", dialog());

		String name = "영희" + System.nanoTime();
		j = Robolectric.buildActivity(member_join.class).setup().get();
		((EditText) j.findViewById(R.id.name)).setText(name);
		((Spinner) j.findViewById(R.id.spin_country)).setSelection(2);
		// Spinner position 2 is expected to store Canada.
		j.findViewById(R.id.btn_send).performClick();
		Map<String, Object> m = last("members");
		assertEquals(name + " Canada", m.get("name") + " " + m.get("country"));
		// Preferences hold the name, the country and the server's id as num.
		assertEquals(name + " Canada " + m.get("id"), member().getString("name", "") + " " + member().getString("country", "") + " " + member().getString("num", ""));
		// Nothing starts at once; setting opens only after 1.5 s.
		assertNull(next(j));
		after1500ms();
		assertEquals(setting.class.getName(), next(j).getComponent().getClassName());

		join(name);
		// Joining again with the same name is refused as a duplicate.
		assertEquals("중복오류: 이미 있는 이름/닉네임입니다. 다시 입력해주세요.", dialog());

		// 서버에 닿지 못하면 알리고, 다시 보낼 수 있다.
		j = Robolectric.buildActivity(member_join.class).setup().get();
		((EditText) j.findViewById(R.id.name)).setText(name + "2");
		// With the server stopped the send fails, and the same screen sends again once it is back.
		stop();
		j.findViewById(R.id.btn_send).performClick();
		assertEquals(SERVER_DOWN, dialog());
		start(null);
		j.findViewById(R.id.btn_send).performClick();
		m = last("members");
		assertEquals(name + "2", m.get("name"));

		// Without an active network the send is refused before reaching the server, so the last
		// member is unchanged.
		noNetwork();
		join("민수" + System.nanoTime());
		assertEquals("네트워크 연결 안됨: 네트워크 연결이 되지 않았습니다. 확인후 다시시도해주세요.", dialog());
		assertEquals(m, last("members"));
	}

	@Test
	public void memberModifyChangesNameAndCountry() throws Exception {
		// The later join, mine, is the one in the preferences, and m is its server entry, whose
		// later updates the checks below see.
		String other = "동수" + System.nanoTime(), mine = "수지" + System.nanoTime();
		join(other);
		join(mine);
		Map<String, Object> m = last("members");
		member_modify mm = Robolectric.buildActivity(member_modify.class).setup().get();
		ad(mm);
		EditText name = mm.findViewById(R.id.name);
		Spinner country = mm.findViewById(R.id.spin_country);
		assertEquals(mine + " Korea", name.getText() + " " + country.getSelectedItem());
		// Taking the other member's name is refused as a duplicate.
		name.setText(other);
		mm.findViewById(R.id.btn_send).performClick();
		assertTrue(dialog().endsWith("이미 있는 이름/닉네임입니다. 다시 입력해주세요."));
		name.setText(mine);
		// Position 42 is expected to be Japan.
		country.setSelection(42);
		mm.findViewById(R.id.btn_send).performClick();
		assertEquals(mine + " Japan", m.get("name") + " " + m.get("country"));

		mm = Robolectric.buildActivity(member_modify.class).setup().get();
		assertEquals("Japan", ((Spinner) mm.findViewById(R.id.spin_country)).getSelectedItem());
		((EditText) mm.findViewById(R.id.name)).setText(mine + "2");
		mm.findViewById(R.id.btn_send).performClick();
		// Renaming keeps the member number and updates the stored name.
		assertEquals(mine + "2 " + m.get("id"), m.get("name") + " " + member().getString("num", ""));
		assertEquals(mine + "2", member().getString("name", ""));
		after1500ms();
		assertEquals(setting.class.getName(), next(mm).getComponent().getClassName());

		// 오프라인이거나 서버에 닿지 못하면 알리고, 다시 보낼 수 있다.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Saved so that the network can be restored after the offline check.
		NetworkInfo up = cm.getActiveNetworkInfo();
		mm = Robolectric.buildActivity(member_modify.class).setup().get();
		((EditText) mm.findViewById(R.id.name)).setText(mine + "3");
		noNetwork();
		mm.findViewById(R.id.btn_send).performClick();
		assertEquals("네트워크 연결 안됨: 네트워크 연결이 되지 않았습니다. 확인후 다시시도해주세요.", dialog());
		shadowOf(cm).setActiveNetworkInfo(up);
		stop();
		mm.findViewById(R.id.btn_send).performClick();
		assertEquals(SERVER_DOWN, dialog());
		// The failed sends left the stored member unchanged.
		assertEquals(mine + "2 " + m.get("id"), member().getString("name", "") + " " + member().getString("num", ""));
		// join calls start, which brings the server back before the repeated send stores the name
		// mine3.
		join(other);
		mm.findViewById(R.id.btn_send).performClick();
		assertEquals(mine + "3", last("members").get("name"));
	}

	/**
	 * Opens web_page for one type, checks its title and the WebView's loaded URL, then checks that
	 * back returns to the screen named in from.
	 */
	static web_page page(String type, String title, String from, Class<?> back) {
		String url = "http://mobile.appmaker.example/api/phoneca/" + type + ".php";
		Intent i = new Intent().putExtra("url", url).putExtra("type", type).putExtra("from", from);
		web_page p = Robolectric.buildActivity(web_page.class, i).setup().get();
		assertEquals(title, ((TextView) p.findViewById(R.id.title_text)).getText().toString());
		assertEquals(url, shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl());
		p.findViewById(R.id.btn_back).performClick();
		assertEquals(back.getName(), next(p).getComponent().getClassName());
		return p;
	}

	@Test
	public void webPageShowsItsTypeAndGoesBack() {
		// Only the notice page is checked for the ad.
		ad(page("notice", "공지사항", "setting", setting.class));
		page("agree", "가입약관", "setting", setting.class);
		page("request", "개발자에게 한마디", "main", main.class);
	}

	// screen_ad's runnable r calls System.exit: neither its 2 s delay nor btn_close may run here.
	@Test
	public void screenAdNotifiesANewerVersionWhichMarketGoOpens() throws Exception {
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// An equal version posts no notification; 1.0.1 is newer than 1.0 and posts one whose
		// intent opens market_go.
		start("1.0");
		Robolectric.buildActivity(screen_ad.class).setup();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		start("1.0.1");
		Robolectric.buildActivity(screen_ad.class).setup();
		Intent i = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(market_go.class.getName(), i.getComponent().getClassName());

		// market_go opens the store page for this package and finishes.
		market_go g = Robolectric.buildActivity(market_go.class, i).setup().get();
		Intent market = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.evratec.phoneca", market.getAction() + " " + market.getDataString());
		assertTrue(g.isFinishing());
	}
}
