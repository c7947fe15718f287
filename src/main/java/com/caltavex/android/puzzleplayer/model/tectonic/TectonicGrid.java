/*
 * Paints a Tectonic board in layers: a white background, then each cell through its own Draw, then
 * black lines wherever neighbouring cells have different back colours, then a frame around the
 * whole grid. The paint p is shared and changed between passes, so each pass sets the colour,
 * style and stroke width it needs. cellSize, width and height are inherited from Grid.
 */
package com.caltavex.android.puzzleplayer.model.tectonic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TectonicGrid extends Grid implements Serializable
{
	private static final long serialVersionUID = 1L;
    private boolean isChaosGrid = false;
    private HashMap<ArrayList<Cell>, Integer> killerRegions = null;
    private transient ArrayList<Path> killerPaths = null;
    private transient HashMap<Cell, Integer> killerSums = null;

    public TectonicGrid(int columns, int rows)
    {
        super(columns, rows);
    }

    @Override
    protected Cell createCell(int x, int y)
    {
        return new TectonicCell(x, y);
    }     
    
	@Override
	public void Draw(Canvas c, Paint p, RectF rect)
    {
		super.Draw(c, p, rect);
		
		p.setAntiAlias(false);

		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		c.drawRect(rect, p);
		
		// Scales the thin cell-outline stroke to the grid; for an 800px grid penSize is 4 and the
		// stroke rounds to 1px.
		float penSize = rect.width() * 0.005f;
		p.setStrokeWidth(Math.round(0.25f * penSize));
		
		p.setTextSize(rect.width() * 0.010f);
		p.setTextAlign(Paint.Align.CENTER);
		
		// Draw all cells
		for (int x = 0; x < width; x++) 
		{
			for (int y = 0; y < height; y++)
			{
				// Cells are laid out column by column from the rect's top-left corner, each one a
				// cellSize square.
				float cellX = rect.left + (cellSize * x);
		   		float cellY = rect.top + (cellSize * y);		   	   					
		   		RectF cellRect = new RectF(cellX, cellY, cellX + cellSize, cellY + cellSize);
		   		cellAt(x, y).Draw(c, p, cellRect, false);
			}
		}
		
		// Draw a border between neighboring cells that have different back colors
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.rgb(0, 0, 0));
		p.setStrokeWidth(rect.width() * 0.003f);
		for (int x = 0; x < width; x++) 
		{
			for (int y = 0; y < height; y++)
			{
		   		// Each cell is compared only with its right and bottom neighbours, so every shared
		   		// edge is checked once; a neighbour is compared only when cellAt returns one.
		   		TectonicCell curSource = (TectonicCell)cellAt(x, y);
		   		float cellX = rect.left + (cellSize * x);
		   		float cellY = rect.top + (cellSize * y);		   	   					
		   		RectF cellRect = new RectF(cellX, cellY, cellX + cellSize, cellY + cellSize);
				TectonicCell rightNeighbor = (TectonicCell)cellAt(x + 1, y);
				TectonicCell bottomNeighbor = (TectonicCell)cellAt(x, y + 1);
				if (rightNeighbor != null)
				{
					if (rightNeighbor.getBackColor() != curSource.getBackColor())
						c.drawLine(cellRect.right, cellRect.top, cellRect.right, cellRect.bottom, p);
				}
				if (bottomNeighbor != null)
				{
					if (bottomNeighbor.getBackColor() != curSource.getBackColor())
						c.drawLine(cellRect.left, cellRect.bottom, cellRect.right, cellRect.bottom, p);
				}			      		
			}
		}
		
		// Draw a rectangle around the whole grid
		p.setStyle(Paint.Style.STROKE);
		
		float borderOffset = penSize / 2f;
		
		// The frame stroke is 5% of a cell, for example 5px for 100px cells, centred on the rect
		// grown by half of penSize.
		p.setStrokeWidth(cellSize * 0.05f);
        p.setColor(Color.BLACK);
		c.drawRect(new RectF(rect.left - borderOffset, rect.top - borderOffset, rect.right + borderOffset, rect.bottom + borderOffset), p);
    }     
}
