/*
 * Orders battleship cells by ascending index; equal indices compare as 0.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import java.util.Comparator;

public class CellSorter implements Comparator<BattleShipsCell> {  
	  public int compare(BattleShipsCell first, BattleShipsCell second)   
	  {  
	        if(first.index < second.index) return -1;  
	        if(first.index > second.index) return 1;  
	        else return 0;  
	    }  
}
