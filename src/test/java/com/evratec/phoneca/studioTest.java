package com.evratec.phoneca;

import static com.evratec.phoneca.StandIn.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// web_studio_write, web_studio, web_studio2, with the stand-in server; AD_rotate is checked with ad() in each
// screen's test, here and in settingTest
@RunWith(RobolectricTestRunner.class)
public class studioTest {
	/**
	 * Fill colour of the test PNG. It is read back from a pixel of the downloaded thumbnail to
	 * show the image survived upload and download.
	 */
	static final int COLOR = 0xff20c040;
	/**
	 * Every list URL a studio screen loads starts with this. The tests append a `cate` or `mode`
	 * parameter and then `user_num`.
	 */
	static final String LIST = "http://m.studio-server.example/api/phoneca/s_list.php?";

	/**
	 * Writes a 3×2 PNG of one solid colour to the same cache file on every call and returns its
	 * path. So pixel (2,1) is the bottom-right corner.
	 */
	static String png() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "studio.png");
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(COLOR);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	static web_studio_write write(String file, String subject, int cate) {
		// `setup()` runs the lifecycle through resume, so the views exist before the subject and
		// category are set.
		web_studio_write w = Robolectric.buildActivity(web_studio_write.class, new Intent().putExtra("file", file)).setup().get();
		((EditText) w.findViewById(R.id.edit_subject)).setText(subject);
		((Spinner) w.findViewById(R.id.spin_category)).setSelection(cate);
		w.findViewById(R.id.btn_send).performClick();
		return w;
	}

	static String url(android.app.Activity a) {
		// The WebView's shadow keeps the URL most recently passed to it, so this reads what the
		// screen last asked to load.
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void writeRefusesNonMemberEmptySubjectAndNoNetwork() throws Exception {
		web_studio_write w = Robolectric.buildActivity(web_studio_write.class, new Intent().putExtra("file", png())).setup().get();
		ad(w);
		assertEquals("입력오류: 회원가입후 이용하세요.", dialog());
		// Clicking OK and then idling the main looper lets the posted click handling run before
		// the next started activity is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(member_join.class.getName(), next(w).getComponent().getClassName());

		// With a member number stored, the screen gets past the sign-up check and reaches the
		// subject check.
		member().edit().putString("num", "1").commit();
		// A subject of only a space counts as empty here.
		write(png(), " ", 0);
		assertEquals("입력오류: 제목을 입력해주세요", dialog());
		// Member and subject are valid here, so the network error is the first check that can
		// fail.
		noNetwork();
		write(png(), "바다", 0);
		assertEquals("네트워크 오류: 네트워크 상태가 불안정합니다. wifi , 3G 또는 4G 연결후 다시 시도해주세요.", dialog());
	}

	@Test
	public void aMemberPostsAPhotoThenSeesItsCategory() throws Exception {
		join("사진가" + System.nanoTime());
		String file = png(), subject = "바다 " + System.nanoTime();
		web_studio_write w = write(file, subject, 2);
		Map<String, Object> p = last("photos");
		// The file goes up as a multipart file part, which the server keeps as raw bytes, so it is
		// compared byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(file).toPath()), (byte[]) p.get("files"));
		assertEquals(subject + " 2 " + member().getString("num", ""), p.get("subject") + " " + p.get("cate") + " " + p.get("num"));
		after1500ms();
		Intent i = next(w);
		// Spinner index 2 is stored on the server as `cate` "2", but `web_studio` is opened with
		// `cate` "3".
		assertEquals(web_studio.class.getName() + " 3 studio_write", i.getComponent().getClassName() + " " + i.getStringExtra("cate") + " " + i.getStringExtra("from"));
	}

	@Test
	public void webStudioMarksItsCategoryAndLoadsItsPages() {
		member().edit().putString("num", "5").commit();
		// Parallel arrays: `button[c]` shows `on[c]` when category c+1 is current.
		int[] button = { R.id.btn_bcate01, R.id.btn_bcate02, R.id.btn_bcate03, R.id.btn_bcate04, R.id.btn_bcate05, R.id.btn_bcate06 };
		int[] on = { R.drawable.bt_studio_women_on, R.drawable.bt_studio_men_on, R.drawable.bt_studio_couple_on,
				R.drawable.bt_studio_baby_on, R.drawable.bt_studio_pet_on, R.drawable.bt_studio_mypage_on };
		web_studio s = null;
		for (int c = 0; c < 6; c++) {
			s = Robolectric.buildActivity(web_studio.class, new Intent().putExtra("cate", "" + (c + 1))).setup().get();
			// Extras "1" to "5" map to `cate=0` to `cate=4`, and "6" maps to `mode=mypic`. For
			// example, c=0 expects `...s_list.php?cate=0&user_num=5`.
			String list = LIST + (c < 5 ? "cate=" + c : "mode=mypic") + "&user_num=5";
			assertEquals(list, url(s));
			assertEquals(on[c], shadowOf(s.findViewById(button[c]).getBackground()).getCreatedFromResId());
			s.findViewById(button[c]).performClick();
			// Clicking the current category's button loads the same list URL again.
			assertEquals(list, url(s));
		}
		ad(s);
		s.findViewById(R.id.btn_back).performClick();
		assertEquals(main.class.getName(), next(s).getComponent().getClassName());
		s.findViewById(R.id.btn_home).performClick();
		assertEquals(main.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void postedPhotosComeBackInStudio2PageByPageWithThumbnails() throws Exception {
		join("작가" + System.nanoTime());
		String file = png(), subject = "산 " + System.nanoTime() + " ";
		// Posts 11 photos, k = 0..10, so the last one (k = 10) is the newest.
		for (int k = 0; k <= 10; k++) write(file, subject + k, 0);
		web_studio2 s = Robolectric.buildActivity(web_studio2.class).setup().get();
		// `vortex` is private, so reflection is used to read the screen's grid items.
		Field f = web_studio2.class.getDeclaredField("vortex");
		f.setAccessible(true);
		List<web_studio_vortex> grid = (List<web_studio_vortex>) f.get(s);
		web_studio_vortex v = grid.get(0);
		// The server lists newest first, so item 0 is the photo with subject ending in 10. It
		// carries the last stored id and the poster's name.
		assertEquals(last("photos").get("id") + " " + member().getString("name", "") + " " + subject + 10, v.num + " " + v.name + " " + v.title);

		ImageView thumb = (ImageView) ((GridView) s.findViewById(R.id.list)).getChildAt(0);
		// The thumbnail loads in the background. The loop polls up to 100 × 50 ms = 5 s, idling
		// the main looper each time so the result can be applied.
		for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(v.img, thumb.getTag());
		assertEquals(COLOR, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(2, 1));

		// The first page holds 10 of the 11 posts.
		assertEquals(10, grid.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After two simulated seconds, index 10 holds page 2's only item. That is the oldest post:
		// for 11 photos, page 2 starts at index 11 − 1 − 10 = 0.
		assertEquals(subject + 0, grid.get(10).title);
	}

	@Test
	public void studio2ButtonsLoadTheStudioPages() throws Exception {
		start(null);
		member().edit().putString("num", "5").commit();
		web_studio2 s = Robolectric.buildActivity(web_studio2.class).setup().get();
		int[] button = { R.id.btn_cate01, R.id.btn_cate02, R.id.btn_cate03, R.id.btn_cate04, R.id.btn_cate05, R.id.btn_cate06, R.id.btn_list };
		// Index by index with `button`: the first button expects `...s_list.php?&user_num=5`, and
		// `btn_list` expects `...s_list.php?user_num=5`.
		String[] query = { "&", "cate=0&", "cate=1&", "cate=2&", "cate=3&", "cate=4&", "" };
		for (int b = 0; b < button.length; b++) {
			s.findViewById(button[b]).performClick();
			assertEquals(LIST + query[b] + "user_num=5", url(s));
		}
		s.findViewById(R.id.btn_thumbnail).performClick();
		assertEquals("지원예정: 겔러리 형태로 보기는 지원예정입니다.", dialog());
	}

	// AD_rotate on the two photo screens, which otherwise need no server
	@Test
	public void photoScreensShowTheBannerToo() throws Exception {
		// Both photo screens get the same `camera_file` extra.
		Intent i = new Intent().putExtra("camera_file", png());
		ad(Robolectric.buildActivity(modify_photo.class, i).setup().get());
		ad(Robolectric.buildActivity(photo.class, i).setup().get());
	}
}
