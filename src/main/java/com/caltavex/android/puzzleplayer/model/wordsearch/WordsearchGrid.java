/*
 * Lays out and paints a word search board: each cell gets a slot of cellSize but is drawn at
 * cellSize minus a margin, and every cell is drawn dimmed while solution cells are set. The draw
 * size from the latest Draw is stored for getCellDrawSize, and all the size fields are transient.
 */
package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;
import java.util.ArrayList;

public class WordsearchGrid extends Grid implements Serializable
{
	private static final long serialVersionUID = 1L;
	transient float cellMarginPerc = 0f;
	private transient float cellDrawSize = 0f;
	private transient ArrayList<Cell> solutionCells = null;

	public WordsearchGrid(int columns, int rows)
	{
		super(columns, rows);
	}

	@Override
	protected Cell createCell(int x, int y)
	{
		return new WordsearchCell(x, y);
	}

	@Override
	public void init()
	{
		super.init();
		cellDrawSize = 0f;
		cellMarginPerc = 0f;
	}

	@Override
	public void Draw(Canvas c, Paint p, RectF rect)
    {		
		super.Draw(c, p, rect);

		// For example, cellSize 50 with cellMarginPerc 0.1 gives a 45px square starting at the
		// slot's top-left, leaving the 5px gap on the right and bottom.
		float cellMargin = cellSize * cellMarginPerc;
		float cellDrawSize = cellSize - cellMargin;
		
		// Grey background for whole grid
		p.setColor(Color.LTGRAY);
		p.setStyle(Paint.Style.FILL);
		c.drawRect(rect, p);
		
		setPaintProperties(p);
		
		for (int x = 0; x < width; x++) 
		{
			for (int y = 0; y < height; y++)
			{
				float cellX = rect.left + (cellSize * x);
		   		float cellY = rect.top + (cellSize * y);		   	   					
		   		RectF cellRect = new RectF(cellX, cellY, cellX + cellDrawSize, cellY + cellDrawSize);
		   		cellAt(x, y).Draw(c, p, cellRect, solutionCells != null);
			}
		}
		
		// Copies the local draw size into the field only after all cells are drawn, so
		// getCellDrawSize returns 0 before the first Draw.
		this.cellDrawSize = cellDrawSize;
    } 
	
	public void DrawSolution(Canvas c, Paint p, RectF rect)
    {
		// Draws nothing until setSolutionCells has supplied a list.
		if (solutionCells != null)
		{
			setPaintProperties(p);
			float cellMargin = cellSize * cellMarginPerc;
			float cellDrawSize = cellSize - cellMargin;
			for (Cell cell : solutionCells)
			{
				cell.Draw(c, p, new RectF(cell.getX(), cell.getY(), cell.getX() + cellDrawSize, cell.getY() + cellDrawSize), true);
			}
		}
    }

	private void setPaintProperties(Paint p) 
	{
		p.setColor(Color.BLACK);
		// Letters are 54% of the slot, so 27px for 50px cells.
		p.setTextSize(cellSize * 0.54f);
		p.setTextAlign(Paint.Align.CENTER);
	}	
    
    public float getCellDrawSize() 
    {
		// The size at which we're actually drawing a cell, in pixels.
		return cellDrawSize;
	}
    
    public ArrayList<Cell> getSolutionCells() 
    {
		return solutionCells;
	}
    
    public void setSolutionCells(ArrayList<Cell> solutionCells) 
    {
		this.solutionCells = solutionCells;
	}
}
