/*
 * Clue data for one clue cell: right and down sums, its position, each run's cell indexes, plus
 * unsaved drawing geometry.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Path;

import java.io.Serializable;

public class KakuroClue implements Serializable{
	private static final long serialVersionUID = -4462616268170103106L;
	
	public transient float leftX, topY, rightX, bottomY;
	public int right, down;
	public int x,y;
	public transient Path[] paths;
	public int[] rightregion, downregion;
}
