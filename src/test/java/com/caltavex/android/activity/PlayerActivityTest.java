/*
 * Robolectric tests of the puzzle player, built on PlayerTest's helpers for opening free issues
 * and puzzles, tapping cells and keys, and reading drawn texts. They check the cover and puzzle
 * list, and the close-cover control that hides the list and moves the keyboard. They check that
 * progress is saved when the player is left and restored when the puzzle is reopened. They also
 * check the rating prompt that replaces the end screen on the third finished puzzle. thirdFinish
 * reaches that prompt by solving the free classic sudoku twice with solveAndStartAgain and then a
 * third time.
 */
package com.caltavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.Arrays;

import org.junit.Test;

public class PlayerActivityTest extends PlayerTest {
	private Bitmap shown(int imageView) {
		// The helper expects a BitmapDrawable; any other drawable makes the cast throw.
		return ((BitmapDrawable) ((ImageView) view(imageView)).getDrawable()).getBitmap();
	}

	private Bitmap drawable(int id) {
		// The resource is decoded fresh so the test can compare it pixel by pixel with what is
		// shown.
		return BitmapFactory.decodeResource(player.getResources(), id);
	}

	@Test
	public void thePlayerShowsTheCoverAndThePuzzleListAndOpensATappedPuzzle() {
		openFreeIssue("free-sudoku-classic");
		// sameAs compares size, config and every pixel, so the cover must be exactly the portrait
		// classic image.
		assertTrue(shown(R.id.coverImage).sameAs(drawable(R.drawable.sudoku_playercover_classic_portrait_ad)));
		assertTrue(shown(R.id.coverLogo).sameAs(drawable(R.drawable.generic_playerbrandlogo_nl_ad)));
		assertEquals("Sudoku", ((TextView) view(R.id.coverTitle)).getText().toString());
		assertEquals("KLASSIEK", ((TextView) view(R.id.coverSubTitle)).getText().toString());
		// Each list row gives the number, the title with its level in stars, and the state; an
		// untouched puzzle reads "Niet opgelost".
		assertEquals(Arrays.asList("1.", "Sudoku klassiek • 2★", "Niet opgelost"), listRow(0));
		assertEquals(Arrays.asList("2.", "Sudoku 2 • 2★", "Niet opgelost"), listRow(1));
		assertEquals(View.VISIBLE, view(R.id.explanationText).getVisibility());

		Puzzle puzzle = openPuzzle(1);
		assertEquals("Sudoku 1", puzzle.getTitle());
		// The explanation shows only while the list is open and goes away once a puzzle is open.
		assertEquals(View.GONE, view(R.id.explanationText).getVisibility());
		assertTrue(shown(R.id.closeCoverImage).sameAs(drawable(R.drawable.sudoku_playerbuttonpullout_close_portrait_ad)));
	}

	@Test
	public void theCloseCoverControlHidesAndShowsTheListAndTheKeysFollowThePanel() {
		openFreeIssue("free-crossword-classic");
		openPuzzle(0);
		// The height is recorded with the cover shown and compared after each toggle.
		int height = panel().getHeight();

		view(R.id.closeCoverImage).performClick();
		// Redrawing refreshes textPoints, so the key touches below use the new layout.
		draw();
		assertEquals(View.GONE, view(R.id.cover).getVisibility());
		assertTrue(panel().getHeight() > height);
		// the user taps the key where it is now drawn
		tapCell(0, 2);
		touch(textPoints.get("R"));
		assertEquals("R", ((CrosswordCell) puzzle().getGrid().cellAt(0, 2)).getFilledValue());

		view(R.id.closeCoverImage).performClick();
		draw();
		assertEquals(View.VISIBLE, view(R.id.cover).getVisibility());
		// Showing the cover again gives back exactly the first height.
		assertEquals(height, panel().getHeight());
		tapCell(0, 0);
		touch(textPoints.get("C"));
		assertEquals("C", ((CrosswordCell) puzzle().getGrid().cellAt(0, 0)).getFilledValue());
	}

	@Test
	public void leavingThePlayerSavesThePuzzleAndOpeningItAgainRestoresIt() {
		openFreeIssue("free-sudoku-classic");
		openPuzzle(0);
		tapCell(2, 0);
		tapKey("4");
		tapCell(4, 0);
		// One cell gets a value and another gets a note, so both kinds of entry can be checked
		// after reopening.
		tapNoteKey("7");

		leavePlayer();
		openTile("free-sudoku-classic");
		// Before the puzzle is opened again, the list row already shows partial progress read from
		// the saved state.
		assertEquals("Deels opgelost", listRow(0).get(2));
		openPuzzle(0);
		assertEquals("4", ((SudokuCell) puzzle().getGrid().cellAt(2, 0)).getFilledValue());
		assertEquals(Arrays.asList(7), ((SudokuCell) puzzle().getGrid().cellAt(4, 0)).getNotes());
	}

	private void solveAndStartAgain() {
		// The helper solves the current puzzle by selecting every open cell from row 0 and
		// pressing the hint key. It then taps the end screen's refresh image and waits for a new
		// puzzle object, so the next solve starts from the beginning.
		Puzzle solved = puzzle();
		dragOverRows(0);
		tapKey(SpecialKey.Hint);
		withImage(endScreen().getWindow().getDecorView(), ResourceManager.getBitmap("generic_menubutton_refresh", false)).performClick();
		waitForNewPuzzle(solved);
	}

	/** Finishes the free sudoku a third time, from its start; returns the rating prompt. */
	private View thirdFinish() {
		openFreeIssue("free-sudoku-classic");
		openPuzzle(0);
		solveAndStartAgain();
		solveAndStartAgain();
		dragOverRows(0);
		tapKey(SpecialKey.Hint);
		// On the third finish no end screen is shown; the prompt sits in the player view, which is
		// returned.
		assertNull(endScreen());
		return playerView();
	}

	@Test
	public void everyThirdFinishedPuzzleAsksForARatingAndAHappyPlayerIsSentToTheStore() {
		View prompt = thirdFinish();
		assertTrue(texts(prompt).contains("Wat vind je van de app?"));

		// minimized, it comes back when the puzzle reports itself finished again
		withImage(prompt, ResourceManager.getBitmap("generic_playeroverlaymenubuttonminimize_btobplugin_ad", false)).performClick();
		assertFalse(texts(prompt).contains("Wat vind je van de app?"));
		tapCell(0, 0);
		click(prompt, "Ja");
		// After "Ja", the prompt moves on to the store step with its three choices.
		assertTrue(texts(prompt).containsAll(Arrays.asList("Geef de app een beoordeling in de Play Store", "Beoordelen", "Later", "Nee, bedankt")));

		click(prompt, "Beoordelen");
		Intent store = shadowOf(player).getNextStartedActivity();
		// "Beoordelen" starts a market URI for the app's package, and the end screen follows.
		assertEquals("market://details?id=com.caltavex.android.puzzleplayer.app.nl", store.getDataString());
		// State 3 is also what "Nee, bedankt" leaves, as noThanksNeverAsksAgain checks.
		assertEquals(3, com.caltavex.android.model.Settings.getRatingState());
		assertTrue(endScreen().isShowing());
	}

	@Test
	public void anUnhappyPlayerIsAskedForFeedbackByEmail() {
		View prompt = thirdFinish();
		click(prompt, "Nee");
		// "Nee" leads to the feedback question instead of the store step.
		assertTrue(texts(prompt).contains("Wil je ons laten weten wat beter kan?"));

		click(prompt, "Ja");
		Intent mail = shadowOf(player).getNextStartedActivity();
		// "Ja" to feedback starts a send intent; the test checks its first recipient, and the
		// question goes away.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("android.support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertFalse(texts(prompt).contains("Wil je ons laten weten wat beter kan?"));
		assertTrue(endScreen().isShowing());
	}

	/** Answers the rating prompt's last step; the state decides whether it asks again. */
	private void answerTheStoreStep(String button, int ratingState) {
		View prompt = thirdFinish();
		click(prompt, "Ja");
		click(prompt, button);
		assertEquals(ratingState, com.caltavex.android.model.Settings.getRatingState());
		// Once the button has been answered it is gone from the prompt, and the end screen is
		// shown instead.
		assertFalse(texts(prompt).contains(button));
		assertTrue(endScreen().isShowing());
	}

	@Test
	public void laterAsksAgainAfterTheNextFinishes() {
		// "Later" leaves state 2, unlike the 3 of the other two answers.
		answerTheStoreStep("Later", 2);
	}

	@Test
	public void noThanksNeverAsksAgain() {
		answerTheStoreStep("Nee, bedankt", 3);
	}
}
