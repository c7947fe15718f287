package com.caltavex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;

/** Futoshiki: a 5x5 grid with inequality signs and three giveaways, played with the numpad and its notes. */
public class FutoshikiTest extends LogicTest {
	/** The solution of the stand-in's futoshiki; (0,0), (2,2) and (4,4) are giveaways. */
	static final String[] ROWS = { "12345", "34512", "51234", "23451", "45123" };

	@Test
	public void playsToSolvedWithNumpadAndNotes() {
		openFreeIssue("free-futoshiki-classic");
		openPuzzle(0);
		assertTrue(drew("NumberLogic_PlayerGridArrowLeft_Futoshiki"));
		assertTrue(drew("NumberLogic_PlayerGridArrowDown_Futoshiki"));

		tapCell(1, 0);
		assertFalse(texts.contains("4") || texts.contains("5"));
		tapNote("4");
		tapNote("5");
		assertTrue(texts.containsAll(Arrays.asList("4", "5")));
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 5; x++)
				if (x != y || x % 2 != 0) {
					tapCell(x, y);
					tapNumber(ROWS[y].substring(x, x + 1));
				}

		View end = waitForPopup("endscreen");
		assertTrue(texts(end).toString(), texts(end).contains("Futoshiki niveau 2 opgelost!"));
		assertEquals("Opgelost", rowStatus());
	}

	/**
	 * A completed digit (a giveaway among its five) flashes for its set time (2.4 s) however fast
	 * frames come, and afterwards its digits are drawn in the normal colour again.
	 */
	@Test
	public void completedDigitFlashesForItsTimeThenTurnsBack() {
		openFreeIssue("free-futoshiki-classic");
		openPuzzle(0);
		for (int y = 1; y < 4; y++) {
			tapCell(ROWS[y].indexOf('1'), y);
			tapNumber("1");
		}
		tapCell(2, 4);
		long start = System.currentTimeMillis();
		tapNumber("1");
		assertFlashesThenTurnsBack(start, 3, 1);
	}
}
