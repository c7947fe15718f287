package com.caltavex.android.puzzleplayer.model.wordsearch;

import java.io.Serializable;

/**
 * Display state of a word-search cell, which decides its background bitmap.
 */
public enum WordsearchCellState implements Serializable {
	Default, // Unselected
	Selected, // Cell is part of a selection, but not part of a correct word
	Correct, // Cell is part of a selection that is a correct word
	Incorrect // Cell is part of a selection that is not a correct word
}
