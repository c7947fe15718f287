package com.caltavex.android.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.filippine.Filippine;
import com.caltavex.android.puzzleplayer.model.filippine.FilippineCell;

import org.junit.Test;

/**
 * Filippine (free-filippine-classic: rows CAT, DOG, WET, the result column COW; the two T's share
 * code 3).
 */
public class FilippineTest extends WordTest {
	/** The colour of a letter that differs from another of its code. */
	private static final int RED = Color.rgb(239, 66, 111);

	@Test
	public void playedToSolved() {
		openFreeIssue("free-filippine-classic");
		openPuzzle(0);
		tapCell(1, 0);
		assertTrue(texts.contains("Pet that purrs"));
		type("CAT");
		assertTrue(texts.contains("Pet that barks"));
		int result = Color.rgb(149, 144, 182); // the result column's background
		assertTrue(pixels(1, 1, result) > 0 && pixels(2, 1, result) == 0);
		type("DOGWET");

		assertSolved("filippine_playeroverlayshopvariation_classic_ad");
	}

	/**
	 * Without autocomplete, two letters of one code that differ both turn red; with it, a letter
	 * goes to every cell of its code.
	 */
	@Test
	public void sharedCodesAndAutocomplete() {
		openFreeIssue("free-filippine-classic");
		openPuzzle(0);
		tapCell(3, 0);
		type("T");
		assertNull(cell(3, 2).getFilledValue());
		tapCell(3, 2);
		type("S");
		assertTrue(pixels(3, 0, RED) > 0 && pixels(3, 2, RED) > 0);

		tapKey(SpecialKey.Setting);
		answerYes("Automatisch aanvullen aanzetten?");
		tapCell(3, 2);
		tapKey(SpecialKey.Backspace); // empties every cell of the code
		assertNull(cell(3, 0).getFilledValue());
		tapCell(3, 0);
		type("T");
		assertEquals("T", cell(3, 2).getFilledValue());
		assertTrue(pixels(3, 0, RED) == 0 && pixels(3, 2, RED) == 0);
	}

	/**
	 * Tab walks the row words one after the other; on the down word (the result column) Tab, and
	 * typing past its end, stay on it instead of running off the grid.
	 */
	@Test
	public void tabAndTypingPastTheDownWord() {
		openFreeIssue("free-filippine-classic");
		openPuzzle(0);
		tapCell(1, 0);
		tapKey(SpecialKey.Tab);
		assertTrue(texts.contains("Pet that barks"));
		tapKey(SpecialKey.Tab);
		assertTrue(texts.contains("Not dry"));
		tapKey(SpecialKey.Tab);
		assertTrue(texts.contains("Pet that purrs"));

		dragCells(1, 0, 1, 1); // a drag down from C picks the down word
		assertTrue(texts.contains("Solution: farm animal giving milk"));
		tapKey(SpecialKey.Tab);
		assertTrue(texts.contains("Solution: farm animal giving milk"));
		assertSame(cell(1, 0), filippine().getSelectedFilippineCell());
		type("COW");
		assertTrue(texts.contains("Solution: farm animal giving milk"));
		assertEquals("W", cell(1, 2).getFilledValue());
	}

	private Filippine filippine() {
		return (Filippine) puzzle();
	}

	private FilippineCell cell(int x, int y) {
		return (FilippineCell) puzzle().getGrid().cellAt(x, y);
	}
}
