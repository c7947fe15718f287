/*
 * Grid of CampingCells that also keeps a flat array of them for quick scans. The array is not
 * serialized, so Init must run after construction or deserialization.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class CampingGrid extends Grid {

	private static final long serialVersionUID = -5297454228624515065L;

	public transient CampingCell[] castcells;
	
	public CampingGrid(int width, int height) {
		super(width, height);
	}

	@Override
	public void	Draw(Canvas canvas, Paint p, RectF dimensions) {		
		super.Draw(canvas, p, dimensions);	
	
	}

	public void Init() {
		// The array is column-major with index = x * height + y; in a grid 5 high, cell (2,3) sits
		// at 13.
		castcells = new CampingCell[width * height];
		int index = 0;
		for (int x = 0; x < width; x++) 
			for (int y = 0; y < height; y++) {
				castcells[index] = (CampingCell)cells.get(x).get(y);
				index++;
			}
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new CampingCell(x, y);
	}
}
