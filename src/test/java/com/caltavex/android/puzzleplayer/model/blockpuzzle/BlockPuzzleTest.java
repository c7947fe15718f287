package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavex.android.logic.LogicTest;

import org.junit.Test;

/**
 * Block puzzle: the stand-in's 18x12 board of 3x3 pieces, six across and four down; the top-left
 * piece is given.
 */
public class BlockPuzzleTest extends LogicTest {
	private BlockGrid grid() {
		return (BlockGrid) puzzle().getGrid();
	}

	/** The piece whose home is the slot with (x, y) as its top-left cell. */
	private int piece(int x, int y) {
		return ((BlockCell) grid().cellAt(x, y)).shapeIndex;
	}

	/** Drags the piece from the pick board (at its middle cell) and lets go over the slot of (x, y). */
	private void drag(int piece, int x, int y) {
		BlockCell middle = grid().castcells[grid().shapes[piece].cells[4]];
		float half = middle.drawSize / 2;
		float[] to = pointOf(x + 1, y + 1);
		touch(middle.pickX + half, middle.pickY + half, (middle.pickX + to[0]) / 2, (middle.pickY + to[1]) / 2, to[0], to[1]);
	}

	/** Whether the slot of (x, y) holds that piece's cells. */
	private boolean holds(int x, int y, int piece) {
		BlockPuzzle block = (BlockPuzzle) puzzle();
		int slot = ((BlockCell) grid().cellAt(x, y)).index;
		return block.playersetpiece[slot] != -1 && grid().castcells[block.playersetpiece[slot]].shapeIndex == piece;
	}

	@Test
	public void playsToSolvedByDraggingPiecesOntoTheBoard() {
		openFreeIssue("free-blockpuzzle-classic");
		waitForNewPuzzle(null);
		assertEquals("Niet opgelost", listRow(0).get(2));

		// the two pieces of the top row's last slots swapped
		drag(piece(12, 0), 15, 0);
		drag(piece(15, 0), 12, 0);
		assertTrue(holds(15, 0, piece(12, 0)));
		for (int y = 0; y < 12; y += 3)
			for (int x = 0; x < 18; x += 3)
				if (!(y == 0 && (x == 0 || x >= 12)))
					drag(piece(x, y), x, y);
		clickIncorrectPopup("Foute vakjes wissen");
		assertFalse(holds(15, 0, piece(12, 0)));
		drag(piece(12, 0), 12, 0);
		drag(piece(15, 0), 15, 0);
		assertEquals("Blokpuzzel Klassiek niveau 1 opgelost!", endScreenTexts().get(0));
		assertEquals("Opgelost", listRow(0).get(2));
	}
}
