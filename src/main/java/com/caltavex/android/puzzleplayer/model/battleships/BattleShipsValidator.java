/*
 * Checks the player's board against the solution kept in each cell's xml value, using the display
 * codes indexed like castcells. It also decides whether the board is filled and holds the right
 * number of boats of each length.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

public class BattleShipsValidator {

	private BattleShipsGrid grid;
	private BattleShipsPuzzle puzzle;

	public BattleShipsValidator(BattleShipsPuzzle pc) {
		puzzle = pc;
		grid = (BattleShipsGrid)pc.grid;
	}

	public boolean IsPuzzleSolved(int[] display) {
		for (int i = 0; i < grid.castcells.length; i++) {
			if(grid.castcells[i].xmlvalIs("1")){
				// A cell whose solution is "1" and is not a giveaway fails if its display code is
				// 0 or the player has not set "1". Any other cell fails if the player put "1"
				// there.
				if(!grid.castcells[i].giveaway && (display[i] == 0 || !(grid.castcells[i].PlayervalIs("1")))){
					return false;
				}
			}else{
				if(grid.castcells[i].PlayervalIs("1")){
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean IsGridFilled() {
		for (int i = 0; i < grid.castcells.length; i++) {
			if(grid.castcells[i].giveaway) continue;
			if(grid.castcells[i].PlayervalIs("0")){ 
				return false;
			}
		}
		// boatsToFind[i] is the required number of boats of length i+1, so {3,2,1} asks for three
		// single boats, two of length 2 and one of length 3.
		for (int i = 0; i < puzzle.boatsToFind.length; i++) {
			int boatlength = i+1;
			int boatcount = puzzle.boatsToFind[i];
			if(CountBoatsOfLength(boatlength) != boatcount) return false;
		}
		return true;
	}
	
	public int CountBoatsOfLength(int length){
		int count = 0;
		for (int i = 0; i < puzzle.displayboats.size(); i++) {
			if(puzzle.displayboats.get(i).cells.size() == length){
				count++;
			}
		}
		return count;
	}
	
}
