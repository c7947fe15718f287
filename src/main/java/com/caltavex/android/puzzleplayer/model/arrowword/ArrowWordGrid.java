/*
 * Lays out and paints an arrow-word puzzle grid on a Canvas. Each cell is created as an
 * ArrowWordCell, and grid coordinates map to screen squares of side cellSize, offset from the
 * given bounds. Draw paints the whole board in passes: background, border, every cell's content,
 * then every cell's clues, arrows and separators on top. The other public draw methods repaint one
 * cell or a selected clue in place with the same rectangle arithmetic. Draw changes the shared
 * Paint's style, colour and sizes and leaves them set.
 */
package com.caltavex.android.puzzleplayer.model.arrowword;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;

public class ArrowWordGrid extends Grid implements Serializable {

	private static final long serialVersionUID = 1L;

    public ArrowWordGrid(int width, int height) {
		super(width, height);
	}
	
	public void init() {
		super.init();
	}
	
	/**
	 * Every cell of this grid is created here as an ArrowWordCell, which the casts in the drawing
	 * methods rely on.
	 */
	@Override
	protected Cell createCell(int x, int y) {
		return new ArrowWordCell(x, y);
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF bounds) {
		super.Draw(canvas, paint, bounds);
		
		// Draw background first
		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bounds, paint);
		
		// Line width is 0.5% of the board width, for example 4 px for an 800 px board.
		float verticalLineWidth = bounds.width() * 0.005f;
		float horizontalLineWidth = bounds.width() * 0.005f;
		float halfVerticalLineWidth = verticalLineWidth / 2.0f;
		float halfHorizontalLineWidth = horizontalLineWidth / 2.0f;
		paint.setStrokeWidth(verticalLineWidth);
		
		// Draw rectangle
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		// The border rectangle is grown by half the stroke on each side so the stroke lies just
		// outside bounds rather than over the edge cells.
		RectF absoluteBounds = new RectF(bounds.left - halfVerticalLineWidth, bounds.top - halfHorizontalLineWidth, bounds.right + halfVerticalLineWidth, bounds.bottom + halfHorizontalLineWidth);
		canvas.drawRect(absoluteBounds, paint);
		
		// Draw solid cell contents
		paint.setStrokeWidth(Math.round(verticalLineWidth * 0.25f));
		paint.setTextSize(bounds.width() * 0.0118f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		
		for (int i=0; i<width; i++) {
			for (int j=0; j<height;j++) {
				// Cell (i, j) is offset from the board's top-left by cellSize per step; with left
				// 10 and cellSize 40, column 2 spans 90 to 130.
				float cellAbsoluteLeft = bounds.left + (cellSize * i);
				float cellAbsoluteTop = bounds.top + (cellSize * j);
				RectF cellRect = new RectF(cellAbsoluteLeft, cellAbsoluteTop, cellAbsoluteLeft + cellSize, cellAbsoluteTop + cellSize);
				this.cellAt(i, j).Draw(canvas, paint, cellRect, false);
			}
		}
		// Draw clues and arrows + number separators
		for (int i=0; i<width; i++) {
			// Clues, arrows and separators are drawn in a second full pass, after all cell
			// contents, so no cell content painted later can cover them.
			for (int j=0; j<height;j++) {
				float cellAbsoluteLeft = bounds.left + (cellSize * i);
				float cellAbsoluteTop = bounds.top + (cellSize * j);
				RectF cellRect = new RectF(cellAbsoluteLeft, cellAbsoluteTop, cellAbsoluteLeft + cellSize, cellAbsoluteTop + cellSize);
				((ArrowWordCell)this.cellAt(i, j)).DrawCluesAndArrows(canvas, paint, cellRect);
				((ArrowWordCell)this.cellAt(i, j)).DrawSeparators(canvas, paint, cellRect);
			}
		}
	}

	public void DrawSolution(Canvas canvas, Paint paint, RectF bounds) {
	}

	public void DrawSelectedCell(ArrowWordCell cell, Canvas canvas, Paint paint, RectF bounds) {
		// Repaints only the given cell, in the same order as Draw: content, then clues and arrows,
		// then separators.
		int xpos = cell.getX();
		int ypos = cell.getY();

		float cellAbsoluteLeft = bounds.left + (cellSize * xpos);
		float cellAbsoluteTop = bounds.top + (cellSize * ypos);
		RectF cellRect = new RectF(cellAbsoluteLeft, cellAbsoluteTop, cellAbsoluteLeft + cellSize, cellAbsoluteTop + cellSize);
		this.cellAt(xpos, ypos).Draw(canvas, paint, cellRect, false);
		((ArrowWordCell)this.cellAt(xpos, ypos)).DrawCluesAndArrows(canvas, paint, cellRect);
		((ArrowWordCell)this.cellAt(xpos, ypos)).DrawSeparators(canvas, paint, cellRect);
		// The right and lower neighbours' separators are drawn again after this cell so they stay
		// on top of it; the checks keep cellAt inside the grid on the last column and row.
		if(xpos < width -1)
		{
			DrawSeparators((ArrowWordCell)this.cellAt(xpos + 1, ypos), canvas, paint, bounds);
		}
		if(ypos < height -1)
		{
			DrawSeparators((ArrowWordCell)this.cellAt(xpos, ypos + 1), canvas, paint, bounds);
		}
	}

	public void DrawCellArrows(ArrowWordCell cell, Canvas canvas, Paint paint, RectF bounds)
	{
		// Draws only the arrows of the given cell, at the rectangle Draw would use for it.
		int xpos = cell.getX();
		int ypos = cell.getY();

		float cellAbsoluteLeft = bounds.left + (cellSize * xpos);
		float cellAbsoluteTop = bounds.top + (cellSize * ypos);
		RectF cellRect = new RectF(cellAbsoluteLeft, cellAbsoluteTop, cellAbsoluteLeft + cellSize, cellAbsoluteTop + cellSize);
		((ArrowWordCell)this.cellAt(xpos, ypos)).DrawArrows(canvas, cellRect, paint);
	}

	/**
	 * Takes the whole-board bounds and works out the cell's own rectangle before handing off to
	 * the cell.
	 */
	private void DrawSeparators(ArrowWordCell cell, Canvas canvas, Paint paint, RectF bounds) {
		int xpos = cell.getX();
		int ypos = cell.getY();

		float cellAbsoluteLeft = bounds.left + (cellSize * xpos);
		float cellAbsoluteTop = bounds.top + (cellSize * ypos);
		RectF cellRect = new RectF(cellAbsoluteLeft, cellAbsoluteTop, cellAbsoluteLeft + cellSize, cellAbsoluteTop + cellSize);
		((ArrowWordCell)this.cellAt(xpos, ypos)).DrawSeparators(canvas, paint, cellRect);
	}

	public void DrawSelectedClueCell(ArrowWordCell cell, ArrowWordClue clue, Canvas canvas, Paint paint, RectF bounds) {
		float cellAbsoluteLeft = bounds.left + (cellSize * cell.getX());
		float cellAbsoluteTop = bounds.top + (cellSize * cell.getY());
		RectF clueRect;
		RectF arrowRect;
		// Margins are fractions of cellSize; with cellSize 100 they come to 14, 28, 48, 33, 18 and
		// 44 px.
		float tinyMarginLeft = cellSize * 0.14f;
		float tinyMarginTop = cellSize * 0.28f;
		float bigMarginLeft = cellSize * 0.48f;
		float bigMarginTop = cellSize * 0.33f;
		float leftMarginTop = cellSize * 0.18f;
		float bigMarginTopLeft = cellSize * 0.44f;
		// Clue types are matched by substring in the order up, down, left; any type containing
		// none of these is drawn as a right arrow. For arrowup with cellSize 100, the arrow area
		// widens 14 px on each side and 28 px downward, and the clue area widens 33 px on each
		// side, 18 px up and 48 px down.
		if (clue.getClueType().contains("arrowup"))
		{
			arrowRect = new RectF(cellAbsoluteLeft - tinyMarginLeft, cellAbsoluteTop, cellAbsoluteLeft + cellSize + tinyMarginLeft, cellAbsoluteTop + cellSize + tinyMarginTop);
			clueRect = new RectF(cellAbsoluteLeft - bigMarginTop, cellAbsoluteTop - leftMarginTop, cellAbsoluteLeft + cellSize + bigMarginTop, cellAbsoluteTop + cellSize + bigMarginLeft);
		}
		else if (clue.getClueType().contains("arrowdown"))
		{
			arrowRect = new RectF(cellAbsoluteLeft - tinyMarginLeft, cellAbsoluteTop - tinyMarginTop, cellAbsoluteLeft + cellSize + tinyMarginLeft, cellAbsoluteTop + cellSize);
			clueRect = new RectF(cellAbsoluteLeft - bigMarginTop, cellAbsoluteTop - bigMarginLeft, cellAbsoluteLeft + cellSize + bigMarginTop, cellAbsoluteTop + cellSize + leftMarginTop);
		}
		else if (clue.getClueType().contains("arrowleft"))
		{
			arrowRect = new RectF(cellAbsoluteLeft, cellAbsoluteTop - tinyMarginLeft, cellAbsoluteLeft + cellSize + 2*tinyMarginLeft, cellAbsoluteTop + cellSize + tinyMarginLeft);
			clueRect = new RectF(cellAbsoluteLeft - leftMarginTop, cellAbsoluteTop - bigMarginTop, cellAbsoluteLeft + cellSize + bigMarginTopLeft, cellAbsoluteTop + cellSize + bigMarginTop);
		}
		else // arrowright
		{
			arrowRect = new RectF(cellAbsoluteLeft - tinyMarginTop, cellAbsoluteTop - tinyMarginLeft, cellAbsoluteLeft + cellSize, cellAbsoluteTop + cellSize + tinyMarginLeft);
			clueRect = new RectF(cellAbsoluteLeft - bigMarginLeft, cellAbsoluteTop - bigMarginTop, cellAbsoluteLeft + cellSize + leftMarginTop, cellAbsoluteTop + cellSize + bigMarginTop);
		}
		// Both rectangles reach past the cell's own square by the margins above; the cell decides
		// how to paint into them.
		cell.DrawSelectedClueCell(clue, canvas, paint, clueRect, arrowRect);
	}
}
