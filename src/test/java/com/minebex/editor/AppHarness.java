package com.minebex.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on a mounted SD card (the same folder in every test, as on a device) and does
 * the host's part: the gallery's answers and the user's touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void startApp() throws Exception {
		delete(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The collage's state is static and outlives the activity of an earlier test.
		WorkSpace.lineThinkness = 0.01f;
		WorkSpace.cornerRadius = 0;
		WorkSpace.shadowSize = 0;
		WorkSpace.borderImageNum = -1;
		WorkSpace.bgImageNum = -1;
		WorkSpace.bgColorNum = 0;
		WorkSpace.selectedRatio = 0;
		Arrays.fill(WorkSpace.imageUris, null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (null != children)
			for (File child : children)
				delete(child);
		file.delete();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Clicks the shown button that carries the word.
	void click(String word) {
		View button = find(activity.getWindow().getDecorView(), word);
		assertNotNull(word, button);
		button.performClick();
		idle();
	}

	Toolbar actionBar() {
		idle();
		return (Toolbar) activity.findViewById(android.content.res.Resources.getSystem().getIdentifier("action_bar", "id", "android"));
	}

	// Opens the action bar's overflow menu, as its button does, and returns its list; null when the
	// bar shows no overflow button.
	ListView overflow() {
		if (!actionBar().showOverflowMenu())
			return null;
		idle();
		List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		return (ListView) ((ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0)).getChildAt(0);
	}

	static View find(View view, String word) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if ((view instanceof Button) && word.equals(((Button) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), word);
				if (null != found)
					return found;
			}
		return null;
	}

	// A picture of one colour, as a file the gallery would answer with.
	static Uri picture(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(SDCARD, "picture" + Integer.toHexString(color) + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	// A touch with one pointer per x, y pair.
	static void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static void drag(View view, float x, float y, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	// Taps the point of the work area and answers the gallery's pick with the picture.
	void pickAt(float x, float y, Uri uri) {
		tap(WorkSpace.workLayer, x, y);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
	}

	// The work layer keeps the size that onCreate gives it, whatever panel is open below it.
	static void assertFullSize() {
		idle();
		assertEquals(WorkSpace.width, WorkSpace.workLayer.getWidth());
		assertEquals(WorkSpace.height, WorkSpace.workLayer.getHeight());
	}

	// The colour drawn at a point of the work area.
	static int pixel(float x, float y) {
		idle();
		Bitmap bitmap = Bitmap.createBitmap(WorkSpace.width, WorkSpace.height, Bitmap.Config.ARGB_8888);
		WorkSpace.workLayer.draw(new Canvas(bitmap));
		return bitmap.getPixel((int) x, (int) y);
	}
}
