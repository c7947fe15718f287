/*
 * Per-row and per-column tent tallies, one for tents placed by the player and one for tents the
 * solution needs. CountAll rebuilds all four arrays from each cell's player and file values.
 */
package com.caltavex.android.puzzleplayer.model.camping;

public class CampingCounterUI {


	public int[] cols;
	public int[] rows;
	public int[] colsneeded;
	public int[] rowsneeded;
	

	public CampingCounterUI(CampingPuzzle	 pentopuzzle) {
		cols = new int[pentopuzzle.grid.width];
		rows = new int[pentopuzzle.grid.height];
		
		colsneeded = new int[pentopuzzle.grid.width];
		rowsneeded = new int[pentopuzzle.grid.height];
	}
	
	/** full recount **/
	public void CountAll(CampingGrid grid) {

		
		// Here x is the row index and y the column index, so cellAt(y, x) reads column y of row x.
		for(int x = 0; x < grid.height; x++) {
			rows[x] = 0;
			rowsneeded[x] = 0;
			for(int y = 0; y < grid.width; y++) {
				CampingCell cell = ((CampingCell)grid.cellAt(y,x));
				// A given tent counts as placed even when its player value differs.
				if (cell.PlayervalIs(CampingContent.Tent) || (cell.xmlvalIs(CampingContent.Tent) && cell.giveaway))
					rows[x]++;

				if (cell.xmlvalIs(CampingContent.Tent)) 
					rowsneeded[x]++;
			}
		}
		
		for(int y = 0; y < grid.width; y++) {
			cols[y] = 0;
			colsneeded[y] = 0;
			for(int x = 0; x < grid.height; x++) {
				CampingCell cell = ((CampingCell)grid.cellAt(y,x));
				if (cell.PlayervalIs(CampingContent.Tent) || (cell.xmlvalIs(CampingContent.Tent) && cell.giveaway))
					cols[y]++;

				if (cell.xmlvalIs(CampingContent.Tent)) 
					colsneeded[y]++;
			}
		}
	}
	

}
