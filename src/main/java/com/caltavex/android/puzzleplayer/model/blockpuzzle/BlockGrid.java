/*
 * Grid of BlockCell that also carries the shapes array BlockFactory fills; createCell makes every
 * cell a BlockCell, and Init gives the JSGrid base a fresh array of width times height slots.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.shared.JSGrid;

public class BlockGrid extends JSGrid<BlockCell> {

	private static final long serialVersionUID = 5976475964864473486L;

	public BlockShape[] shapes;

	public BlockGrid(int width, int height) {
		super(width, height);
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new BlockCell(x, y);
	}

	/**
	 * BlockController.Init calls this before PrepGridDepedancies reads castcells.
	 */
	public void Init() {
		BlockCell[] bcells = new BlockCell[width * height];
		super.Init(bcells);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF drawRegion) {
		super.Draw(canvas, paint, drawRegion);
	}

}
