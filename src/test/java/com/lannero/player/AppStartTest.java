/*
 * Robolectric smoke tests for start-up, the property store and crash reporting, each using the
 * AppContext instance as the application. The start test checks that the app's folders exist, then
 * builds MainActivity and expects every label of the tab_lables array among its texts. The config
 * test round-trips a property through AppContext and AppConfig. The crash test installs a
 * recording default handler before CrashHandler.init, so the crash must be written to a report in
 * the log folder and also passed on to that earlier handler.
 */
package com.lannero.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannero.player.ui.online.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsOnTheMainScreenWithItsFourTabs() {
		AppContext app = AppContext.getMyContext();
		// The db and music folders under the home folder are checked along with the named folders.
		for (String folder : new String[] { app.getPropertiesFolder(), app.getLogFolder(),
				app.getShareImageFolder(), app.getHomeFolder() + "/db", app.getHomeFolder() + "/music" }) {
			assertTrue(folder, new File(folder).isDirectory());
		}
		Host host = new Host();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the main screen's queued work run so the tabs exist before their texts are
		// collected.
		host.run(100);
		List<String> texts = Host.texts(main);
		for (String label : app.getResources().getStringArray(R.array.tab_lables)) {
			assertTrue(label + " in " + texts, texts.contains(label));
		}
	}

	@Test
	public void appConfigKeepsAValueUntilRemoved() {
		AppContext app = AppContext.getMyContext();
		app.setProperty("APP_KEY", "v1");
		// The value is read back through AppConfig rather than AppContext, so both must share one
		// store.
		assertEquals("v1", AppConfig.getAppConfig(app).get("APP_KEY"));
		app.removeProperty("APP_KEY");
		// After removal the property reads as null.
		assertNull(app.getProperty("APP_KEY"));
		// the unique id is made once, then kept
		assertEquals(app.getAppId(), app.getAppId());
	}

	@Test
	public void crashReportIsWrittenToTheLogFolderAndHandedOn() throws Exception {
		AppContext app = AppContext.getMyContext();
		Throwable[] handedOn = new Throwable[1];
		// Installed before init so CrashHandler takes it as the handler to pass crashes on to;
		// handedOn records what reaches it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(app);
		RuntimeException crash = new RuntimeException("boom-in-test");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, handedOn[0]);
		File[] reports = new File(app.getLogFolder()).listFiles();
		// The last entry of the folder listing is taken as the new report.
		String report = new String(Files.readAllBytes(reports[reports.length - 1].toPath()), "UTF-8");
		// The report must contain both the exception message and the app's versionName line.
		assertTrue(report, report.contains("boom-in-test") && report.contains("versionName=2.2.4"));
	}
}
