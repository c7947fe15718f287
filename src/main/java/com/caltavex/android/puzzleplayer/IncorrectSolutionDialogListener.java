/*
 * Abstract callback offering two actions, solving the puzzle or clearing fields.
 */
package com.caltavex.android.puzzleplayer;

public abstract class IncorrectSolutionDialogListener {

    public abstract void SolvePuzzle();

    public abstract void ClearFields();
}
