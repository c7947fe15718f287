package com.caltavex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Camping (tents and trees) on a grid 6 wide and 4 high: trees at (1,0), (3,2), (5,2), (0,3),
 * their tents at (2,0), (5,1), (0,2), (3,3); every other cell is grass.
 */
public class CampingTest extends LogicTest {
	static final String GRASS = "NumberLogic_PlayerGridGrass_Camping", TENT = "NumberLogic_PlayerGridTent_Camping";

	@Test
	public void playsToSolvedWithHintDragsTapsAndCounters() {
		openFreeIssue("free-camping-classic");
		openPuzzle(0);
		// The tents each column and row needs: 1 0 1 1 0 1 below, 1 1 1 1 at the side.
		assertEquals(10, Collections.frequency(texts, "1") + Collections.frequency(texts, "0"));
		assertEquals(2, Collections.frequency(texts, "0"));

		// In hint mode a tap shows the cell as the solution has it.
		tapStyleButton("solveButtonRect");
		assertTrue(drew("NumberLogic_PlayerButtonHelpGreen"));
		tapCell(2, 0);
		assertTrue(drewIn(2, 0, TENT));
		tapStyleButton("solveButtonRect");
		assertTrue(drew("NumberLogic_PlayerButtonHelp"));

		// Grass by dragging over empty cells, or by one tap.
		dragCells(3, 0, 4, 0, 5, 0);
		tapCell(0, 0);
		dragCells(0, 1, 1, 1, 2, 1, 3, 1, 4, 1);
		dragCells(1, 2, 2, 2);
		tapCell(4, 2);
		dragCells(1, 3, 2, 3);
		dragCells(4, 3, 5, 3);
		assertTrue(drewIn(0, 0, GRASS) && drewIn(4, 1, GRASS) && drewIn(5, 3, GRASS));
		// A second tap turns grass into a tent.
		for (int[] tent : Arrays.asList(new int[] { 5, 1 }, new int[] { 0, 2 }, new int[] { 3, 3 })) {
			tapCell(tent[0], tent[1]);
			tapCell(tent[0], tent[1]);
		}

		View end = waitForPopup("endscreen");
		assertTrue(texts(end).toString(), texts(end).contains("Camping niveau 1 opgelost!"));
		assertEquals("Opgelost", rowStatus());
	}

	/**
	 * A grass drag paints every cell it crosses, also those a fast finger skips between two moves,
	 * and nothing on the way from where the previous drag ended.
	 */
	@Test
	public void grassDragPaintsJustTheCellsItCrosses() {
		openFreeIssue("free-camping-classic");
		openPuzzle(0);
		float[] from = pointOf(0, 1), over = pointOf(2, 1), to = pointOf(4, 1);
		touch(from[0], from[1], over[0], over[1], to[0], to[1]);
		for (int x = 0; x < 5; x++)
			assertTrue("(" + x + ",1)", drewIn(x, 1, GRASS));
		assertFalse(drewIn(5, 1, GRASS));

		dragCells(4, 3, 5, 3);
		assertTrue(drewIn(4, 3, GRASS) && drewIn(5, 3, GRASS));
		assertFalse(drewIn(4, 2, GRASS));
	}
}
