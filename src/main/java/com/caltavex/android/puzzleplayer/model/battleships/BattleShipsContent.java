/*
 * String codes shared by player and solution values: empty, boat, water.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

public class BattleShipsContent {

	public static final String Boat = "1";
	public static final String Empty = "0";
	public static final String Water = "2";

}
