package com.caltavex.android.puzzleplayer.model.camping;

import android.util.Log;

public class CampingValidator {

	/**
	 * Returns false at the first mismatch. Trees and grass are not compared, and a grid with no
	 * cells counts as solved.
	 */
	public boolean IsPuzzleSolved(CampingPuzzle puzzle) {	
		// Every solution tent must be placed by the player, and no tent elsewhere.
		CampingGrid grid = (CampingGrid) puzzle.grid;
		for (int i=0; i<grid.castcells.length;i++){
			if (grid.castcells[i].xmlvalIs("2")){
				if (!grid.castcells[i].PlayervalIs("2")){
					return false;
				}
					
			}else{
				if (grid.castcells[i].PlayervalIs("2")){
					return false;
				}
				
			}
		}
		
		return true;

	}

	/**
	 * Checks that the player placed as many tents as the solution has and
	 * that every cell holds a tent, grass or a tree.
	 * @return boolean
	 */
	public boolean IsGridFilled(CampingPuzzle puzzle) {
		int fillcount = 0;
		CampingGrid grid = (CampingGrid) puzzle.grid;
		for (int i=0; i<grid.castcells.length;i++){
			if (grid.castcells[i].xmlvalIs("2")){
				fillcount ++;
			}
		}	
		
		int playertentcount=0;
		for (int i=0; i<grid.castcells.length;i++){
			if (grid.castcells[i].PlayervalIs("2")){
				playertentcount ++;
			}
		}	
		
		if (fillcount!=  playertentcount){
			Log.w("val", "fillcount "+fillcount +" "+playertentcount);
			return false;
		}
		
		
		 // The second pass reuses fillcount. A cell counts as filled if the player put a tent or
		 // grass there, or if the solution has a tree there.
		 fillcount = 0;
		 String locations="";
		 for (int i=0; i<grid.castcells.length;i++){
			if (grid.castcells[i].PlayervalIs("2") || grid.castcells[i].PlayervalIs("3") || grid.castcells[i].xmlvalIs("1")){
				fillcount ++;
			}else{
				// The collected indices are used only for the log line below.
				locations+=" "+i+",";
			}
		}
		Log.w("val", "playertentcount "+playertentcount);
		
		// Every cell must count, so this assumes castcells holds exactly width × height cells.
		if (fillcount!= grid.width* grid.height){
			Log.w("val", "fillcount "+fillcount +" "+locations);
			return false;
		}
		
		
		
		return true;
	}
	public void validate(CampingPuzzle puzzle) {
	}

}
