package com.lannero.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.BoxStandIn;
import standin.CatalogueServer;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Android would do and Robolectric does not: a binder for bindService of
 * AndroidUpnpServiceImpl, delivery of the service intents startService records to the service the
 * manifest names for them, the activities startActivity records, media info for MediaPlayer, and
 * external storage mounted, as on a phone.
 */
public class Host {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<>();
	/** the service intents delivered so far, in order */
	public final List<Intent> delivered = new ArrayList<>();
	public BoxStandIn box;

	public Host() {
		Service upnp = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AndroidUpnpServiceImpl.class), upnp.onBind(null));
		// every stream plays for 3 minutes, ready at once
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the stand-ins and points the app at them. */
	public String stage() throws Exception {
		String base = CatalogueServer.start();
		CatalogueServer.writeSetting(AppContext.getMyContext().getServerPropertiesName());
		System.setProperty("kwclient.url", base + "content/music/listen?id=");
		// the box fetches what it caches from the cloud: the catalogue here
		System.setProperty("box.cloud", base);
		box = BoxStandIn.start();
		return base;
	}

	/** Delivers the recorded service intents; returns them. */
	public List<Intent> deliverServiceIntents() {
		List<Intent> now = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// bindService records its explicit intent too; only implicit ones are started here
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (intent.getComponent() != null || info == null) {
				continue;
			}
			String name = info.serviceInfo.name;
			Service service = services.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			service.onStartCommand(intent, 0, delivered.size() + 1);
			delivered.add(intent);
			now.add(intent);
		}
		return now;
	}

	/**
	 * Lets the main looper and the workers run for about the given time; the looper's clock follows,
	 * so delayed messages (volley delivers images 100 ms late) come due as on a phone.
	 */
	public void run(long millis) {
		long last = System.currentTimeMillis(), end = last + millis;
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			deliverServiceIntents();
			if (now >= end) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Starts the activity the last recorded startActivity names, as Android would. */
	public Activity startNext() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		try {
			Class<? extends Activity> c = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Asserts that the view shows the image served at its URL (its centre pixel). */
	public static void assertShowsServedImage(NetworkImageView view) throws IOException {
		Bitmap served = BitmapFactory.decodeStream(new URL(view.getImageURL()).openStream());
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		org.junit.Assert.assertEquals(view.getImageURL(), served.getPixel(served.getWidth() / 2, served.getHeight() / 2),
				shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	/** The texts the screen shows, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The shown text view with the given text, or null. */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the nearest clickable view holding the given text. */
	public static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		org.junit.Assert.assertNotNull(text + " in " + texts(activity), view);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The first list in the activity whose adapter (header and footer unwrapped) is of that class. */
	public static ListView list(Activity activity, Class<?> adapterClass) {
		List<View> views = new ArrayList<>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof ListView) {
				Object a = ((ListView) v).getAdapter();
				a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
				if (adapterClass.isInstance(a)) {
					return (ListView) v;
				}
			}
			for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
				views.add(((ViewGroup) v).getChildAt(j));
			}
		}
		return null;
	}

	/** The action-bar player item's icon. */
	public static AnimationDrawable playerIcon(View view) {
		if (view instanceof TextView && ((TextView) view).getCompoundDrawables()[0] instanceof AnimationDrawable) {
			return (AnimationDrawable) ((TextView) view).getCompoundDrawables()[0];
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AnimationDrawable found = playerIcon(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
