/*
 * Grid whose cells are HashiCells, with a flat array of them built by Init in column-major order.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class HashiGrid extends Grid
{
	private static final long serialVersionUID = -3022287716647810236L;
	public transient HashiCell[] castcells;
	
	public HashiGrid(int width, int height)
	{
		super(width, height);
	}

	/**
	 * castcells is transient, so it is empty after deserialization until Init rebuilds it. Index
	 * is x*height+y: in a 3 by 2 grid, cell 1,1 gets index 3.
	 */
	public void Init()
	{
		castcells = new HashiCell[width*height];
		int ix = 0;
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				castcells[ix] = (HashiCell)cells.get(x).get(y);
				castcells[ix].index = ix;
				ix++;
			}
		}
	}

	@Override
	protected Cell createCell(int x, int y)
	{
		return new HashiCell(x, y);
	}

	@Override
	public void Draw(Canvas canvas, Paint pen, RectF destinationRect )
	{
		super.Draw(canvas, pen, destinationRect );
	}

}
