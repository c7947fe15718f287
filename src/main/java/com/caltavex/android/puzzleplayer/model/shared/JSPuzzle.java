/*
 * Puzzle operations that JSController needs for the delayed check and for the incorrect-solution
 * popup actions.
 */
package com.caltavex.android.puzzleplayer.model.shared;

public interface JSPuzzle {
	public abstract void EraseWrongCells();
	
	public abstract boolean IsSolved();

	public abstract void solvePuzzle();
	
	public abstract boolean IsGridFilled();
	
	
	
}
