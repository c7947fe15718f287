/*
 * Compares the player's bridges with the solution, island by island, through a HashiPuzzle's
 * index-aligned islands and playerislands lists.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import java.util.HashMap;

public class HashiValidator {
	
	private HashiPuzzle puzzle;
	public HashiValidator(HashiPuzzle puzzle) {
		this.puzzle = puzzle;
		
	}
	
	public boolean IsPuzzleSolved() {
		boolean solved = true;
		for (int i = 0; i < puzzle.playerislands.size(); i++) {
			// An island counts as correct only if its bridge total equals its required count and
			// every solution connection appears with the same count; checking continues past the
			// first failure.
			if (puzzle.playerislands.get(i).bridgesSize() == puzzle.playerislands.get(i).neededBridges) {
				HashMap<String,String> islandconnections = MapConnections(puzzle.islands.get(i));
				HashMap<String,String> playerconnections = MapConnections(puzzle.playerislands.get(i));
				for (String s : islandconnections.keySet()) {
					if (playerconnections.containsKey(s)) {
						if (!playerconnections.get(s).equals(islandconnections.get(s))) {
							solved = false;
						}
					} else {
						solved = false;
					}
				}
			} else {
				solved = false;
			}
		}
		return solved;
	}
	public boolean IsGridFilled() {
		for (int i = 0; i < puzzle.playerislands.size(); i++) {
			if (puzzle.playerislands.get(i).bridgesSize() != puzzle.playerislands.get(i).neededBridges) {
				return false;
			} 
		}
		return true;
	}
	public HashMap<String,String> MapConnections(HashiIsland island) {
		HashMap<String,String> map = new HashMap<String,String>();
		for (int i = 0; i < island.bridgesSize(); i++) {
			// Maps each target index to "1" or "2": bridges [3,3,5] give {"3":"2","5":"1"}, and
			// three entries to one target still give "2".
			int count = 1;
			for (int o = 0; o < island.bridgesSize(); o++) {
				if (i == o) continue;
				if (island.bridgesGet(o) == island.bridgesGet(i)) {
					count = 2;
				}
			}
			map.put(island.bridgesGet(i) + "",count + "");
		}
		return map;
	}

}
