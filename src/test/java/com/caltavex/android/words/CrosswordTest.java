package com.caltavex.android.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Crossword (free-crossword-classic: CAT / ROE across, CAR / TOE down). */
public class CrosswordTest extends WordTest {

	@Test
	public void playedToSolvedAfterTheIncorrectPopup() {
		openFreeIssue("free-crossword-classic");
		openPuzzle(0);
		tapCell(0, 0);
		assertTrue(texts.contains("Pet that purrs"));
		type("CATROE");
		// Typing runs on from the across words into the down words.
		assertTrue(texts.contains("Vehicle with four wheels"));
		type("AX");

		View incorrect = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(incorrect).contains("De oplossing is nog niet goed."));
		click(incorrect, "Foute vakjes wissen");
		assertNull(cell(2, 1).getFilledValue());
		tapCell(2, 1);
		type("O");

		assertSolved("crossword_playeroverlayshopvariation_classic_ad");
	}

	@Test
	public void tapsAndKeysMoveThroughTheWords() {
		openFreeIssue("free-crossword-classic");
		openPuzzle(0);
		tapCell(0, 0);
		tapCell(0, 0); // a second tap on the selected cell switches direction
		assertTrue(texts.contains("Vehicle with four wheels"));
		tapKey(SpecialKey.Tab);
		assertTrue(texts.contains("Digit of the foot"));
		tapKey(SpecialKey.Hint);
		type("X");
		assertEquals("T", cell(2, 0).getFilledValue());
		assertEquals("X", cell(2, 1).getFilledValue());
		tapKey(SpecialKey.Backspace); // empties the caret cell (2,2) and steps back
		tapKey(SpecialKey.Backspace);
		assertNull(cell(2, 1).getFilledValue());
		assertSame(cell(2, 0), crossword().getSelectedCrosswordCell());
		tapKey(SpecialKey.Next);
		assertSame(cell(2, 1), crossword().getSelectedCrosswordCell());
		tapKey(SpecialKey.Previous); // past the filled T, back to the end of the word before
		assertSame(cell(0, 2), crossword().getSelectedCrosswordCell());
		assertTrue(texts.contains("Vehicle with four wheels"));
	}

	private Crossword crossword() {
		return (Crossword) puzzle();
	}

	private CrosswordCell cell(int x, int y) {
		return (CrosswordCell) puzzle().getGrid().cellAt(x, y);
	}
}
