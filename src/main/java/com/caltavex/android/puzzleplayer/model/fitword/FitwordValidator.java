/*
 * Takes a fitword puzzle in its constructor but stores and checks nothing.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

public class FitwordValidator {

	public FitwordValidator(FitwordPuzzle askpuzzle) {}
}
