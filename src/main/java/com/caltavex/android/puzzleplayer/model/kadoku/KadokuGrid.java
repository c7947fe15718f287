/*
 * A grid of KadokuCell objects created through createCell, plus a flat array of the same cells.
 * The array is transient, so Init must rebuild it after construction or deserialization.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class KadokuGrid extends Grid {
	private static final long serialVersionUID = 2642456472629989547L;
	
	public transient KadokuCell[] castcells;

	public KadokuGrid(int width, int height) {
		super(width, height);		
	}
	
	public void Init(){
		castcells = new KadokuCell[width * height];
		int counter = 0;
		// Column-major order: index = x * height + y, so in a 6x6 grid cell (2,3) gets index 15,
		// and each cell's own index is set to match.
		for(int x = 0; x < width; x++){		
			for(int y = 0; y < height; y++){
				castcells[counter] = (KadokuCell) cells.get(x).get(y);
				castcells[counter].index = counter;
				counter++;
			}
		}
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new KadokuCell(x, y);
	}

	@Override
	public void Draw(Canvas c, Paint p, RectF rect) {	
		super.Draw(c, p, rect);
	}
}
