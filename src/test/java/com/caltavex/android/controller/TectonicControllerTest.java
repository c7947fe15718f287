/*
 * Plays the free 5x5 tectonic to solved through the player's UI. Cell (1,0) takes notes 2 and 4
 * and then the value 2, which moves the cover list's status to partly solved. The colour-mode key
 * is toggled, and the default-input setting is round-tripped through save and load. A drag and the
 * hint key then finish the puzzle, and the test checks the solved status and the end-screen title.
 */
package com.caltavex.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavex.android.PlayerTest;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.tectonic.TectonicCell;
import com.caltavex.android.puzzleplayer.util.Settings;

import java.util.Arrays;

import org.junit.Test;

public class TectonicControllerTest extends PlayerTest {
	/**
	 * The cast holds only while the open puzzle is a tectonic.
	 */
	private TectonicCell cellAt(int x, int y) {
		return (TectonicCell) puzzle().getGrid().cellAt(x, y);
	}

	@Test
	public void tectonicIsPlayedToSolvedWithValuesNotesColoursAndHint() {
		openFreeIssue("free-tectonic-5x5");
		waitForNewPuzzle(null);

		tapCell(1, 0);
		tapNoteKey("2");
		tapNoteKey("4");
		assertEquals(Arrays.asList(2, 4), cellAt(1, 0).getNotes());
		tapKey("2");
		assertEquals("2", cellAt(1, 0).getFilledValue());
		// Column 2 of the first list row holds the puzzle's status.
		assertEquals("Deels opgelost", listRow(0).get(2));

		tapKey(SpecialKey.ColorMode);
		assertTrue(Settings.isTectonicColorEnabled());
		// the settings, saved and loaded again, keep the input choice
		Settings.setTectonicDefaultInput(false);
		Settings.saveSettings();
		Settings.loadSettings();
		assertFalse(Settings.tectonicDefaultInput);

		dragOverRows(0);
		tapKey(SpecialKey.Hint);
		assertEquals("Opgelost", listRow(0).get(2));
		assertEquals("Tectonic 5x5 niveau 2 opgelost!", texts(endScreen().getWindow().getDecorView()).get(0));
	}
}
