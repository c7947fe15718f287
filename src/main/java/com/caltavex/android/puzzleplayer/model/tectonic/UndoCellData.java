/*
 * Holds one cell's position, filled value and notes for undo.
 */
package com.caltavex.android.puzzleplayer.model.tectonic;

import java.util.ArrayList;

public class UndoCellData
{
	public int cellX = 0, cellY = 0;
	public String filledValue = "";
	public ArrayList<Integer> notes;
}
