package com.caltavex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;

/** K-doku: a 6x6 grid of cages with sums, two giveaways, played with the numpad and its notes. */
public class KadokuTest extends LogicTest {
	/** The solution of the stand-in's k-doku; (0,0) and (3,2) are giveaways. */
	static String digit(int x, int y) {
		return String.valueOf((x + y) % 6 + 1);
	}

	static boolean giveaway(int x, int y) {
		return x == 0 && y == 0 || x == 3 && y == 2;
	}

	@Test
	public void playsToSolvedWithNumpadAndNotes() {
		openFreeIssue("free-k-doku-classic");
		openPuzzle(0);
		assertTrue(texts.contains("11")); // a cage sum
		assertEquals("Niet opgelost", rowStatus());

		tapCell(1, 0);
		assertFalse(texts.contains("2") || texts.contains("4"));
		tapNote("2");
		tapNote("4");
		assertTrue(texts.containsAll(Arrays.asList("2", "4")));
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				if (!giveaway(x, y)) {
					tapCell(x, y);
					tapNumber(digit(x, y));
				}

		View end = waitForPopup("endscreen");
		assertTrue(texts(end).toString(), texts(end).contains("K-doku niveau 1 opgelost!"));
		assertEquals("Opgelost", rowStatus());
	}

	/**
	 * A completed digit (here with a giveaway among its six) flashes for its set time (0.7 s in,
	 * 1 s held, 0.7 s out, 2.4 s in all) however fast frames come, and afterwards its digits are
	 * drawn in the normal colour again.
	 */
	@Test
	public void completedDigitFlashesForItsTimeThenTurnsBack() {
		openFreeIssue("free-k-doku-classic");
		openPuzzle(0);
		for (int y = 1; y < 5; y++) {
			tapCell(6 - y, y);
			tapNumber("1");
		}
		tapCell(1, 5);
		long start = System.currentTimeMillis();
		tapNumber("1");
		assertFlashesThenTurnsBack(start, 5, 1);
	}
}
