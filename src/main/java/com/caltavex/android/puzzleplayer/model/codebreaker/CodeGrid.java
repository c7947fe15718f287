/*
 * A codebreaker grid that allocates one slot per cell, such as 169 for 13 by 13, and supplies
 * CodeCell instances when the base grid calls createCell.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.shared.JSGrid;

public class CodeGrid extends JSGrid<CodeCell>{
	
	
	private static final long serialVersionUID = 3293725298407904745L;

	public CodeGrid(int width, int height) {
		super(width, height);
		Init(new CodeCell[width * height]);
	}
	
	@Override
	protected Cell createCell(int width, int height)
	{
		return new CodeCell(width, height);
	}
	
	/**
	 * Called from CodeController.Init; it does nothing here.
	 */
	public void Init() {

	}

	public void SetContent(){
		
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF area) {

	}
}
