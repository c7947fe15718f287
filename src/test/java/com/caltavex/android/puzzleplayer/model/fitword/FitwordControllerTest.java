package com.caltavex.android.puzzleplayer.model.fitword;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMentRect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * fitword-classic.xml: a 4x3 grid with the given CAT on top, ROE across the bottom, CAR and TOE
 * down and OX across the middle right; the words of length 3 are listed CAT, ROE, CAR, TOE.
 */
public class FitwordControllerTest extends PlayerTest {
	private FitwordStyle style() {
		return ((FitwordPuzzle) puzzle()).renderer.style;
	}

	private interface Drawn {
		void text(String text, float x, float y);
	}

	/** Draws the panel as the screen does, handing each text drawn with its point. */
	private void drawTexts(Drawn drawn) {
		panel().draw(new Canvas(Bitmap.createBitmap(panel().getWidth(), panel().getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.text(text, x, y);
			}
		});
	}

	/** Row y of the grid as drawn: the letter in each cell, "." for a blank or block cell. */
	private String row(int y) {
		char[] row = new char[puzzle().getGrid().getWidth()];
		Arrays.fill(row, '.');
		drawTexts((text, x, textY) -> {
			Cell cell = puzzle().getGrid().getCellByPoint(x, textY);
			if (cell != null && cell.getY() == y && !text.trim().isEmpty())
				row[cell.getX()] = text.charAt(0);
		});
		return new String(row);
	}

	/** The words the word list shows. */
	private String list() {
		List<String> words = new ArrayList<>();
		drawTexts((text, x, y) -> {
			if (style().wordlistCanvas.Contains(x, y))
				words.add(text);
		});
		return String.join(" ", words);
	}

	/** Taps word i of the list, in the left or the right half of its line. */
	private void tapWord(int i, boolean rightHalf) {
		MeasureMentRect list = style().wordlistCanvas;
		touch(list.x.val + list.w.val * (rightHalf ? .75f : .25f), list.y.val + (i + .5f) * style().worditemheight.val);
	}

	private void tap(MeasureMentRect button) {
		touch(button.CenterX(), button.CenterY());
	}

	/** Turns the length wheel by whole items: drags it left by that many item widths. */
	private void turnWheel(int items) {
		MeasureMentRect wheel = style().wheel;
		touch(wheel.CenterX(), wheel.CenterY(), wheel.CenterX() - items * style().wheelitemsize.val, wheel.CenterY());
	}

	/** Swipes down from the centre of a cell as a finger does, 200 ms from down to up. */
	private void swipeDown(int x, int y) throws InterruptedException {
		float[] from = pointOf(x, y);
		send(MotionEvent.ACTION_DOWN, from[0], from[1]);
		Thread.sleep(200);
		send(MotionEvent.ACTION_MOVE, from[0], from[1] + 150);
		send(MotionEvent.ACTION_UP, from[0], from[1] + 150);
		draw();
	}

	@Test
	public void classicIsPlayedToSolvedByWheelTappedAndSwipedSlotsAndReveal() throws Exception {
		openFreeIssue("free-fitword-classic");
		openPuzzle(0);
		assertEquals("OX", list());
		turnWheel(1);
		assertEquals("CAT ROE CAR TOE", list());

		tapCell(1, 2);
		tapWord(1, false);
		assertEquals("ROE.", row(2));
		assertEquals("Deels opgelost", listRow(0).get(2));
		// (0,1) lies only on the down slot
		tapCell(0, 1);
		tapWord(2, false);
		assertEquals("A...", row(1));
		// (2,1) lies on OX across and TOE down: a swipe down picks TOE, the reveal button fills it
		swipeDown(2, 1);
		tap(style().helpbuttonrect);
		assertEquals("A.O.", row(1));

		tapCell(3, 1);
		assertEquals("OX", list());
		tapWord(0, false);
		assertEquals("A.OX", row(1));
		assertEquals("Opgelost", listRow(0).get(2));
		assertEquals("Invulpuzzel Klassiek niveau 1 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
	}

	@Test
	public void wrongWordsClashCanBeDeletedAndAFullWrongGridIsCaught() throws Exception {
		openFreeIssue("free-fitword-classic");
		openPuzzle(0);
		tapCell(1, 2);
		tapWord(1, false);
		tapCell(0, 1);
		tapWord(3, false);
		// TOE down the first column: its T clashes with the R of ROE
		assertEquals("!OE.", row(2));
		tap(style().deletebuttonrect);
		assertEquals("....", row(1));
		assertEquals("ROE.", row(2));

		// TOE and CAR swapped, OX in place: every word is placed, two in the wrong slot
		tapWord(3, false);
		swipeDown(2, 1);
		tapWord(2, false);
		tapCell(3, 1);
		tapWord(0, false);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("De oplossing is nog niet goed.", texts(popup.getWindow().getDecorView()).get(0));
		click(popup.getWindow().getDecorView(), "Foute vakjes wissen");
		assertEquals("..OX", row(1));
		assertEquals("ROE.", row(2));
		assertEquals("Deels opgelost", listRow(0).get(2));
	}

	@Test
	@Config(qualifiers = "+land")
	public void inLandscapeATapOnTheRightHalfOfTheListPicksThatWord() {
		openFreeIssue("free-fitword-classic");
		openPuzzle(0);
		tapCell(1, 2);
		tapWord(1, true);
		assertEquals("ROE.", row(2));
	}
}
