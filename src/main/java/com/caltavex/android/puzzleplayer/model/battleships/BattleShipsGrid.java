/*
 * Grid of BattleShipsCell objects with a flat castcells array for quick access to every cell.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class BattleShipsGrid extends Grid {

	private static final long serialVersionUID = -5297454228624515065L;
	// facilitate access to all cells
	public transient BattleShipsCell[] castcells;

	public BattleShipsGrid(int rows, int cols) {
		super(rows, cols);

	}
	/**
	 * Must be called again after deserialization, since castcells is transient. Cells are numbered
	 * column by column, so index = x * height + y; for example, height 6 puts cell (2,3) at 15.
	 */
	public void Init(){
		castcells = new BattleShipsCell[width * height];
		int teller = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				castcells[teller] = (BattleShipsCell) cells.get(x).get(y);
				castcells[teller].index = teller;
				teller++;
			}
		}
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new BattleShipsCell(x, y);
	}

	@Override
	public void Draw(Canvas c, Paint p, RectF rect) {
		super.Draw(c, p, rect);

	}

	

}
