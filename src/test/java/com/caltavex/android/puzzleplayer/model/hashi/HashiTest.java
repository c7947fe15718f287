package com.caltavex.android.puzzleplayer.model.hashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.caltavex.android.logic.LogicTest;

import org.junit.Test;

/**
 * Hashi: the stand-in's four islands in a ring, each needing three bridges; the solution has
 * double bridges along the top and the bottom, single ones down the sides.
 */
public class HashiTest extends LogicTest {
	private int island(int x, int y) {
		HashiPuzzle hashi = (HashiPuzzle) puzzle();
		for (int i = 0; i < hashi.islands.size(); i++)
			if (hashi.islands.get(i).cell.x == x && hashi.islands.get(i).cell.y == y)
				return i;
		throw new AssertionError("no island at " + x + "," + y);
	}

	/** Drags from the island in cell (x1, y1) to the one in cell (x2, y2), as drawn. */
	private void bridge(int x1, int y1, int x2, int y2) {
		bridge(x1, y1, x2, y2, 1);
	}

	/** Drags from the island in cell (x1, y1) towards the one in cell (x2, y2) and lets go at that share of the way. */
	private void bridge(int x1, int y1, int x2, int y2, float share) {
		HashiCell from = ((HashiPuzzle) puzzle()).islands.get(island(x1, y1)).cell;
		HashiCell to = ((HashiPuzzle) puzzle()).islands.get(island(x2, y2)).cell;
		float dx = (to.cx - from.cx) * share, dy = (to.cy - from.cy) * share;
		touch(from.cx, from.cy, from.cx + dx / 2, from.cy + dy / 2, from.cx + dx, from.cy + dy);
	}

	/** The player's bridges between the islands in cells (x1, y1) and (x2, y2). */
	private int bridges(int x1, int y1, int x2, int y2) {
		HashiIsland from = ((HashiPuzzle) puzzle()).playerislands.get(island(x1, y1));
		int count = 0;
		for (int i = 0; i < from.bridgesSize(); i++)
			if (from.bridgesGet(i) == island(x2, y2))
				count++;
		return count;
	}

	/** The ring with its double bridges down the sides: every island full, but wrong. */
	private void wrongRing() {
		bridge(0, 0, 4, 0);
		bridge(0, 0, 0, 4);
		bridge(0, 0, 0, 4);
		bridge(4, 0, 4, 4);
		bridge(4, 0, 4, 4);
		bridge(0, 4, 4, 4);
	}

	@Test
	public void playsToSolvedWithDoubleBridgesAndRemovals() {
		openFreeIssue("free-hashi-classic");
		waitForNewPuzzle(null);
		assertEquals("Niet opgelost", listRow(0).get(2));

		wrongRing();
		assertEquals(2, bridges(0, 0, 0, 4));
		assertEquals("Deels opgelost", listRow(0).get(2));
		clickIncorrectPopup("Verder spelen");

		// a drag from a full island takes both bridges away
		bridge(0, 0, 0, 4);
		assertEquals(0, bridges(0, 0, 0, 4));
		bridge(0, 0, 0, 4);
		bridge(4, 4, 4, 0);
		bridge(4, 4, 4, 0);
		assertEquals(1, bridges(4, 0, 4, 4));
		bridge(4, 0, 0, 0, .5f); // let go between the islands: the bridge goes where the drag points
		bridge(4, 4, 0, 4);
		assertEquals(2, bridges(0, 4, 4, 4));
		assertEquals("Hashi niveau 1 opgelost!", endScreenTexts().get(0));
		assertEquals("Opgelost", listRow(0).get(2));
	}

	/** The incorrect popup's Clear and Solve change the bridges, and the board is drawn again. */
	@Test
	public void incorrectPopupClearAndSolveRedrawTheBoard() {
		openFreeIssue("free-hashi-classic");
		waitForNewPuzzle(null);
		wrongRing();
		shadowOf(panel()).clearWasInvalidated();
		clickIncorrectPopup("Foute vakjes wissen");
		assertEquals(1, bridges(0, 0, 0, 4));
		assertEquals(1, bridges(0, 0, 4, 0));
		assertTrue(shadowOf(panel()).wasInvalidated());

		bridge(0, 0, 0, 4);
		bridge(4, 0, 4, 4);
		shadowOf(panel()).clearWasInvalidated();
		clickIncorrectPopup("Oplossing tonen");
		assertEquals(2, bridges(0, 0, 4, 0));
		assertTrue(shadowOf(panel()).wasInvalidated());
		assertEquals("Hashi niveau 1 opgelost!", endScreenTexts().get(0));
	}
}
