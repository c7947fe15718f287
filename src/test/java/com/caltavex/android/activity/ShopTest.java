/*
 * Robolectric tests that walk the shop from the home screen. openPortal waits for the Controller's
 * shop data and taps the shop button. tapSegment switches the portal's segment, and openShop opens
 * a variation tile and waits for the prompt to choose a level. The tests cover the portal tiles,
 * the twelve level boxes with their family colours and price text, a failed details load, checkout
 * without payment, and a paid purchase that returns home with CLEAR_TOP and shows in My issues.
 * They also cover a purchase the server cannot take, which stays queued and is sent again at the
 * next start. Payments are fed in through BillingClient.testPurchases, and the queue is read with
 * HDDClient.loadPurchaseQueue.
 */
package com.caltavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.caltavex.android.AppTest;
import com.caltavex.android.app.util.ColorHelper;
import com.caltavex.android.app.util.Config;
import com.caltavex.android.client.HDDClient;
import com.caltavex.android.control.Controller;
import com.caltavex.android.model.Issue;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.SegmentView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Shop portal, shop levels, price and purchase through the billing stand-in, from the app's start. */
public class ShopTest extends AppTest {

	@Test
	public void shopButtonShowsOneTilePerVariationAndATileOpensItsShop() {
		ShopPortalActivity portal = openPortal(startApp());
		// the selected segment (fitword) sells one variation
		assertEquals(1, tiles(portal).getChildCount());
		tapSegment(portal, "sudoku");
		// Sudoku sells three variations, so three tiles replace the one before.
		assertEquals(3, tiles(portal).getChildCount());
		// a tile is the variation's image with its name on it
		assertEquals("KLASSIEK", ((TextView) ((ViewGroup) tiles(portal).getChildAt(0)).getChildAt(1)).getText().toString());
		tiles(portal).getChildAt(0).performClick();
		ShopActivity shop = next(portal, ShopActivity.class);
		// The shop's content shows only once its details have loaded, so the test polls for it.
		waitFor(() -> shop.findViewById(R.id.centerLayout).getVisibility() == View.VISIBLE);
		assertEquals("Sudoku", text(shop, R.id.coverTitle));
		assertEquals("KLASSIEK", text(shop, R.id.coverSubTitle));
	}

	@Test
	public void levelsShowWhatIsOfferedAndATappedLevelItsPrice() {
		ShopActivity shop = openShop(openPortal(startApp()), "sudoku", 0);
		ViewGroup levels = shop.findViewById(R.id.levels);
		// The shop shows one box for each level from 1 to 12.
		assertEquals(12, levels.getChildCount());
		// sudoku classic is sold at levels 2, 3 and 4: those boxes are coloured and numbered
		for (int level = 1; level <= 12; level++) {
			View box = levels.getChildAt(level - 1);
			// For example, level 3 is offered: its box is medium-coloured with its number shown.
			// Level 5 is not offered: its box is light-coloured with the number hidden.
			boolean offered = level >= 2 && level <= 4;
			assertEquals(Color.parseColor(offered ? ColorHelper.getMediumColorByFamily("sudoku") : ColorHelper.getLightColorByFamily("sudoku")), colour(box));
			// The number is set even on boxes that are not offered; only its visibility differs.
			assertEquals("" + level, text(box, R.id.level_text));
			assertEquals(offered ? View.VISIBLE : View.INVISIBLE, box.findViewById(R.id.level_text).getVisibility());
		}
		assertEquals("Nr. 3 - 2026", text(shop, R.id.bannerText));
		// three levels can be bought, so none is chosen for the user
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.productInfo).getVisibility());

		// Child 2 is the box for level 3.
		levels.getChildAt(2).performClick();
		waitFor(() -> shop.findViewById(R.id.checkout).getVisibility() == View.VISIBLE);
		// The chosen box turns the family's dark colour.
		assertEquals(Color.parseColor(ColorHelper.getDarkColorByFamily("sudoku")), colour(levels.getChildAt(2)));
		// The description is the lowercase variation name, the puzzle count and the price in Dutch
		// format.
		assertEquals("sudoku klassiek\n2 puzzels\nvoor € 4,99", text(shop, R.id.productDescription));
		assertEquals("2 puzzels", text(shop, R.id.coverTagText));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.coverTagText).getVisibility());
	}

	@Test
	public void levelsTheServerDoesNotGiveAreReported() {
		ShopPortalActivity portal = openPortal(startApp());
		// the stand-in answers 404 from here on
		Config.OPS_SERVER_URL = server.url().replace("/ops/", "/gone/");
		tiles(portal).getChildAt(0).performClick();
		ShopActivity shop = next(portal, ShopActivity.class);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(shop.getString(R.string.loadingShopDetailsFailed), ShadowToast.getTextOfLatestToast());
		// When loading fails, the info text stays on the loading message.
		assertEquals(shop.getString(R.string.loadingShopDetails), text(shop, R.id.infoText));
	}

	@Test
	public void checkoutWithoutPaymentBringsTheShopBackAndSaysSo() {
		// fitword sells one level only: it is chosen and priced at once
		ShopActivity shop = openShop(openPortal(startApp()), "fitword", 0);
		waitFor(() -> shop.findViewById(R.id.checkout).getVisibility() == View.VISIBLE);
		shop.findViewById(R.id.checkout).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// With no purchase queued for the billing client, checkout reports that no payment was
		// made. The shop content returns, the progress bar hides, and no activity starts.
		assertEquals("No payment made: billing is not available in this build.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.centerLayout).getVisibility());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.ProgressBar).getVisibility());
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void paidPurchaseIsRegisteredAndMyIssuesListsTheNewIssue() throws Exception {
		ShopActivity shop = openShop(openPortal(startApp()), "fitword", 0);
		waitFor(() -> shop.findViewById(R.id.checkout).getVisibility() == View.VISIBLE);
		// Adding a purchase here makes the next checkout's billing flow return it with this token.
		payNextPurchase("token-1");
		shop.findViewById(R.id.checkout).performClick();
		waitFor(() -> shop.getString(R.string.purchaseSucceeded).equals(ShadowToast.getTextOfLatestToast()));

		// Peek leaves the intent in place for next() to start MainActivity from it.
		Intent home = shadowOf(shop).peekNextStartedActivity();
		// The flags must be exactly CLEAR_TOP, so that home returns to the top of the task.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		MainActivity main = next(shop, MainActivity.class);
		// Purchases must be ready before My issues can list the new tile.
		waitFor(() -> issuesReady(Controller.current().getPurchasedIssues()));
		main.findViewById(R.id.myIssuesButton).performClick();
		MyIssuesActivity myIssues = next(main, MyIssuesActivity.class);
		// The new issue's tile is found by the tag it carries.
		View tile = myIssues.getWindow().getDecorView().findViewWithTag("iss-fitword-classic-2-2603");
		assertNotNull(tile);
		assertEquals("Nr. 3 \u2022 2026", text(tile, R.id.topHeader));
	}

	@Test
	public void purchaseTheServerDoesNotTakeStaysQueuedAndIsSentAgainAtTheNextStart() throws Exception {
		ShopActivity shop = openShop(openPortal(startApp()), "crossword", 0);
		ViewGroup levels = shop.findViewById(R.id.levels);
		// Child 0 is level 1.
		levels.getChildAt(0).performClick();
		waitFor(() -> shop.findViewById(R.id.checkout).getVisibility() == View.VISIBLE);
		// With the server stopped, registering the purchase fails after payment.
		server.stop();
		payNextPurchase("token-2");
		// This snapshot lets the loop below find the threads that checkout starts.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		shop.findViewById(R.id.checkout).performClick();
		// queued counts the entries saved in the purchase queue.
		waitFor(() -> queued(shop) == 1);
		// the app's attempt to register it ends before the server comes back
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!running.contains(thread) && !thread.isDaemon())
				thread.join(20000);
		assertEquals(1, queued(shop));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.centerLayout).getVisibility());
		// No toast shows: the failed registration is neither reported as a success nor as an
		// error.
		assertNull(ShadowToast.getTextOfLatestToast());

		// the next start, with the server back
		server.start();
		// Clearing the Controller makes startApp build its state anew, and that start sends the
		// queue again.
		Controller.clear();
		MainActivity main = startApp();
		// The queue empties once the running server accepts the purchase.
		waitFor(() -> queued(main) == 0);
		ShopActivity again = openShop(openPortal(main), "crossword", 0);
		ViewGroup boxes = again.findViewById(R.id.levels);
		// level 1 is now bought and dimmed; level 3, the only one left, is chosen and priced
		assertEquals(Color.argb(51, 255, 255, 255), ((TextView) boxes.getChildAt(0).findViewById(R.id.level_text)).getCurrentTextColor());
		assertEquals(Color.parseColor(ColorHelper.getDarkColorByFamily("crossword")), colour(boxes.getChildAt(2)));
		waitFor(() -> again.findViewById(R.id.checkout).getVisibility() == View.VISIBLE);
		boxes.getChildAt(0).performClick();
		// Tapping a level that is already bought gives the alreadyPurchased toast instead of
		// selecting it.
		assertEquals(again.getString(R.string.alreadyPurchased), ShadowToast.getTextOfLatestToast());
		// the next start's purchased issues download while the server is up
		waitFor(() -> Controller.current().getPurchasedIssues().stream().allMatch(Issue::isReady));
	}

	private static int colour(View box) {
		// The helper expects a plain ColorDrawable background; any other background throws.
		return ((ColorDrawable) box.getBackground()).getColor();
	}

	private static void payNextPurchase(String token) throws Exception {
		// The purchase JSON carries the token, and the signature is built from the same token, so
		// each call gives a distinct purchase.
		BillingClient.testPurchases.add(new Purchase("{\"productId\":\"nl.puzzles.issue\",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}", "signature-" + token));
	}

	private static int queued(android.app.Activity activity) {
		// A new HDDClient on each call reads the queue as saved, not a cached copy.
		return new HDDClient(activity).loadPurchaseQueue().size();
	}

	private ShopPortalActivity openPortal(MainActivity main) {
		// the shop button works once the shop has arrived
		waitFor(() -> !Controller.current().getShop().isEmpty());
		main.findViewById(R.id.shopButton).performClick();
		return next(main, ShopPortalActivity.class);
	}

	/**
	 * The helper returns only after the info text asks for a level, which shows that the levels
	 * have loaded.
	 */
	private ShopActivity openShop(ShopPortalActivity portal, String segment, int tile) {
		tapSegment(portal, segment);
		tiles(portal).getChildAt(tile).performClick();
		ShopActivity shop = next(portal, ShopActivity.class);
		waitFor(() -> text(shop, R.id.infoText).equals(shop.getString(R.string.chooseLevel)));
		return shop;
	}

	private static void tapSegment(ShopPortalActivity portal, String segment) {
		ViewGroup segments = portal.findViewById(R.id.imageContainer);
		for (int i = 0; i < segments.getChildCount(); i++)
			if (segments.getChildAt(i) instanceof SegmentView && segment.equals(((SegmentView) segments.getChildAt(i)).getSegmentType()))
				segments.getChildAt(i).performClick();
		waitFor(() -> true);
	}

	private static ViewGroup tiles(ShopPortalActivity portal) {
		return portal.findViewById(R.id.variationContainer);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
