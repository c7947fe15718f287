/*
 * Checks that each button of the end-of-puzzle popup starts the screen it names. The test plays
 * the first free classic sudoku until its end screen shows, then clicks the buttons in turn.
 * Before each button after the first it taps a cell again to bring the end screen back. It reads
 * the resulting intent from the Robolectric shadow of the player activity. ShadowNavigateUp is
 * installed as a shadow for every test here.
 */
package com.caltavex.android.puzzleplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.activity.FreeIssuesActivity;
import com.caltavex.android.activity.MainActivity;
import com.caltavex.android.activity.ShadowNavigateUp;
import com.caltavex.android.activity.ShopActivity;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = ShadowNavigateUp.class)
public class EndScreenPopupTest extends PlayerTest {
	/**
	 * Called before each button after the first, so every click lands on the end screen shown by
	 * the latest tap.
	 */
	private View endScreenAgain() {
		tapCell(0, 0); // a solved grid reports itself solved on every release
		return endScreen().getWindow().getDecorView();
	}

	private String started() {
		// getNextStartedActivity takes the oldest intent not yet read from the queue, so each call
		// sees the one started by the click just before it; with none queued the chained calls
		// throw.
		return shadowOf(player).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theEndScreenButtonsGoWhereTheySay() {
		openFreeIssue("free-sudoku-classic");
		openPuzzle(0);
		dragOverRows(0);
		tapKey(SpecialKey.Hint);

		click(endScreen().getWindow().getDecorView(), "Beoordeel de app");
		Intent rate = shadowOf(player).getNextStartedActivity();
		// The rate button opens the app's store page as a plain view intent rather than starting
		// one of the app's activities.
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.caltavex.android.puzzleplayer.app.nl", rate.getDataString());

		click(endScreenAgain(), "KLASSIEK");
		assertEquals(ShopActivity.class.getName(), started());
		// Besides starting the shop, the variation button leaves the sudoku segment and its
		// classic variation selected in the current Controller.
		assertEquals("sudoku", Controller.current().getSelectedSegment());
		assertEquals("classic", Controller.current().getSelectedVariation().getSubtitle());

		withImage(endScreenAgain(), ResourceManager.getBitmap("generic_menubutton_library", false)).performClick();
		assertEquals(FreeIssuesActivity.class.getName(), started());

		click(endScreenAgain(), "Registreren");
		Intent register = shadowOf(player).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), register.getComponent().getClassName());
		// assertEquals on the whole flag value demands CLEAR_TOP alone, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, register.getFlags());
		assertTrue(Controller.current().shouldRegister());
		assertTrue(player.isFinishing());

		withImage(endScreenAgain(), ResourceManager.getBitmap("generic_menubutton_home", false)).performClick();
		assertEquals(MainActivity.class.getName(), started());
	}
}
