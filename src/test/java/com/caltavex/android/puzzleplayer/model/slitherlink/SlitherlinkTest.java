package com.caltavex.android.puzzleplayer.model.slitherlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.caltavex.android.logic.LogicTest;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Slitherlink: the stand-in's 3x3 grid, whose loop runs round its border. */
public class SlitherlinkTest extends LogicTest {
	private SlitherlinkSlith edge(int x1, int y1, int x2, int y2) {
		for (SlitherlinkSlith slith : ((SlitherlinkPuzzle) puzzle()).sliths)
			if (slith.isHavingPoints(new Point(x1, y1), new Point(x2, y2)))
				return slith;
		throw new AssertionError("no edge " + x1 + "," + y1 + "-" + x2 + "," + y2);
	}

	/** The middle of the edge between grid points (x1, y1) and (x2, y2), as drawn. */
	private float[] mid(int x1, int y1, int x2, int y2) {
		return new float[] { edge(x1, y1, x2, y2).rect.centerX(), edge(x1, y1, x2, y2).rect.centerY() };
	}

	/**
	 * Drags from grid point to grid point (x, y pairs): the finger comes onto each edge along it,
	 * so the controller sees the drag's direction, and then crosses the edge's middle.
	 */
	private void drawLine(int... points) {
		float[] path = new float[2 * points.length - 2];
		for (int i = 2; i < points.length; i += 2) {
			float[] middle = mid(points[i - 2], points[i - 1], points[i], points[i + 1]);
			float dx = Math.signum(points[i] - points[i - 2]) * 10, dy = Math.signum(points[i + 1] - points[i - 1]) * 10;
			path[2 * i - 2] = middle[0] - dx;
			path[2 * i - 1] = middle[1] - dy;
			path[2 * i] = middle[0];
			path[2 * i + 1] = middle[1];
		}
		path[0] = path[2] - (path[4] - path[2]);
		path[1] = path[3] - (path[5] - path[3]);
		touch(path);
	}

	private static Bitmap bitmap(String name) {
		return ResourceManager.getBitmap(name, false);
	}

	/** The cross and hint buttons switch their modes on and off (their rectangles were inside out). */
	@Test
	public void playsToSolvedWithTapsDragCrossesAndHints() {
		openFreeIssue("free-slitherlink-classic");
		waitForNewPuzzle(null);
		assertEquals("Niet opgelost", listRow(0).get(2));

		tapStyleButton("crossButtonRect");
		assertTrue(bitmaps.contains(bitmap("NumberLogic_PlayerButtonCrossGreen_Slitherlink")));
		touch(mid(1, 1, 2, 1));
		assertEquals(SlitherlinkSlithContent.Cross, edge(1, 1, 2, 1).state);
		assertTrue(bitmaps.contains(bitmap("NumberLogic_PlayerGridCross_Slitherlink")));
		tapStyleButton("crossButtonRect");

		tapStyleButton("solveButtonRect");
		assertTrue(bitmaps.contains(bitmap("NumberLogic_PlayerButtonHelpGreen")));
		tapCell(0, 0);
		assertEquals(SlitherlinkSlithContent.Slith, edge(0, 0, 1, 0).state);
		assertEquals(SlitherlinkSlithContent.Slith, edge(0, 0, 0, 1).state);
		tapStyleButton("solveButtonRect");
		assertEquals("Deels opgelost", listRow(0).get(2));

		// a loop round the first cell alone is closed but wrong; clearing keeps its right edges
		touch(mid(1, 0, 1, 1));
		touch(mid(0, 1, 1, 1));
		clickIncorrectPopup("Foute vakjes wissen");
		assertEquals(SlitherlinkSlithContent.Empty, edge(1, 0, 1, 1).state);
		assertEquals(SlitherlinkSlithContent.Slith, edge(0, 0, 1, 0).state);

		drawLine(1, 0, 2, 0, 3, 0, 3, 1, 3, 2, 3, 3, 2, 3, 1, 3, 0, 3, 0, 2, 0, 1);
		assertEquals("Slitherlink niveau 1 opgelost!", endScreenTexts().get(0));
		assertEquals("Opgelost", listRow(0).get(2));
	}

	/**
	 * The tap's reach follows the drawn grid: on a tablet (scale about 2) a tap a little off an
	 * edge's middle, well within its bar, picks that edge.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp-xhdpi")
	public void aTapOnAnEdgeOfALargerGridPicksThatEdge() {
		openFreeIssue("free-slitherlink-classic");
		waitForNewPuzzle(null);
		float[] middle = mid(1, 0, 2, 0);
		touch(middle[0] + 30, middle[1]);
		assertEquals(SlitherlinkSlithContent.Slith, edge(1, 0, 2, 0).state);
	}
}
