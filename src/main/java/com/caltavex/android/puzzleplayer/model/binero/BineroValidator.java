/*
 * Checks progress over the grid's castcells. Filled means no non-giveaway cell is empty. Solved
 * means every cell, giveaways included, matches xmlCellContent.
 */
package com.caltavex.android.puzzleplayer.model.binero;

public class BineroValidator
{

	private BineroPuzzle puzzle;
	
	public BineroValidator(BineroPuzzle puzzle){
		this.puzzle = puzzle;
	}

	public  boolean IsGridFilled(){
		BineroGrid grid = (BineroGrid)puzzle.grid;
			for (int i = 0; i < grid.castcells.length; i++) {
			if (!grid.castcells[i].giveaway && grid.castcells[i].PlayervalIs(""))
				return false;
		}
		return true;
	}

	public boolean IsPuzzleSolved() {
		
		BineroGrid grid = (BineroGrid) puzzle.grid;
		boolean solved=true;
		
		for (int i = 0; i < grid.castcells.length; i++) {
			// The loop continues after a mismatch, so the result is false if any cell differs; an
			// empty array gives true.
			if(!grid.castcells[i].playerval.equals(grid.castcells[i].xmlCellContent))
				solved = false;
			
		}
		return solved;
		
		
	}
}
