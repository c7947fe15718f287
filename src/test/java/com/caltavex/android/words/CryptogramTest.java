package com.caltavex.android.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Cryptogram (free-cryptogram-classic: SUN / ARTS across, SEA / NOT down). */
public class CryptogramTest extends WordTest {

	/** The end screen is the cryptogram's own, not the crossword's it derives from. */
	@Test
	public void playedToSolvedWithItsOwnEndScreen() {
		openFreeIssue("free-cryptogram-classic");
		openPuzzle(0);
		tapCell(0, 0);
		assertTrue(texts.contains("Daytime star"));
		type("SUNARTSEO");

		assertSolved("cryptogram_playeroverlayshopvariation_classic_ad");
		assertEquals(1, player.getFragmentManager().getFragments().size()); // that one only
	}
}
