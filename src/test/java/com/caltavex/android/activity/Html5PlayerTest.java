package com.caltavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavex.android.AppTest;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.app.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import caltavex.android.html5.IAndroidPlugin;
import caltavex.android.html5.QueryStringStubAPI17;
import caltavex.androidplugin.DenksportHtml5View;

/**
 * The HTML5 player for a purchased issue the native player does not take (sudoku samurai, redeemed with a
 * voucher). Robolectric's WebView runs no JavaScript: the tests call the bridge objects the player registers,
 * as the stand-in page stubs/html5/stageresult/sudokusamurai_plugin.html does.
 */
public class Html5PlayerTest extends AppTest {
	private static final String ISSUE = "iss-sudoku-samurai-4-2603";
	private static final String PAGE = "http://intercept.example/stageresult/sudokusamurai_plugin.html";

	private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
	private Thread.UncaughtExceptionHandler systemHandler;

	@Before
	public void recordCrashes() {
		// On a device an uncaught exception on any of the app's threads ends the app.
		systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(systemHandler);
	}

	@Test
	public void theRedeemedSamuraiIssueRunsItsPageInTheHtml5Player() throws IOException {
		PlayerActivity player = openPuzzle(openIssue(startWithSamuraiIssue()), 0);
		WebView web = web(player);

		assertNull(player.findViewById(R.id.nativePlayerView));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// the page comes through the intercepted host, so it needs no access to the device's files
		assertFalse(web.getSettings().getAllowFileAccess() || web.getSettings().getAllowUniversalAccessFromFileURLs());
		WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, PAGE);
		assertEquals("text/html", page.getMimeType());
		assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("Stand-in for the maker's HTML5 web player"));
		assertTrue(((QueryStringStubAPI17) shadowOf(web).getJavascriptInterface("QueryString")).getQS().startsWith("lang=nl&region=NL"));
	}

	@Test
	public void thePageLoadsItsPuzzleAndKeepsItsProgress() {
		MyIssuesActivity library = openIssue(startWithSamuraiIssue());
		PlayerActivity player = openPuzzle(library, 0);
		WebView web = web(player);

		assertEquals("{ \"path\":\"" + ISSUE + "-p1\",\"isFree\":0}", page(web, "GetPuzzleLoad"));
		assertTrue(page(web, "GetXmlContent", ISSUE + "-p1").contains("<title>Samurai sudoku</title>"));
		assertNull(page(web, "GetAndroidPref", ISSUE + "-p1.save.json"));
		page(web, "NavigateTo", "event.loadcompleted");
		assertEquals(player.getString(R.string.hardwareAccelerationExplanation), dialogText(ShadowDialog.getLatestDialog()));

		page(web, "SaveStateForLogicModule", ISSUE + "-p1", "{\"filled\":3}");
		page(web, "NavigateTo", "event.statechange.partial");
		// the loaded player has closed the cover list: the user opens it again
		player.findViewById(R.id.closeCoverImage).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(player.getString(R.string.partlySolved), firstRowStatus(player));

		player.onBackPressed();
		player = openPuzzle(library, 0);
		web = web(player);
		assertEquals("{\"filled\":3}", page(web, "GetAndroidPref", ISSUE + "-p1.save.json"));
		Dialog shown = ShadowDialog.getLatestDialog();
		page(web, "NavigateTo", "event.loadcompleted");
		// the hardware acceleration notice is shown once only
		assertEquals(shown, ShadowDialog.getLatestDialog());
		// a save that arrives for another puzzle than the one running is dropped
		page(web, "SaveStateForLogicModule", ISSUE + "-p2", "{\"filled\":1}");
		assertNull(page(web, "GetAndroidPref", ISSUE + "-p2.save.json"));
	}

	@Test
	public void thePageNavigatesLikeTheNativePlayer() {
		PlayerActivity player = openPuzzle(openIssue(startWithSamuraiIssue()), 0);

		page(web(player), "NavigateTo", "playmore");
		Intent shop = shadowOf(player).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("samurai", Controller.current().getSelectedVariation().getSubtitle());

		page(web(player), "NavigateTo", "library");
		assertTrue(player.isFinishing());

		player = openPuzzle(next(player, MyIssuesActivity.class), 1);
		page(web(player), "NavigateTo", "home");
		Intent home = shadowOf(player).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(player.isFinishing());
	}

	@Test
	public void solvingInThePageMarksThePuzzleSolvedWithoutACrash() {
		PlayerActivity player = openPuzzle(openIssue(startWithSamuraiIssue()), 0);

		page(web(player), "NavigateTo", "event.statechange.filled");

		assertEquals(player.getString(R.string.solved), firstRowStatus(player));
		assertFalse(player.isFinishing());
	}

	/** Starts the app, registers an account and redeems the voucher for the samurai issue. */
	private MainActivity startWithSamuraiIssue() {
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_login);
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "lezer@example.com"));
		waitFor(() -> Controller.current().getSettings().getUserAccount() != null);
		shadowOf(main).clickMenuItem(R.id.redeem_code);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textfield) != null);
		AlertDialog redeem = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) redeem.findViewById(R.id.textfield)).setText("SAMU-RAIH-TML5");
		redeem.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !Controller.current().getPurchasedIssues().isEmpty() && issuesReady(Controller.current().getPurchasedIssues()));
		return main;
	}

	/** Opens My issues from the home screen. */
	private static MyIssuesActivity openIssue(MainActivity main) {
		main.findViewById(R.id.myIssuesButton).performClick();
		return next(main, MyIssuesActivity.class);
	}

	/** Taps the samurai issue in My issues and then the puzzle at the position in the player's list. */
	private static PlayerActivity openPuzzle(MyIssuesActivity library, int position) {
		library.findViewById(R.id.container).findViewWithTag(ISSUE).performClick();
		PlayerActivity player = next(library, PlayerActivity.class);
		ListView list = (ListView) player.findViewById(R.id.coverList);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(position);
		waitFor(() -> PAGE.equals(shadowOf(web(player)).getLastLoadedUrl()));
		return player;
	}

	private static WebView web(PlayerActivity player) {
		return ((DenksportHtml5View) player.findViewById(R.id.view1)).html5Player;
	}

	/**
	 * Calls the bridge as the page's script does (AndroidOsCaller.exec), waits for the threads the call starts
	 * and fails if one of the app's threads crashed.
	 */
	private String page(WebView web, String action, String... params) {
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		String result = ((IAndroidPlugin) shadowOf(web).getJavascriptInterface("AndroidOsCaller")).exec("Denksport", action, params, "");
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && !thread.isDaemon())
				try { thread.join(5000); } catch (InterruptedException e) { throw new RuntimeException(e); }
		// lets the main looper run what the call posted, and the next frames draw it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (!crashes.isEmpty())
			throw new AssertionError("the app crashed", crashes.get(0));
		return result;
	}

	/** The status text of the first row in the player's puzzle list. */
	private static String firstRowStatus(PlayerActivity player) {
		ListView list = (ListView) player.findViewById(R.id.coverList);
		return ((TextView) list.getChildAt(0).findViewById(R.id.sectionStatus)).getText().toString();
	}

	private static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.infoText)).getText().toString();
	}
}
