/*
 * A grid of KakuroCells plus a flat index table, castcells. Init fills the table column by column,
 * so index = x * height + y; for example, with height 5, cell (2,3) gets index 13. castcells is
 * transient, so Init must run again after deserialization and before runs are built or any index
 * is looked up.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class KakuroGrid extends Grid {

	private static final long serialVersionUID = 5976475964864473486L;
	public transient KakuroCell[] castcells;

	public KakuroGrid(int width, int height) {
		super(width, height);
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new KakuroCell(x, y); 
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF drawRect) {
		super.Draw(canvas, paint, drawRect);
	}

	public void Init() {
		castcells = new KakuroCell[width * height];

		int i = 0;

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) 
			{
				castcells[i] = (KakuroCell)cells.get(x).get(y);
				castcells[i].index = i;
				i++;
			}
		}
	}
}
