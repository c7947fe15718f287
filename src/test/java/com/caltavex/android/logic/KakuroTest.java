package com.caltavex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Kakuro: a 4x4 grid (clues on the top row and left column, 3x3 entry cells, one giveaway),
 * played with the numpad, its notes and the combinations hint.
 */
public class KakuroTest extends LogicTest {
	/** The solution of the entry cells, rows 1-3, columns 1-3; (2,2) is a giveaway. */
	static final String[] ROWS = { "135", "214", "421" };

	/** Enters the solution in every entry cell but the giveaway, the last one (3,3) as given. */
	void fill(String last) {
		for (int y = 1; y < 4; y++)
			for (int x = 1; x < 4; x++)
				if (x != 2 || y != 2) {
					tapCell(x, y);
					tapNumber(x == 3 && y == 3 ? last : ROWS[y - 1].substring(x - 1, x));
				}
	}

	@Test
	public void playsToSolvedWithNumpadNotesAndCombinations() {
		openFreeIssue("free-kakuro-classic");
		openPuzzle(0);
		assertTrue(texts.containsAll(Arrays.asList("9", "10")));
		// The upper right half of the clue cell picks its run to the right.
		float[] clue = pointOf(0, 1);
		float quarter = puzzle().getGrid().drawRect.width() / 16;
		touch(clue[0] + quarter, clue[1] - quarter);
		tapStyleButton("counterButtonRect");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mogelijke combinaties tonen?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		draw();
		// Three cells summing to 9, as KillerCombinationTable.xml lists them.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1 2 6", "1 3 5", "2 3 4")));
		assertFalse(texts.contains("5"));
		tapNote("5");
		assertTrue(texts.contains("5"));

		fill("1");
		View end = waitForPopup("endscreen");
		assertTrue(texts(end).toString(), texts(end).contains("Kakuro niveau 1 opgelost!"));
		assertEquals("Opgelost", rowStatus());
	}

	/**
	 * A full grid with a wrong digit brings up the incorrect-solution popup a few seconds later (from
	 * its own thread); its Solve fills in the solution, also around the giveaway, and the puzzle is solved.
	 */
	@Test
	public void wrongFullGridShowsIncorrectPopupWhoseSolveSolvesIt() {
		openFreeIssue("free-kakuro-classic");
		openPuzzle(0);
		fill("2");
		View wrong = waitForPopup("puzzleIncorrectWindow");
		assertEquals(Arrays.asList("De oplossing is nog niet goed.", "Verder spelen", "Foute vakjes wissen", "Oplossing tonen"), texts(wrong));
		click(wrong, "Oplossing tonen");

		View end = waitForPopup("endscreen");
		assertTrue(texts(end).toString(), texts(end).contains("Kakuro niveau 1 opgelost!"));
		assertEquals("Opgelost", rowStatus());
	}
}
