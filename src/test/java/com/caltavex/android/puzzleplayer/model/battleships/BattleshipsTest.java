package com.caltavex.android.puzzleplayer.model.battleships;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caltavex.android.logic.LogicTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Battleships: the stand-in's 5x5 sea with a ship of three along the top (its right end given),
 * a ship of two down the right side and two single ships at (1,3) and (3,4); (0,4) is given water.
 */
public class BattleshipsTest extends LogicTest {
	private BattleShipsCell cell(int x, int y) {
		return (BattleShipsCell) puzzle().getGrid().cellAt(x, y);
	}

	/** Drags over the cells (x, y pairs), the finger passing each cell's middle twice. */
	private void dragWater(int... cells) {
		float[] points = new float[2 * cells.length];
		for (int i = 0; i < cells.length; i += 2) {
			float[] point = pointOf(cells[i], cells[i + 1]);
			points[2 * i] = point[0];
			points[2 * i + 1] = point[1];
			points[2 * i + 2] = point[0] + 5;
			points[2 * i + 3] = point[1] + 5;
		}
		touch(points);
	}

	/** Taps a cell twice: empty, water, ship. */
	private void ship(int x, int y) {
		tapCell(x, y);
		tapCell(x, y);
	}

	/** Draws the panel, noting the colour of each text at its point and the status row's ships. */
	private void look() {
		counts.clear();
		status.clear();
		panel().draw(new Canvas(Bitmap.createBitmap(panel().getWidth(), panel().getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				counts.put(x + "," + y, paint.getColor());
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				status.add(bitmap);
			}
		});
	}

	private final Map<String, Integer> counts = new HashMap<>();
	private final List<Bitmap> status = new ArrayList<>();

	/** Whether the count beside row y is grey, i.e. the row has all its ship parts. */
	private boolean rowCountMet(int y) {
		look();
		BattleShipsCell last = cell(puzzle().getGrid().getWidth() - 1, y);
		float x = last.rect.centerX() + (int) (last.rect.width() * 0.75);
		return counts.get(x + "," + last.rect.centerY()) == ((BattleShipsPuzzle) puzzle()).renderer.style.boatcountcheck;
	}

	/** Whether the status row shows this ship bitmap (the grey ones are ships found). */
	private boolean shows(Bitmap ship) {
		look();
		return status.contains(ship);
	}

	@Test
	public void playsToSolvedWithShipsWaterAndShipCounters() {
		openFreeIssue("free-battleships-classic");
		waitForNewPuzzle(null);
		BattleShipsStyle style = ((BattleShipsPuzzle) puzzle()).renderer.style;
		assertEquals("Niet opgelost", listRow(0).get(2));

		ship(1, 3);
		assertTrue(rowCountMet(3));
		assertEquals("Deels opgelost", listRow(0).get(2));
		// the single ship of the bottom row, one row up, is one too many for that row
		ship(3, 3);
		assertFalse(rowCountMet(3));
		dragWater(0, 2, 1, 2, 2, 2, 3, 2);
		dragWater(0, 3, 1, 3, 2, 3, 3, 3, 4, 3);
		dragWater(1, 4, 2, 4, 3, 4, 4, 4);
		// a drag that takes water away leaves the given water
		dragWater(1, 4, 0, 4);
		assertEquals(BattleShipsContent.Water, cell(0, 4).playerval);
		dragWater(1, 4, 0, 4);
		assertEquals(BattleShipsContent.Water, cell(2, 3).playerval);
		assertTrue(shows(style.sub1Dis));
		assertFalse(shows(style.sub3Dis));

		ship(0, 0);
		ship(1, 0);
		ship(4, 1);
		ship(4, 2);
		dragWater(0, 1, 1, 1, 2, 1, 3, 1);
		// a drag that starts on water takes the water away
		dragWater(3, 1, 2, 1);
		assertEquals(BattleShipsContent.Empty, cell(2, 1).playerval);
		dragWater(3, 1, 2, 1);
		dragWater(3, 0, 4, 0);
		assertTrue(shows(style.sub3Dis) && shows(style.sub2Dis));
		clickIncorrectPopup("Foute vakjes wissen");
		assertEquals(BattleShipsContent.Empty, cell(3, 3).playerval);
		assertEquals(BattleShipsContent.Empty, cell(3, 4).playerval);

		tapCell(3, 3);
		ship(3, 4);
		assertTrue(rowCountMet(3) && rowCountMet(4));
		assertEquals("Zeeslag niveau 1 opgelost!", endScreenTexts().get(0));
		assertEquals("Opgelost", listRow(0).get(2));
	}
}
