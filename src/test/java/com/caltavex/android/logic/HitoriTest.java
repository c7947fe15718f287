package com.caltavex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.graphics.Color;

import org.junit.Test;

/** Hitori: a 4x4 grid whose cells are circled (kept) or blacked out, (3,3) a giveaway. */
public class HitoriTest extends LogicTest {
	@Test
	public void playsToSolvedByBlackingAndCircling() {
		openFreeIssue("free-hitori-classic");
		openPuzzle(0);
		// In hint mode a tap marks the cell as the solution has it: (0,0) is blacked out.
		tapStyleButton("solveButtonRect");
		assertTrue(drew("NumberLogic_PlayerButtonHelpGreen"));
		tapCell(0, 0);
		tapStyleButton("solveButtonRect");
		assertEquals(Color.WHITE, textColour(0, 0));

		// One tap circles a cell, a second blacks it out; (1,0) is blacked out by mistake.
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				if (x + y > 0 && x + y < 6) {
					tapCell(x, y);
					if (x == 2 && y == 2 || x == 1 && y == 0)
						tapCell(x, y);
				}
		assertTrue(drew("NumberLogic_PlayerGridCircleSelection_Hitori"));
		View wrong = waitForPopup("puzzleIncorrectWindow");
		click(wrong, "Foute vakjes wissen");
		assertEquals(Color.BLACK, textColour(1, 0));
		assertEquals(Color.WHITE, textColour(2, 2));

		tapCell(1, 0);
		View end = waitForPopup("endscreen");
		assertTrue(texts(end).toString(), texts(end).contains("Hitori niveau 1 opgelost!"));
		assertEquals("Opgelost", rowStatus());
	}
}
