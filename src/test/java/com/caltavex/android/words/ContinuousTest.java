package com.caltavex.android.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import org.junit.Test;

/**
 * Continuous (free-continuous-classic: rows BE AT / EX IT, a border after column 1 in each row,
 * the one of the first row given away).
 */
public class ContinuousTest extends WordTest {

	/** A row shows all its clues; the end screen is the continuous one, not the crossword's. */
	@Test
	public void playedToSolvedWithItsOwnEndScreen() {
		openFreeIssue("free-continuous-classic");
		openPuzzle(0);
		tapCell(0, 0);
		assertTrue(texts.contains("To exist \u2022 Located in"));
		type("BEAT");
		assertTrue(texts.contains("Former partner \u2022 That thing"));
		type("EXIT");

		assertSolved("continuous_playeroverlayshopvariation_classic_ad");
		assertEquals(1, player.getFragmentManager().getFragments().size()); // that one only
	}

	/** The border keys draw the player's borders; the blockades option shows the solution's. */
	@Test
	public void borderKeysAndBlockades() {
		openFreeIssue("free-continuous-classic");
		openPuzzle(0);
		int plain = ink(1, 1, .15f), border = ink(2, 0, .15f); // the given border after BE
		assertTrue(border > plain);
		tapCell(0, 0);
		tapKey(SpecialKey.SelectBorder);
		tapKey(SpecialKey.RightBorder);
		assertEquals(border, ink(1, 0, .15f));

		tapKey(SpecialKey.Setting);
		answerYes("Zwarte vakjes tonen?");
		assertEquals(plain, ink(1, 0, .15f));
		assertEquals(border, ink(2, 1, .15f));
		assertFalse(bitmaps.contains(ResourceManager.getBitmap("generic_keyboardkeyborderall_ad", false)));
	}
}
