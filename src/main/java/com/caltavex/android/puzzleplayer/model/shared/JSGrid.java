/*
 * Grid of JSCells with a flat index for each cell. Both AssignIndices and Init number the cells
 * with x in the outer loop and y in the inner one, so index = x*height + y; with height 5, cell
 * (2,3) gets index 13. Init fills the caller's array in the same order, so castcells[cell.index]
 * is that cell; the array must hold at least width*height entries.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Grid;

public abstract class JSGrid<CellType extends JSCell> extends Grid {
    private static final long serialVersionUID = -1297353254815100693L;
	public transient CellType[] castcells;
	public transient RectF rect;
	public transient int cx;
	public transient int cy;
	public transient int index;
	public JSGrid(int x, int y) {
		super(x, y);
		AssignIndices();
	}
	public void AssignIndices() {
		int ind = 0;

        for(int x = 0; x < width; x++) {
            for(int y = 0; y < height; y++) {
                JSCell cell = (JSCell) cells.get(x).get(y);
            	cell.index = ind;
            	ind++;
            }
        }
	}
	@SuppressWarnings("unchecked")
	public void Init(CellType[] c) {
        castcells = c;
        int ind = 0;
        for(int x = 0; x < width; x++) {
            for(int y = 0; y < height; y++) {
            	castcells[ind] = (CellType)cells.get(x).get(y);
                castcells[ind].index = ind;
                ind++;
            }
        }
	}

}
