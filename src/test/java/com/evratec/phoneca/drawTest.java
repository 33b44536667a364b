/*
 * Robolectric tests of the photo drawing screen. Each test writes a 200x200 gradient PNG, opens
 * photo on it, and draws the kidsView once so that mBack exists. Touches go through the activity
 * window, so bars over the photo can intercept them. await runs the main looper until the draw
 * thread has caught up. Pixel checks compare mBack with a snapshot taken before a stroke, counting
 * changes inside and outside a brush rectangle. close also runs before each reopen and closes the
 * previous view.
 */
package com.evratec.phoneca;

import static com.evratec.phoneca.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class drawTest {
	/**
	 * Robolectric's external storage directory; the photo file and all save folders are created
	 * under it.
	 */
	private final File ext = Environment.getExternalStorageDirectory();
	private photo p;
	private kidsView v;

	// 폰이 하는 일: 사진 파일을 만들고, photo 를 열어 화면을 그리고, 배경이 그려질 200ms 를 보낸다.
	private Bitmap open() throws Exception {
		File f = new File(ext, ".phoneca/in.png");
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Red follows x and green follows y, so every pixel has a colour of its own and any
		// redrawn pixel shows up as a change at its place.
		for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) b.setPixel(x, y, Color.rgb(x, y, 100));
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		// Closes the view from an earlier open() in the same test before v is replaced.
		close();
		p = Robolectric.buildActivity(photo.class, new Intent().putExtra("camera_file", f.getPath())).setup().get();
		v = (kidsView) p.findViewById(R.id.kidsView01);
		// Drawing once is what makes kidsView build mBack; the 300 ms of looper time then covers
		// the delayed photo paint.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The copy is the baseline that later diff calls and expected colours are taken from.
		return v.mBack.copy(Bitmap.Config.ARGB_8888, false);
	}

	@After
	public void close() {
		if (v != null) v.closeView();
	}

	private void click(int id) {
		p.findViewById(id).performClick();
	}

	// 손가락처럼 창으로 보낸다: 사진 위를 덮은 막대가 있으면 kidsView 에 닿지 않는다.
	private void touch(int action, int x, int y) {
		int[] w = new int[2];
		// Window coordinates are needed, so the view's offset is added to the view-relative point,
		// as a finger's position would be.
		v.getLocationInWindow(w);
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + w[0], y + w[1], 0));
	}

	// 가로 한 획: x0 에서 누르고 5 씩 옮겨 x1 에서 뗀다. 보낸 이벤트 수를 돌려준다.
	private int stroke(int x0, int x1, int y) {
		touch(MotionEvent.ACTION_DOWN, x0, y);
		for (int x = x0 + 5; x <= x1; x += 5) touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x1, y);
		// For 80..160 there are 16 moves (85 to 160), plus down and up, so 18 is returned; the
		// tests compare this with drawlist size.
		return (x1 - x0) / 5 + 2;
	}

	// DrawThread 를 기다린다: 메인 루퍼를 돌리며 조건을 5초까지 살핀다.
	private void await(BooleanSupplier ok) throws Exception {
		// Each round runs queued main-looper work and sleeps so the draw thread can run; a
		// condition still false after 500 rounds fails the final assert.
		for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(ok.getAsBoolean());
	}

	// before 와 달라진 픽셀 수: {r 안, r 밖}
	private int[] diff(Bitmap before, Rect r) {
		int[] n = new int[2];
		for (int y = 0; y < before.getHeight(); y++)
			for (int x = 0; x < before.getWidth(); x++)
				if (before.getPixel(x, y) != v.mBack.getPixel(x, y)) n[r.contains(x, y) ? 0 : 1]++;
		return n;
	}

	/**
	 * Colour that a translucent colour gives when Canvas draws it once over an opaque base; used
	 * to predict pen and brush results.
	 */
	private static int over(int base, int color) {
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		b.eraseColor(base);
		new Canvas(b).drawColor(color);
		return b.getPixel(0, 0);
	}

	@Test
	public void coloringToolsAndDialogs() throws Exception {
		Bitmap b0 = open();
		click(R.id.btn_coloring);
		int n = stroke(80, 160, 100);
		// Pen colour 0x88800000 over the original pixel in the middle of the stroke; the wait also
		// requires all 18 events in drawlist.
		int pen = over(b0.getPixel(120, 100), 0x88800000);
		await(() -> v.drawlist.size() == n && v.mBack.getPixel(120, 100) == pen);
		// Eight pixels below the line nothing changed, which bounds the default pen width.
		assertEquals(b0.getPixel(120, 108), v.mBack.getPixel(120, 108));

		// After tools_3, the same stroke must leave every pixel of the band x 80..164, y 100..109
		// equal to the original photo, so the pen line is removed there.
		click(R.id.tools_3);
		stroke(80, 160, 100);
		await(() -> diff(b0, new Rect(80, 100, 165, 110))[0] == 0);

		// Width 20 set and applied with OK here is what border still holds later, after a
		// cancelled dialog.
		click(R.id.tools_1);
		Dialog d = ShadowDialog.getLatestDialog();
		((SeekBar) d.findViewById(R.id.weight_bar)).setProgress(20);
		((SeekBar) d.findViewById(R.id.optical_bar)).setProgress(0);
		d.findViewById(R.id.ok).performClick();
		click(R.id.tools_2);
		// Grid position 40 is expected to be opaque green; picking it closes the dialog and paints
		// the tools_2 button in that colour.
		d = ShadowDialog.getLatestDialog();
		((GridView) d.findViewById(R.id.gallery)).performItemClick(null, 40, 40);
		assertFalse(d.isShowing());
		assertEquals(0xff00ff00, ((ColorDrawable) p.findViewById(R.id.tools_2).getBackground()).getColor());
		click(R.id.tools_4);
		stroke(80, 160, 180);
		// y 188 is eight pixels under the y 180 stroke, a distance the default pen did not reach,
		// so this shows the width 20 took effect.
		int wide = over(b0.getPixel(120, 188), 0xee00ff00);
		await(() -> v.mBack.getPixel(120, 188) == wide);

		click(R.id.tools_1);
		d = ShadowDialog.getLatestDialog();
		SeekBar w = (SeekBar) d.findViewById(R.id.weight_bar);
		// The bar reports 1 after 0 is set, so the lowest width it offers is 1; Cancel then leaves
		// the applied width at 20.
		w.setProgress(0);
		assertEquals(1, w.getProgress());
		d.findViewById(R.id.cancel).performClick();
		assertEquals(20, v.border);

		click(R.id.tools_5);
		Bitmap b1 = v.mBack.copy(Bitmap.Config.ARGB_8888, false);
		// drawlist keeps earlier strokes, so the target is the current size plus this stroke's 18
		// events.
		int m = v.drawlist.size() + stroke(80, 160, 40);
		// Stroke 80..160 at y 40, extended 20 px right and down for width 20; no pixel may change
		// outside it.
		Rect brush = new Rect(80, 40, 180, 60);
		await(() -> v.drawlist.size() == m && diff(b1, brush)[0] > 0);
		int[] dots = diff(b1, brush);
		assertEquals(0, dots[1]);
		// Fewer changes than three quarters of the 100x20 box (1500 pixels) shows that tools_5
		// leaves gaps instead of covering the area.
		assertTrue(dots[0] < 100 * 20 * 3 / 4);
	}

	@Test
	public void kidsViewFillSprayAndRedraw() throws Exception {
		Bitmap b0 = open();
		// A 6x6 white bitmap split by a black column at x 3; the 4-way fill from (0, 5) must stay
		// left of that wall.
		Bitmap b = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int y = 0; y < 6; y++) b.setPixel(3, y, Color.BLACK);
		v.floodfill4(b, 0, 5, Color.RED);
		assertEquals(Color.RED, b.getPixel(2, 0));
		assertEquals(Color.BLACK, b.getPixel(3, 0));
		assertEquals(Color.WHITE, b.getPixel(4, 5));
		// The call returns true even where the start pixel already has the fill colour.
		assertTrue(v.floodfill4(b, 0, 0, Color.RED));

		// Unfreezing lets the view take touches; in fill mode a tap at view point (10, 300) starts
		// the fill.
		v.setFreese(false);
		v.mode = "fill";
		touch(MotionEvent.ACTION_DOWN, 10, 300);
		touch(MotionEvent.ACTION_UP, 10, 300);
		// Fill shows a ProgressDialog while it runs; the wait ends once that dialog is closed
		// again.
		await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		// The tap was outside the photo: the fill set (310, 5) to exactly 0x88ff0000 but left the
		// photo pixel at (100, 100) unchanged, and isFrees stays false.
		assertEquals(0x88ff0000, v.mBack.getPixel(310, 5));
		assertEquals(b0.getPixel(100, 100), v.mBack.getPixel(100, 100));
		assertFalse(v.isFrees);

		v.mode = "spray";
		Bitmap b1 = v.mBack.copy(Bitmap.Config.ARGB_8888, false);
		int m = v.drawlist.size() + stroke(80, 160, 150);
		Rect brush = new Rect(80, 150, 170, 160);
		await(() -> v.drawlist.size() == m && diff(b1, brush)[0] > 0);
		int[] dots = diff(b1, brush);
		assertEquals(0, dots[1]);
		// The spray stroke at y 150 stays inside the 90x10 box and covers under a quarter of it,
		// fewer than 225 pixels.
		assertTrue(dots[0] < 90 * 10 / 4);

		ArrayList<Vortex> l = new ArrayList<Vortex>();
		// Three blue draw entries, the first at x 80 and the next two at x 160, all at y 200 with
		// width 10; replaying them replaces the drawing, so the spray band matches the original
		// again.
		for (int i = 0; i < 3; i++) l.add(new Vortex(i == 0 ? 80 : 160, 200, i, 10, Color.BLUE, "draw", ""));
		v.setDrawList(l);
		v.realRedraw();
		assertEquals(Color.BLUE, v.mBack.getPixel(100, 200));
		assertEquals(0, diff(b0, brush)[0]);
		// A null list redraws only the photo, so the line pixel gets its original colour back.
		v.setDrawList(null);
		v.realRedraw();
		assertEquals(b0.getPixel(100, 200), v.mBack.getPixel(100, 200));
	}

	@Test
	public void savePanel() throws Exception {
		// DCIM/Camera exists from the start, so the album save must choose it.
		File camera = new File(ext, "DCIM/Camera");
		camera.mkdirs();
		open();
		View panel = p.findViewById(R.id.linear_save);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.btn_save);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(R.id.btn_go_cancel);
		assertEquals(View.GONE, panel.getVisibility());

		// Share opens a chooser around ACTION_SEND whose stream is a PNG in .phoneca with exactly
		// mBack's pixels.
		click(R.id.btn_go_share);
		Intent c = next(p);
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String png = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		assertTrue(png.startsWith(ext + "/.phoneca/"));
		assertTrue(BitmapFactory.decodeFile(png).sameAs(v.mBack));

		// Studio hands the saved image to web_studio_write and finishes photo.
		click(R.id.btn_go_studio);
		Intent i = next(p);
		assertEquals(web_studio_write.class.getName(), i.getComponent().getClassName());
		assertTrue(BitmapFactory.decodeFile(i.getStringExtra("file")).sameAs(v.mBack));
		assertTrue(p.isFinishing());

		open();
		click(R.id.btn_go_album);
		// The album save puts a JPEG as tall as mBack into DCIM/Camera, then returns to main with
		// from set to studio_write.
		File[] jpg = camera.listFiles();
		BitmapFactory.Options o = new BitmapFactory.Options();
		BitmapFactory.decodeFile(jpg[0].getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(v.mBack.getHeight(), o.outHeight);
		i = next(p);
		assertEquals(main.class.getName(), i.getComponent().getClassName());
		assertEquals("studio_write", i.getStringExtra("from"));

		// DCIM/Camera 가 없는 폰은 DCIM/100ANDRO 에 둔다.
		jpg[0].delete();
		// With Camera removed, only 100ANDRO is left as a target.
		camera.delete();
		File andro = new File(ext, "DCIM/100ANDRO");
		andro.mkdirs();
		open();
		// Back asks for confirmation; the positive button saves, and after the looper runs,
		// 100ANDRO holds exactly one file and main is started.
		click(R.id.btn_back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, andro.list().length);
		assertEquals(main.class.getName(), next(p).getComponent().getClassName());
		assertTrue(p.isFinishing());

		// DCIM 폴더가 하나도 없으면 DCIM/Camera 를 만들어 둔다.
		new File(andro, andro.list()[0]).delete();
		andro.delete();
		open();
		click(R.id.btn_go_album);
		// The album save creates DCIM/Camera again and puts the one file there.
		assertEquals(1, camera.list().length);
		assertEquals(main.class.getName(), next(p).getComponent().getClassName());
	}
}
