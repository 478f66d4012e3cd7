/*
 * Runs the app once under Robolectric to show one screen. Host prepares the shadows and starts the
 * catalogue and box servers. Then either MainActivity is built directly, or a VIEW intent for the
 * link property is sent and turned into an activity by Host.startNext. The loop drives the looper
 * in slices and follows any activity started meanwhile, then prints the visible texts and draws
 * the decor view into a PNG.
 */
package com.lannero.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.lannero.player.ui.online.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start with Robolectric as its host (README): starts the stand-ins, launches the
 * LAUNCHER activity, or the VIEW intent of -Dlink=..., lets it run, prints the screen's texts and
 * saves target/screen.png. Run: mvn -q test -Dtest=Launcher [-Dlink=lannero://album/ID]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.stage();
		String link = System.getProperty("link", "");
		Activity activity;
		if (link.isEmpty()) {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		} else {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Under Robolectric startActivity only records the intent; startNext resolves it and
			// builds the matching activity.
			AppContext.getMyContext().startActivity(view);
			activity = host.startNext();
		}
		long seconds = Long.getLong("seconds", 4);
		// There are five 200 ms slices per second, so the default of 4 gives 20 slices.
		for (long i = 0; i < seconds * 5; i++) {
			host.run(200);
			Activity next = host.startNext();
			if (next != null) {
				activity = next;
			}
		}
		System.out.println("=== screen: " + activity.getClass().getSimpleName());
		for (String text : Host.texts(activity)) {
			System.out.println(text);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== saved " + png.getAbsolutePath());
	}
}
