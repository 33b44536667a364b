/*
 * Robolectric tests of what happens to a photo after capture or picking: resizing, turning in
 * modify_photo, colour effects, frames, stickers and the edge filter. Generated photos are a left
 * half of colour A and a right half of B, so a pixel's colour shows which half landed where and
 * how it was transformed. open and click both idle 300 ms, which lets delayed painting finish.
 * near compares RGB channels within a tolerance, while pen, c and rgb compute the expected
 * colours.
 */
package com.evratec.phoneca;

import static com.evratec.phoneca.StandIn.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class editTest {
	// 사진의 두 색: 왼쪽 절반 A, 오른쪽 절반 B (액자 frame01 과 스티커 st_vintage03 의 색과 다르다)
	static final int A = Color.rgb(220, 200, 40), B = Color.rgb(20, 40, 120);
	/**
	 * Last opened view; stop closes it after each test.
	 */
	kidsView v;

	@After
	public void stop() {
		if (v != null) v.closeView();
	}

	static String photoFile(int w, int h, Bitmap.CompressFormat fmt) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(A);
		Paint p = new Paint();
		p.setColor(B);
		new Canvas(b).drawRect(w / 2, 0, w, h, p);
		// The name holds width and format, so different photos do not overwrite each other: 160
		// with JPEG gives DCIM/p160JPEG.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + w + fmt);
		f.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(f);
		b.compress(fmt, 100, o);
		o.close();
		return f.getPath();
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// 화면이 뷰를 처음 그리면 kidsView 가 mBack 과 DrawThread 를 만들고, 200ms 뒤 사진을 그린다.
	<T extends Activity> T open(Class<T> c, String file, String to) {
		// file is empty, and to decides where Next goes; photo is opened with to null.
		T a = Robolectric.buildActivity(c, new Intent().putExtra("camera_file", file).putExtra("file", "").putExtra("to", to)).setup().get();
		v = (kidsView) a.findViewById(R.id.kidsView01);
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		idle(300);
		return a;
	}

	/**
	 * Looks resources up by name, so loops can reach numbered ids and drawables such as
	 * btn_frame1..8.
	 */
	static int res(Activity a, String type, String name) {
		return a.getResources().getIdentifier(name, type, a.getPackageName());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(300);
	}

	int px(int x, int y) {
		return v.mBack.getPixel(x, y);
	}

	// mBack 에서 흰색이 아닌 곳의 테두리 {x0, y0, x1, y1} (끝은 제외)
	int[] box() {
		// Starts with an empty box, so an all-white mBack returns {9999, 9999, 0, 0}.
		int[] r = {9999, 9999, 0, 0};
		for (int y = 0; y < v.mBack.getHeight(); y++)
			for (int x = 0; x < v.mBack.getWidth(); x++)
				if (px(x, y) != Color.WHITE) {
					r[0] = Math.min(r[0], x);
					r[1] = Math.min(r[1], y);
					r[2] = Math.max(r[2], x + 1);
					r[3] = Math.max(r[3], y + 1);
				}
		return r;
	}

	static void near(int want, int got, int tol) {
		// Shifts 0, 8 and 16 compare blue, green and red; alpha is not compared.
		for (int s = 0; s < 24; s += 8)
			assertTrue(Integer.toHexString(want) + " ~ " + Integer.toHexString(got), Math.abs((want >> s & 255) - (got >> s & 255)) <= tol);
	}

	static int c(double v) {
		// Clamps to 0..255 and rounds, so computed channels such as 229.5 become valid colour
		// values.
		return (int) Math.round(Math.max(0, Math.min(255, v)));
	}

	static int rgb(double r, double g, double b) {
		return Color.rgb(c(r), c(g), c(b));
	}

	@Test
	public void resizeloadingScalesToDisplayWidth() throws Exception {
		// A 160x100 JPEG goes through resizeloading, which should start photo after 200 ms.
		resizeloading a = Robolectric.buildActivity(resizeloading.class, new Intent().putExtra("camera_file", photoFile(160, 100, Bitmap.CompressFormat.JPEG))).setup().get();
		idle(200);
		Intent i = next(a);
		assertEquals(photo.class.getName(), i.getComponent().getClassName());
		assertEquals("", i.getStringExtra("file"));
		File f = new File(i.getStringExtra("camera_file"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), ".phoneca"), f.getParentFile());
		assertTrue(f.getName().endsWith(".png"));
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		// Scaled to the display width 320, with height in proportion: 100 * 320 / 160 = 200.
		assertEquals(320, b.getWidth());
		assertEquals(200, b.getHeight());
		// Tolerance 12 allows for JPEG loss; x 60 lies in the A half of 320 and x 260 in the B
		// half.
		near(A, b.getPixel(60, 100), 12);
		near(B, b.getPixel(260, 100), 12);
		assertTrue(a.isFinishing());

		// 읽을 수 없는 사진이면 (카메라가 사진을 남기지 않았으면) 알리고 메인으로 간다.
		for (Class<? extends Activity> c : java.util.List.of(resizeloading.class, modify_photo.class)) {
			// The path names a file that does not exist.
			Activity n = Robolectric.buildActivity(c, new Intent().putExtra("camera_file", f.getParent() + "/없는.jpg")).setup().get();
			idle(200);
			assertEquals(main.class.getName(), next(n).getComponent().getClassName());
			assertEquals("사진을 불러올 수 없습니다.", ShadowToast.getTextOfLatestToast());
			assertTrue(n.isFinishing());
		}
	}

	@Test
	public void modifyPhotoTurnsAndSaves() throws Exception {
		String file = photoFile(40, 80, Bitmap.CompressFormat.PNG);
		modify_photo a = open(modify_photo.class, file, "edit");
		// Unturned, the 40x80 photo keeps its own size, centred on (160, 127): x 140..180, y
		// 87..167.
		assertArrayEquals(new int[] {140, 87, 180, 167}, box());
		// 오른쪽으로 90도: 화면 너비로 눕고 왼쪽 절반(A)이 위로 간다
		click(a, R.id.btn_right);
		// Turned, width 80 becomes 320 across and height 40 becomes 40 * 320 / 80 = 160, which
		// gives y 47..207 around the same centre.
		assertArrayEquals(new int[] {0, 47, 320, 207}, box());
		assertEquals(A, px(160, 50));
		assertEquals(B, px(160, 200));
		// Turning back gives the original box and halves.
		click(a, R.id.btn_left);
		assertArrayEquals(new int[] {140, 87, 180, 167}, box());
		assertEquals(A, px(145, 127));
		assertEquals(B, px(175, 127));
		click(a, R.id.btn_next);
		Intent i = next(a);
		assertEquals(photo.class.getName(), i.getComponent().getClassName());
		assertEquals("", i.getStringExtra("file"));
		// Next saves mBack and hands it to photo as camera_file, with file empty.
		assertTrue(BitmapFactory.decodeFile(i.getStringExtra("camera_file")).sameAs(v.mBack));

		// The first view is closed before open replaces v.
		v.closeView();
		// With to set to studio, Next sends the saved image to web_studio_write as file.
		a = open(modify_photo.class, file, "studio");
		click(a, R.id.btn_next);
		i = next(a);
		assertEquals(web_studio_write.class.getName(), i.getComponent().getClassName());
		assertTrue(BitmapFactory.decodeFile(i.getStringExtra("file")).sameAs(v.mBack));
	}

	// 90/270 도에서는 가로세로를 바꿔 화면 너비에 맞추고, 0/180 도에서는 사진 크기 그대로 둔다.
	@Test
	public void modifyPhotoSwapsSizeOnlyAt90And270() throws Exception {
		modify_photo a = open(modify_photo.class, photoFile(40, 80, Bitmap.CompressFormat.PNG), "edit");
		// Turning left puts B, the right half, on top, the opposite of turning right.
		click(a, R.id.btn_left);
		assertArrayEquals(new int[] {0, 47, 320, 207}, box());
		assertEquals(B, px(160, 50));
		assertEquals(A, px(160, 200));
		// Two left turns make 180 degrees: the original size and box, with the halves swapped.
		click(a, R.id.btn_left);
		assertArrayEquals(new int[] {140, 87, 180, 167}, box());
		assertEquals(B, px(145, 127));
		assertEquals(A, px(175, 127));
	}

	// 사진 위에 그은 선 (펜 색 0x88800000) 이 배경 bg 위에 얹힌 색
	static int pen(int bg) {
		// k is the share of the background left under alpha 0x88; the pen's red 0x80 adds (1 - k)
		// of itself, and its green and blue are 0.
		double k = 1 - 0x88 / 255.;
		return rgb(0x80 * (1 - k) + Color.red(bg) * k, Color.green(bg) * k, Color.blue(bg) * k);
	}

	@Test
	public void effectsRedrawFromTheOriginal() throws Exception {
		photo a = open(photo.class, photoFile(100, 60, Bitmap.CompressFormat.PNG), null);
		// The 100x60 photo sits at x 110..210, y 97..157.
		assertArrayEquals(new int[] {110, 97, 210, 157}, box());
		// Events go straight to the view along y 110 from x 120 to 200, and the loop after them
		// waits up to 2 s for the line to appear.
		click(a, R.id.btn_coloring);
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 120}, {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 110, 0));
		for (int t = 0; t < 200 && px(130, 110) == A; t++) Thread.sleep(10);
		near(pen(A), px(130, 110), 2);
		click(a, R.id.btn_effect);
		// Weighted sum of A's channels 220, 200 and 40, about 192.7, the grey that the mono, sepia
		// and aqua expectations scale.
		double g = .213 * 220 + .715 * 200 + .072 * 40;
		// Each pair is a button and the colour an A pixel must reach; bright moves each channel
		// 120/255 of the way to 255, so red is 220 + 35 * 120 / 255, about 236.5.
		int[][] effects = {
			{R.id.btn_effect_mono, rgb(g, g, g)},
			{R.id.btn_effect_sepia, rgb(g, g * 0xda / 255., g * 0xb9 / 255.)},
			{R.id.btn_effect_sketch, rgb(229.5, 229.5, 229.5)},
			{R.id.btn_effect_bright, rgb(220 + 35 * 120 / 255., 200 + 55 * 120 / 255., 40 + 215 * 120 / 255.)},
			{R.id.btn_effect_poster, rgb(220 * 1.5 - 63.75, 200 * 1.5 - 63.75, 40 * 1.5 - 63.75)},
			{R.id.btn_effect_reversal, rgb(229.5 - .8 * 220, 229.5 - .8 * 200, 229.5 - .8 * 40)},
			{R.id.btn_effect_aqua, rgb(g * 0xbc / 255., g * 0xec / 255., g)},
			{R.id.btn_effect_normal, A}};
		// Each effect works on the original photo, not on the previous effect, and the pen line is
		// drawn again on top, so the line pixel must be pen over the new background.
		for (int[] e : effects) {
			click(a, e[0]);
			near(e[1], px(115, 150), 2);
			near(pen(e[1]), px(130, 110), 2);
			// 스케치: A 와 B 의 경계는 어둡다
			if (e[0] == R.id.btn_effect_sketch) near(rgb(25.5, 25.5, 25.5), px(160, 150), 2);
		}
	}

	@Test
	public void frameIsPreviewedThenDrawn() throws Exception {
		photo a = open(photo.class, photoFile(100, 60, Bitmap.CompressFormat.PNG), null);
		View panel = a.findViewById(R.id.linear_frame);
		ImageView item = (ImageView) a.findViewById(R.id.fix_item);
		click(a, R.id.btn_mframe);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Buttons 8 down to 1 each preview their frame in fix_item, stretched over the whole
		// kidsView; ending with 1 leaves frame01 chosen.
		for (int n = 8; n >= 1; n--) {
			click(a, res(a, "id", "btn_frame" + n));
			assertEquals(View.VISIBLE, item.getVisibility());
			assertEquals(res(a, "drawable", "frame0" + n), shadowOf(item.getBackground()).getCreatedFromResId());
			assertArrayEquals(new int[] {0, 0, v.getWidth(), v.getHeight()}, new int[] {item.getLeft(), item.getTop(), item.getWidth(), item.getHeight()});
		}
		// frame01's corner pixel, expected at mBack (5, 5) once the frame is fixed.
		int frame = BitmapFactory.decodeResource(a.getResources(), R.drawable.frame01).getPixel(0, 0);
		assertEquals(A, px(115, 150));
		assertEquals(Color.WHITE, px(5, 5));
		// Fixing draws the frame into mBack and hides both the panel and the preview.
		click(a, R.id.btn_fix_frame);
		// 액자는 둘레만 그리고, 가운데로는 사진이 보인다
		assertEquals(frame, px(5, 5));
		assertEquals(A, px(115, 150));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, item.getVisibility());
	}

	@Test
	public void stickerIsChosenSizedTurnedMovedAndDrawn() throws Exception {
		photo a = open(photo.class, photoFile(300, 200, Bitmap.CompressFormat.PNG), null);
		click(a, R.id.btn_sticker);
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		String[] names = {"vintage", "ribon", "face", "nature", "event", "text", "textbox", "bling"};
		// Expected sticker counts of the eight categories, in button order.
		int[] counts = {28, 18, 29, 11, 20, 38, 9, 30};
		for (int n = 0; n < 8; n++) {
			click(a, res(a, "id", "btn_cate0" + (n + 1)));
			assertEquals(counts[n], grid.getAdapter().getCount());
			ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
			assertEquals(res(a, "drawable", "st_" + names[n] + "_s01"), shadowOf(first.getDrawable()).getCreatedFromResId());
		}
		ImageView item = (ImageView) a.findViewById(R.id.fix_item);
		SeekBar size = (SeekBar) a.findViewById(R.id.seek_size), angle = (SeekBar) a.findViewById(R.id.seek_angle);
		// Picking grid position 2 shows a 120 px square at (100, 100), with the bars at size 100
		// and angle 180.
		grid.performItemClick(null, 2, 0);
		idle(300);
		assertArrayEquals(new int[] {100, 100, 120, 120, 100, 180}, new int[] {item.getLeft(), item.getTop(), item.getWidth(), item.getHeight(), size.getProgress(), angle.getProgress()});
		size.setProgress(150);
		// 60 도 돌리면 스티커 네모의 귀퉁이가 빈다
		angle.setProgress(120);
		// The transparent corner shows that the preview bitmap itself is rotated.
		assertEquals(0, Color.alpha(((BitmapDrawable) item.getBackground()).getBitmap().getPixel(0, 0)));
		idle(300);
		// After size 150, the preview is 150 px square.
		assertArrayEquals(new int[] {100, 100, 150, 150}, new int[] {item.getLeft(), item.getTop(), item.getWidth(), item.getHeight()});
		// 끌면 (photo 의 onTouchEvent) 스티커 가운데가 손가락보다 120 위에 온다: 사진 한가운데 (160, 127)
		for (int act : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			a.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 160, 247, 0));
		idle(300);
		// The centre lands at (160, 127), so the 150 px square's top left is at 160 - 75 = 85 and
		// 127 - 75 = 52.
		assertArrayEquals(new int[] {85, 52}, new int[] {item.getLeft(), item.getTop()});
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_fix).getVisibility());
		// Fixing stamps the sticker into mBack, and the centre must equal the sticker image's
		// pixel (32, 32).
		click(a, R.id.btn_fix);
		// 사진 (10, 27)-(310, 227) 위에 찍힌다: 가운데는 스티커, 네모의 빈 귀퉁이는 사진 그대로
		assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.st_vintage03).getPixel(32, 32), px(160, 127));
		// Points just inside the square's corners still show the photo halves, since rotation left
		// those corners empty.
		assertArrayEquals(new int[] {A, B, A, B}, new int[] {px(86, 53), px(234, 53), px(86, 201), px(234, 201)});
	}

	// 소벨 윤곽선: 4x3 그림의 (1, 1) 한 점(r 150, g 10) 둘레에서 가로 세로 변화량의 크기, 255 에서 자르고 알파는 그대로
	@Test
	public void edgeFilterOnAKnownEdge() {
		// A 4x3 black image with a coloured point at index 5, (1, 1), and index 10, (2, 2), is
		// black with alpha 0x40.
		int[] in = new int[12];
		java.util.Arrays.fill(in, 0xff000000);
		in[5] = 0xff960a00;
		in[10] = 0x40000000;
		int[] out = new EdgeFilter().filterPixels(4, 3, in);
		// At (0, 0) the point is a diagonal neighbour with weight 1 both ways: red sqrt(150² +
		// 150²) is about 212 = 0xd4, green about 14 = 0x0e.
		assertEquals(0xffd40e00, out[0]);
		// At (0, 1) the point is a side neighbour with weight 2 one way: red 300 is cut to 255,
		// and green is 20 = 0x14.
		assertEquals(0xffff1400, out[4]);
		// The point itself sees no change around it.
		assertEquals(0xff000000, out[5]);
		// Diagonal again, and the input alpha 0x40 is kept.
		assertEquals(0x40d40e00, out[10]);
		// (3, 1) is two columns from the point, so it is outside its 3x3 neighbourhood.
		assertEquals(0xff000000, out[7]);
	}
}
