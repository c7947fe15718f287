/*
 * A boat keeps its cells in a growable Vector, along with a flag, three orientation constants and
 * an orientation field. sortCells orders the cells with CellSorter only when there are two or
 * more.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Boat {

	public static final int orientation_hori = 1;
	public static final int orientation_verti = 0;
	public static final int orientation_unknown = 2;
	
	private Comparator<BattleShipsCell> comparator = new CellSorter();
	
	public Vector<BattleShipsCell> cells = new Vector<BattleShipsCell>(1);

	public boolean containsNotSure;

	public int orientation;

	public void sortCells(){
		if(cells.size()>1 ) Collections.sort(cells, comparator);
	}
	
}
