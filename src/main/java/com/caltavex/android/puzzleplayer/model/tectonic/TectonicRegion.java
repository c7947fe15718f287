/*
 * Groups cells into a numbered region with a colour and a border flag; the two transient animation
 * fields reset to zero after deserialization.
 */
package com.caltavex.android.puzzleplayer.model.tectonic;

import com.caltavex.android.puzzleplayer.model.Cell;

import java.io.Serializable;
import java.util.ArrayList;

public class TectonicRegion implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int regionID;
	public int regionColor;
	public ArrayList<Cell> regionCells;
	public transient int startupAnimationStartDelay;
	public transient float startupAnimationScaleProgress;
	public boolean hasBorder;
}
