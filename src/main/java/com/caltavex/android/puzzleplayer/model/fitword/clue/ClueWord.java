package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;

/**
 * Saved with puzzle state, so serialVersionUID must stay fixed for saved data to load.
 */
public class ClueWord implements Serializable
{
	private static final long serialVersionUID = 8177244807972495978L;
	
	public int 					allIndex;  // index in all array
	public String 				content;  // answer word
	public String 				clue;  // clue
	public int 					length;  // word length/number of cells the clue runs through
	
	public int shapeIndex;
	
	public ClueWordCoord[] 		coords; // amount of elements == length/number of cells the clue runs through
	/**
	 * Filled in step with coords, so letters[i] is the cell content at coords[i].
	 */
	public String[]				letters; // letters of the word, NOT unique but in the right order amount of elements == length
	
	public String 				puzzleword; // the puzzleword node text
	public int 					giveaway;  // 1 if giveaway, 0 if not
}
