/*
 * Checks the two switches of the options popup and that both persist across a restart. Sound is
 * judged by whether the shadow SoundPool, read from the view's controller, played the tock
 * resource when a digit was typed. The popup is read through the latest Robolectric dialog, and
 * its texts come back in layout order.
 */
package com.caltavex.android.puzzleplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OptionsPopupTest extends PlayerTest {
	private View optionsPopup() {
		tapButton("optionsRect");
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private boolean tockPlayedOnAKey() {
		SoundPool sounds = (SoundPool) field(playerView().controller, "soundPool");
		// Clearing the played list first means only the digit typed in this call counts.
		shadowOf(sounds).clearPlayed();
		tapCell(2, 0);
		tapKey("4");
		return shadowOf(sounds).wasResourcePlayed(R.raw.tock);
	}

	@Test
	public void theSoundAndSkipSwitchesAreKeptAfterARestart() throws Exception {
		openFreeIssue("free-sudoku-classic");
		openPuzzle(0);
		assertTrue(tockPlayedOnAKey());
		View options = optionsPopup();
		// In this order, positions 3 and 6 hold the state labels of the sound switch and the skip
		// switch.
		assertEquals(Arrays.asList("Opties", "Geluidseffecten", "Geluiden afspelen tijdens het puzzelen.", "AAN",
				"Ingevulde vakjes overslaan", "Na het typen door naar het volgende lege vakje.", "AAN", "Sluiten"), texts(options));
		// The same label is clicked twice. Once the first switch reads UIT, the second click can
		// only reach the other one, as the next check confirms.
		click(options, "AAN");
		click(options, "AAN");
		assertEquals(Arrays.asList("UIT", "UIT"), Arrays.asList(texts(options).get(3), texts(options).get(6)));
		click(options, "Sluiten");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(tockPlayedOnAKey());

		// The check after the restart opens a different puzzle, puzzle 1, so the saved switches do
		// not depend on the puzzle played.
		restartApp();
		openFreeIssue("free-sudoku-classic");
		openPuzzle(1);
		options = optionsPopup();
		assertEquals(Arrays.asList("UIT", "UIT"), Arrays.asList(texts(options).get(3), texts(options).get(6)));
	}
}
