/*
 * Runs the app once under Robolectric on a 360x640 dp xhdpi screen with native graphics, for a
 * look at the home screen from the host. The local backend starts first, so the app's requests go
 * to it. The launcher Activity then runs until it stops waiting. The tab labels and each rack's
 * tile names are read from the live views and printed, and the window is drawn into a PNG.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command of the README, the host's part only: starts the backend replacement, launches
 * the launcher Activity as a phone would, prints the tab and tile names and writes target/home.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Must run before startApp(): server() sets Parameters.BASE_ID and BASE_URL, which point
		// the app's requests at the local server.
		System.out.println("backend at " + TestBackend.server().getBaseId());
		Activity main = HomeTest.startApp();
		// Two seconds of looper time first, then waitFor idles in 20 ms steps until
		// HomeTest.waiting turns false, or fails after 10 s.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestBackend.waitFor(() -> !HomeTest.waiting(main));

		StringBuilder tabs = new StringBuilder("tabs:");
		// Each tab is cast to a ViewGroup whose child at index 1 must be its TextView label;
		// another layout throws ClassCastException.
		for (int id : new int[] { R.id.btn_main, R.id.btn_person, R.id.btn_more })
			tabs.append(' ').append(((TextView) ((ViewGroup) main.findViewById(id)).getChildAt(1)).getText());
		System.out.println(tabs);
		for (int id : new int[] { R.id.metroRack1, R.id.metroRack2, R.id.metroRack3 }) {
			StringBuilder tiles = new StringBuilder("tiles:");
			// Reads each MetroRack's mVecItems directly, one printed line per rack in stored
			// order.
			for (RackItem ri : ((MetroRack) main.findViewById(id)).mVecItems)
				tiles.append(' ').append(ri.mName);
			System.out.println(tiles);
		}

		View decor = main.getWindow().getDecorView();
		// createBitmap throws on a width or height of 0, so the decor view must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so target/ must exist. PNG is lossless
		// and ignores the quality 100.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}
}
