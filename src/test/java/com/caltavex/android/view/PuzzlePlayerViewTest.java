/*
 * Checks that the refresh button resets a partly played classic sudoku. A typed value and a note
 * are cleared, a given value stays, and the list row's status falls back to unsolved. Last, it
 * checks that a draw after the reset keeps the same background layer object.
 */
package com.caltavex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;

import org.junit.Test;

public class PuzzlePlayerViewTest extends PlayerTest {
	@Test
	public void theResetButtonClearsThePuzzleBackToItsStart() {
		openFreeIssue("free-sudoku-classic");
		Puzzle played = openPuzzle(0);
		tapCell(2, 0);
		tapKey("4");
		tapCell(4, 0);
		tapNoteKey("7");
		assertEquals("Deels opgelost", listRow(0).get(2));

		tapButton("refreshRect");
		// The reset yields a new Puzzle object, so the checks below read it rather than the played
		// one.
		Puzzle fresh = waitForNewPuzzle(played);
		assertNull(((SudokuCell) fresh.getGrid().cellAt(2, 0)).getFilledValue());
		assertTrue(((SudokuCell) fresh.getGrid().cellAt(4, 0)).getNotes().isEmpty());
		// Cell (0, 0) holds a given 5, which the reset must keep.
		assertEquals("5", ((SudokuCell) fresh.getGrid().cellAt(0, 0)).getFilledValue());
		assertEquals("Niet opgelost", listRow(0).get(2));

		// measured once after the reset: later frames keep the drawn grid layer
		Object layer = field(fresh, "bgLayer");
		draw();
		// assertSame compares identity, so a layer rebuilt with the same content would still fail.
		assertSame(layer, field(fresh, "bgLayer"));
	}
}
