package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Word puzzle with clues and a letter keyboard. The keyboard and the clues are serialized with the
 * puzzle, since no subclass rebuilds them after reading.
 */
public class WordCluePuzzle extends WordPuzzle implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Keyboard keyboard;
	protected ArrayList<Clue> clues;

	public WordCluePuzzle(KeyboardType keyboardType, Region region) {
		keyboard = CreateKeyBoard(keyboardType, region);
	}

	/**
	 * The keyboard records its key rectangles on its first draw only, so new bounds (the panel
	 * resized, e.g. by hiding or showing the cover list) make it lay its keys out again.
	 */
	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();
		keyboard.resetKeyPositions();
	}

	/**
	 * Letters A-Z, three per row in landscape and in rows of 10, 9 and 7 in portrait. For NL and BE
	 * the Y key is "Y/IJ", which opens the Y/IJ popup. region may be null.
	 */
	public static Keyboard CreateKeyBoard(KeyboardType keyboardType, Region region) {
		String y = (region == Region.NL || region == Region.BE) ? "Y/IJ" : "Y";
		String[] letters = new String[]{ "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", y, "Z" };

		return new Keyboard(new ArrayList<String>(Arrays.asList(letters)),
				new ArrayList<String>(Arrays.asList(letters)),
				keyboardType, new ArrayList<Integer>(Arrays.asList(10, 19)));
	}

	/**
	 * Gives one character per grid cell. For NL and BE the IJ cell (the "IJ" key) is written as two
	 * letters in the puzzle word, so it becomes the single letter U+0132; other regions keep the
	 * word as it is.
	 */
	protected String processPuzzleWord(String word, Region region) {
		if (region == Region.NL || region == Region.BE)
			return word.replace("IJ", "\u0132");
		return word;
	}
}
