package com.caltavex.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Binero: a 4x4 grid of zeros and ones with three giveaways, and its counters option. */
public class BineroTest extends LogicTest {
	/** The solution of the stand-in's binero; (0,0), (3,1) and (1,3) are giveaways. */
	static final String[] ROWS = { "0101", "1010", "0011", "1100" };

	@Test
	public void playsToSolvedWithZerosOnesAndCounters() {
		openFreeIssue("free-binero-classic");
		openPuzzle(0);
		tapStyleButton("counterButtonRect");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tellers tonen?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		draw();
		// Zeros:ones per row and column, the giveaways counted.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("0-1", "1:0", "0:1", "0:0")));

		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				if (!(x == 0 && y == 0 || x == 3 && y == 1 || x == 1 && y == 3)) {
					tapCell(x, y); // empty -> 0
					if (ROWS[y].charAt(x) == '1')
						tapCell(x, y); // 0 -> 1
				}

		View end = waitForPopup("endscreen");
		assertTrue(texts(end).toString(), texts(end).contains("Binero niveau 1 opgelost!"));
		assertTrue(texts.contains("2:2"));
		assertEquals("Opgelost", rowStatus());
	}
}
