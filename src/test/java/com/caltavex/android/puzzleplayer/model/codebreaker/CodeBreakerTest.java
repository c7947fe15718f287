package com.caltavex.android.puzzleplayer.model.codebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.caltavex.android.logic.LogicTest;
import com.caltavex.android.puzzleplayer.model.SpecialKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Codebreaker: the stand-in's 4x3 grid of CAT / A OE / TOE (1=C, 2=A, 3=T, 4=O, 5=E), whose T
 * is given in the code bar and in cell (2,0).
 */
public class CodeBreakerTest extends LogicTest {
	private CodeCell cell(int x, int y) {
		return (CodeCell) puzzle().getGrid().cellAt(x, y);
	}

	/** The cell's centre as drawn (the grid's cells have their own size). */
	private void tap(int x, int y) {
		touch(cell(x, y).rect.centerX(), cell(x, y).rect.centerY());
	}

	private CodeStyle codeStyle() {
		return ((CodePuzzle) puzzle()).renderer.style;
	}

	/** Taps the letter key, whose centre is looked up once (the keyboard stays where it is). */
	private void type(String letter) {
		touch(keys.computeIfAbsent(letter, this::key));
	}

	private final Map<String, float[]> keys = new HashMap<>();

	/** The code bar's texts: each key (a number, or a letter in letter order) and what it is bound to. */
	private List<String> codeBar() {
		return texts.subList(texts.indexOf("1 \u2605 Classic") + 1, texts.size());
	}

	@Test
	public void playsToSolvedWithKeyboardCodeBarAutocompleteAndLetterOrder() {
		openFreeIssue("free-codebreaker-classic");
		waitForNewPuzzle(null);
		assertEquals("Niet opgelost", listRow(0).get(2));
		assertEquals(Arrays.asList("1", "", "2", "", "3", "T", "4", "", "5", ""), codeBar());

		touch(codeStyle().abcbutton.rect.centerX(), codeStyle().abcbutton.rect.centerY());
		tap(0, 0);
		type("C");
		tap(1, 0);
		type("A");
		assertEquals(Arrays.asList("A", "2", "C", "1", "E", "", "O", "", "T", "3"), codeBar());
		assertEquals("Deels opgelost", listRow(0).get(2));

		// autocomplete writes each known letter into every cell of its number
		tapKey(SpecialKey.Setting);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Automatisch aanvullen aanzetten?", texts(question.getWindow().getDecorView()).get(0));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		draw();
		assertEquals("A", cell(0, 1).playerval);
		assertEquals("T", cell(0, 2).playerval);

		// O and E swapped fill the grid wrongly
		tap(2, 1);
		type("E");
		tap(3, 1);
		type("O");
		assertEquals("E", cell(1, 2).playerval);
		clickIncorrectPopup("Foute vakjes wissen");
		assertEquals(" ", cell(1, 2).playerval);

		tap(2, 1);
		tapKey(SpecialKey.Hint);
		assertEquals("O", cell(1, 2).playerval);
		tap(3, 1);
		type("E");
		assertEquals("Codekraker Klassiek niveau 1 opgelost!", endScreenTexts().get(0));
		assertEquals("Opgelost", listRow(0).get(2));
	}

	/** The colour the panel shows at a point, in a new frame. */
	private int pixel(float x, float y) {
		Bitmap screen = Bitmap.createBitmap(panel().getWidth(), panel().getHeight(), Bitmap.Config.ARGB_8888);
		panel().draw(new Canvas(screen));
		return screen.getPixel((int) x, (int) y);
	}

	/** A "right" border is a hyphen across the cell's right edge, a "bottom" one across its bottom edge. */
	@Test
	public void borderHyphensAreDrawnOnTheirOwnEdge() {
		openFreeIssue("free-codebreaker-classic");
		waitForNewPuzzle(null);
		int hyphen = codeStyle().hyphencolor, half = codeStyle().hyphenw2.val / 2;
		RectF right = cell(1, 0).rect, bottom = cell(2, 1).rect;
		assertEquals(hyphen, pixel(right.right - half, right.centerY()));
		assertEquals(hyphen, pixel(bottom.centerX(), bottom.bottom - half));
		assertNotEquals(hyphen, pixel(bottom.right - half, bottom.centerY()));
	}

	/** Next and the move on after a letter pass over the given T, so no letter is written into it. */
	@Test
	public void nextAndAutoAdvanceSkipTheGivenCell() {
		openFreeIssue("free-codebreaker-classic");
		waitForNewPuzzle(null);
		CodePuzzle code = (CodePuzzle) puzzle();
		tap(1, 0);
		tapKey(SpecialKey.Next);
		assertEquals(cell(0, 1).index, code.selectedCell);

		tap(1, 0);
		type("A");
		assertEquals(cell(0, 1).index, code.selectedCell);
		type("A");
		assertEquals(" ", cell(2, 0).playerval);
		assertEquals("A", cell(0, 1).playerval);
	}
}
