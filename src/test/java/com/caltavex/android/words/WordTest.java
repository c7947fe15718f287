package com.caltavex.android.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.TextView;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the letter puzzles: keys of the letter keyboard (WordCluePuzzle.CreateKeyBoard) are
 * touched at the rectangles the keyboard recorded when it drew them; the Y of the Dutch keyboard
 * is typed through its "Y/IJ" popup, as a user does.
 */
public abstract class WordTest extends PlayerTest {

	/** Types the letters on the keyboard, one tap each (Y through the Y/IJ popup). */
	protected void type(String letters) {
		for (char letter : letters.toCharArray()) {
			if (letter == 'Y') {
				tap(keyRect("Y/IJ"));
				tap((RectF) field(keyboard(), "keyRectY"));
			} else {
				tap(keyRect(String.valueOf(letter)));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private RectF keyRect(String label) {
		ArrayList<RectF> rects = (ArrayList<RectF>) field(keyboard(), "keyRectangles");
		return rects.get(keyboard().portraitKeys.indexOf(label));
	}

	/** Taps a special key, or a key of the open border popup (Continuous), where it was drawn. */
	@Override
	@SuppressWarnings("unchecked")
	protected void tapKey(SpecialKey key) {
		for (String keys : new String[] { "specialPopupKeys", "specialKeys" })
			for (Map.Entry<RectF, SpecialKey> entry : ((Map<RectF, SpecialKey>) field(keyboard(), keys)).entrySet())
				if (entry.getValue() == key) {
					tap(entry.getKey());
					return;
				}
		throw new AssertionError("no " + key + " key on the screen");
	}

	protected void tap(RectF rect) {
		touch(rect.centerX(), rect.centerY());
	}

	/** The panel as the screen shows it now. */
	protected Bitmap screenshot() {
		Bitmap bitmap = Bitmap.createBitmap(panel().getWidth(), panel().getHeight(), Bitmap.Config.ARGB_8888);
		panel().draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * How many dark pixels the screen shows on a short line across the left edge of cell (x, y),
	 * at "down" (0..1) of its height: a cell border gives a few, a thick border more, a hyphen
	 * on the border many.
	 */
	protected int ink(int x, int y, float down) {
		Bitmap screen = screenshot();
		Grid grid = puzzle().getGrid();
		float size = grid.drawRect.width() / grid.getWidth();
		float left = grid.drawRect.left + x * size;
		int row = (int) (grid.drawRect.top + (y + down) * size);
		int dark = 0;
		for (int column = (int) (left - size / 5); column < left + size / 5; column++) {
			int pixel = screen.getPixel(column, row);
			if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 240)
				dark++;
		}
		return dark;
	}

	/** How many pixels of this colour the screen shows in cell (x, y). */
	protected int pixels(int x, int y, int colour) {
		Bitmap screen = screenshot();
		Grid grid = puzzle().getGrid();
		float size = grid.drawRect.width() / grid.getWidth();
		int count = 0;
		for (int column = (int) (grid.drawRect.left + x * size); column < grid.drawRect.left + (x + 1) * size; column++)
			for (int row = (int) (grid.drawRect.top + y * size); row < grid.drawRect.top + (y + 1) * size; row++)
				if (screen.getPixel(column, row) == colour)
					count++;
		return count;
	}

	/** A shop picture of the end screen (each puzzle type and variation has its own). */
	protected static Bitmap shopPicture(String name) {
		return ResourceManager.getBitmap(name, name.contains("_nl_"));
	}

	/** The puzzle is solved: the end screen shows the type's shop picture, the list "Opgelost". */
	protected void assertSolved(String shopPicture) {
		assertNotNull(withImage(endScreen().getWindow().getDecorView(), shopPicture(shopPicture)));
		assertTrue(listRow(0).contains("Opgelost"));
	}

	/** Answers "Ja" to the yes/no question of an option key, after checking it asks this. */
	protected void answerYes(String question) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		draw();
	}
}
