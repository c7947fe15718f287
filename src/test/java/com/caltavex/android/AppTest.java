package com.caltavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.caltavex.android.activity.MainActivity;
import com.caltavex.android.app.util.Config;
import com.caltavex.android.control.Controller;
import com.caltavex.android.model.Issue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.OpsServer;

/**
 * Runs the app as Robolectric, its host here, starts it: against the stand-in OPS server, from
 * MainActivity, letting the app's own threads work while the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected OpsServer server;

	@Before
	public void startServer() {
		Controller.clear();
		server = new OpsServer();
		server.start();
		Config.OPS_SERVER_URL = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app and waits until the free issues and all their puzzles have arrived. */
	protected MainActivity startApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> issuesReady(Controller.current().getFreeIssues()));
		return main;
	}

	protected static boolean issuesReady(java.util.List<Issue> issues) {
		if (issues.isEmpty())
			return false;
		for (Issue issue : issues)
			if (!issue.isReady())
				return false;
		return true;
	}

	/** Idles the main looper while the app's threads work, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the app");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Starts the activity that the given one asked for, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
