/*
 * Grid cell that caches its screen rect, integer centre and flat index. These fields are
 * transient, so they are not serialized; Resize recomputes the rect and centre from grid.drawRect.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public abstract class JSCell extends Cell {
    private static final long serialVersionUID = -1297353254815100693L;

	public transient RectF rect;
	public transient int cx;
	public transient int cy;
	public transient int index;
	public JSCell(int x, int y) {
		super(x, y);
	}
	public void Resize(Grid grid) {
		rect = grid.GetCellRect(grid.drawRect, x, y);
		cx = (int)rect.centerX();
		cy = (int)rect.centerY();
	}
}
