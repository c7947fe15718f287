/*
 * Grid of BineroCells that also keeps a flat array of its cells for access by index.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class BineroGrid extends Grid{
	public BineroGrid(int _width, int _height) {
		super(_width, _height);
	}
	private static final long serialVersionUID = 5976475964864473486L;
	/**
	 * Transient, so it is not serialized; Init must run before it is used.
	 */
	public transient BineroCell[] castcells;
	/**
	 * Fills castcells column by column and stores each cell's position as its index, so index = x
	 * * height + y; with height 6, cell (2,3) gets 15.
	 */
	public void Init()
	{
		castcells = new BineroCell[width * height];
		int index = 0;
		for (int x = 0; x < this.width; x++)
		{
			for (int y = 0; y < this.height; y++)
			{
				BineroCell cell = (BineroCell) this.cells.get(x).get(y);

				castcells[index] = cell;

				castcells[index].index = index;
				index++;
			}
		}
	}
	
	@Override
	protected Cell createCell(int x, int y) {
		return new BineroCell(x, y);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF reserved)
	{
		super.Draw(canvas, paint, reserved);
	}

}
