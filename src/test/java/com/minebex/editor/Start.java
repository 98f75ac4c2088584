/*
 * Boots the app under Robolectric the way a launcher would and saves an image of what it first
 * shows. Nothing is asserted, so it fails only when startup or the file write throws.
 */
package com.minebex.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the platform does: MyApplication, then the manifest's MAIN/LAUNCHER activity,
 * and writes its first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// The launch intent is resolved from the manifest through the package manager, so the test
		// follows whatever activity is declared as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.minebex.editor");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible. The
		// looper is idled next so that posted work gets drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(activity, "target/start.png");
		System.out.println("Started " + launcher.getName() + "; first screen in target/start.png");
	}

	/**
	 * The decor view must already be laid out: a zero width or height makes createBitmap throw.
	 */
	static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the folder must exist. PNG is
		// lossless, so the quality of 100 is ignored.
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
