/*
 * Robolectric tests that play sudokus in the player through PlayerTest's tap, key and drag
 * helpers, then read the puzzle model: values, notes, and animation and highlight flags. A classic
 * game goes from notes and values to a completed digit and an end screen solved by hint. A killer
 * game shows its cage highlight and sum combinations. A full grid holding a wrong value brings up
 * a pop-up with continue, clear and solve choices.
 */
package com.caltavex.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SudokuControllerTest extends PlayerTest {
	private SudokuCell cellAt(int x, int y) {
		// The cast assumes the open puzzle is a sudoku.
		return (SudokuCell) puzzle().getGrid().cellAt(x, y);
	}

	@Test
	public void classicIsPlayedToSolvedWithValuesNotesHintAndCompletedNumbers() {
		openFreeIssue("free-sudoku-classic");
		openPuzzle(0);
		assertEquals("Niet opgelost", listRow(0).get(2));

		tapCell(2, 0);
		tapNoteKey("1");
		tapNoteKey("4");
		// Notes are kept in the order they were tapped.
		assertEquals(Arrays.asList(1, 4), cellAt(2, 0).getNotes());
		tapKey("4");
		assertEquals("4", cellAt(2, 0).getFilledValue());
		assertEquals("Deels opgelost", listRow(0).get(2));

		// sudoku-classic.xml misses two 8s: the second completes the number, whose cells flash
		tapCell(3, 6);
		tapKey("8");
		tapCell(0, 7);
		// press returns the threads running before the key, which settle uses to wait for the
		// flash to end.
		Set<Thread> running = press(key("8"));
		waitFor(() -> cellAt(0, 7).isAnimated());
		// Every 8 flashes, including the one entered at (3,6) and the one at (4,3).
		assertTrue(cellAt(3, 6).isAnimated() && cellAt(4, 3).isAnimated());
		settle(running);
		assertFalse(cellAt(0, 7).isAnimated());
		tapCell(1, 6);
		// Once complete, the 8 key is drawn with its finished bitmap.
		assertTrue(bitmaps.contains(ResourceManager.getBitmap("sudoku_playerbutton8_big_finished_ad", false)));

		// a drag selects every open cell, the hint fills them in
		dragOverRows(0);
		tapKey(SpecialKey.Hint);
		assertEquals("Opgelost", listRow(0).get(2));
		assertEquals("Sudoku Klassiek niveau 1 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
	}

	@Test
	public void killerHighlightsTheCageAndListsItsSumCombinations() {
		openFreeIssue("free-sudoku-killer");
		// The killer issue opens straight into its puzzle, so the test waits for it instead of
		// tapping the list.
		waitForNewPuzzle(null);
		tapCell(1, 0);
		for (SudokuCell cell : new SudokuCell[] { cellAt(0, 0), cellAt(1, 0), cellAt(2, 0) })
			assertTrue(cell.isCellHighlighted());
		assertFalse(cellAt(3, 0).isCellHighlighted());

		tapButton("gameOptionsRect");
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Mogelijke combinaties tonen?", texts(question.getWindow().getDecorView()).get(0));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		draw();
		// the cage of (1,0) sums to 12 over three cells
		assertTrue(String.join("", texts).contains("129138147156237246345"));

		dragOverRows(0);
		tapKey(SpecialKey.Hint);
		assertEquals("Opgelost", listRow(0).get(2));
		assertEquals("Sudoku Killer niveau 4 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
	}

	@Test
	public void aFullGridWithAWrongValueOffersContinueClearAndSolve() {
		openFreeIssue("free-sudoku-classic");
		openPuzzle(0);
		tapCell(4, 0);
		tapKey("7");
		tapCell(7, 0);
		tapKey("1");
		tapCell(2, 0);
		tapKey("9");
		// rows 1 to 8 by hint: the grid is full, with a wrong 9 at (2,0)
		dragOverRows(1);
		tapKey(SpecialKey.Hint);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("De oplossing is nog niet goed.", "Verder spelen", "Foute vakjes wissen", "Oplossing tonen"), texts(popup.getWindow().getDecorView()));

		click(popup.getWindow().getDecorView(), "Verder spelen");
		assertFalse(popup.isShowing());
		// Continuing keeps the wrong value in place.
		assertEquals("9", cellAt(2, 0).getFilledValue());

		tapCell(2, 0);
		// Tapping a cell brings the pop-up back, because the grid is still full and still wrong.
		popup = ShadowDialog.getLatestDialog();
		click(popup.getWindow().getDecorView(), "Foute vakjes wissen");
		assertNull(cellAt(2, 0).getFilledValue());
		assertTrue(cellAt(2, 0).isCellHighlighted());
		// Clearing removes only the wrong value and highlights its cell; the correct 7 stays.
		assertEquals("7", cellAt(4, 0).getFilledValue());

		tapCell(2, 0);
		tapKey("9");
		popup = ShadowDialog.getLatestDialog();
		click(popup.getWindow().getDecorView(), "Oplossing tonen");
		// Showing the solution replaces the wrong 9 with the right 4 and ends the puzzle.
		assertEquals("4", cellAt(2, 0).getFilledValue());
		assertEquals("Sudoku Klassiek niveau 1 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
	}
}
