package com.caltavex.android.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWordClue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Arrowword: free-arrowword-classic (NO-GO, YAK, A LA across from clue cells, RA down from the
 * first clue cell) and free-arrowword-pictorial (the same grid with RED, its clue a picture).
 */
public class ArrowWordTest extends WordTest {

	/** Clue cells select their words; a hyphen and a space in a word show as separators. */
	@Test
	public void classicPlayedToSolved() {
		openFreeIssue("free-arrowword-classic");
		openPuzzle(0);
		assertTrue(ink(3, 0, .5f) > ink(2, 0, .5f) * 10); // NO-GO: a hyphen before G
		assertTrue(ink(3, 2, .2f) > ink(4, 2, .2f)); // A LA: a thick line before L
		tapCell(0, 0);
		assertSame(cell(1, 0), arrowWord().getSelectedArrowWordCell());
		tapCell(0, 0); // again: the cell's second clue, the down word
		assertSame(cell(0, 1), arrowWord().getSelectedArrowWordCell());
		tapCell(1, 0);
		type("NOGOYAKALA"); // Y through the Y/IJ key's popup
		type("RA"); // typing runs on from the across words into the down word

		assertSolved("arrowword_playeroverlayshopvariation_classic_nl_btobplugin_ad");
	}

	/** The picture clue shows in its cell, and enlarged over the grid once the zoom option is on. */
	@Test
	public void pictorialPlayedToSolvedWithZoomedClues() {
		openFreeIssue("free-arrowword-pictorial");
		openPuzzle(0);
		int picture = Color.rgb(0xcc, 0x22, 0x22);
		assertTrue(pixels(1, 2, picture) > 0);
		tapCell(1, 2);
		assertEquals(0, pixels(0, 2, picture)); // the zoomed clue is off at first

		tapKey(SpecialKey.Setting);
		answerYes("Vergroting van de omschrijvingen aanzetten?");
		assertTrue(pixels(0, 2, picture) > 0); // the enlarged clue reaches over the cell on its left

		type("REDNOGOYAKRA");
		assertSolved("arrowword_playeroverlayshopvariation_pictorial_nl_ad");
	}

	/** A clue of five letters that is wider than its cell is cut with a hyphen inside the word. */
	@Test
	public void shortClueWiderThanItsCellIsCutWithAHyphen() {
		ArrowWordClue clue = new ArrowWordClue();
		clue.setClue("BISON");
		Paint paint = new Paint();
		paint.setTextSize(50);
		Rect bounds = new Rect();
		paint.getTextBounds("BISON", 0, 5, bounds);
		assertEquals(Arrays.asList("BIS-", "ON"), clue.getSplitClue(paint, bounds.width() - 1));
	}

	private ArrowWord arrowWord() {
		return (ArrowWord) puzzle();
	}

	private Object cell(int x, int y) {
		return puzzle().getGrid().cellAt(x, y);
	}
}
