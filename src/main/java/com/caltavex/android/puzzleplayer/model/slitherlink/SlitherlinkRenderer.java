/*
 * Draws a Slitherlink puzzle onto an Android canvas in a fixed order: white grid background, clue
 * text and grid dots for each cell, the sliths, the main border, then the settings buttons and the
 * level label, so later layers paint over earlier ones. Every position comes from rects that
 * SlitherlinkStyle.Resize stores on cells, sliths and the style itself, so Draw is only meaningful
 * after a resize. The hint and cross buttons switch to their green bitmaps while the controller's
 * matching mode is on.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class SlitherlinkRenderer extends JSRenderer
{
	private SlitherlinkPuzzle	puzzle;
	public boolean				greyedOut;
	private SlitherlinkController		ctrl;
	SlitherlinkStyle				style	= new SlitherlinkStyle();

	public SlitherlinkRenderer(SlitherlinkPuzzle puz, SlitherlinkController controller)
	{
		super();
		puzzle = puz;
		ctrl = controller;
	}

	public void Draw(Canvas c, Paint p)
	{
		if (puzzle.fullRedraw)
		{
			c.drawARGB(0, 255, 255, 255);
		}
		p.setAntiAlias(false);
		float u = puzzle.unit;
		DrawBaseGrid(c, p, puzzle.grid.drawRect);
		DrawCells(c, p, puzzle.grid.drawRect);
		
		drawSliths(c, p);

		DrawMainBorder(puzzle, style, c, p);

		DrawSettings(puzzle, style, c, p, puzzle.grid.drawRect, puzzle.solved);
		// Puts the level label to the left of the grid by leveltextminus plus one unit and 3.1
		// units above it, at 2.8 units size; with a unit of 10 the label sits at left -
		// leveltextminus - 10, top - 31, size 28.
		puzzle.drawLevel(p, c, puzzle.grid.drawRect.left-style.leveltextminus.val-u*1, puzzle.grid.drawRect.top-u*3.1f, u*2.8f);
		
	}

	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas c, Paint p, RectF screenrect, boolean drawBoats)
	{
		super.DrawSettings(puzzle, style, c, p, screenrect, drawBoats);
		Bitmap b;
		// Picks the green help bitmap while hint mode is on; it is scaled into the button rect
		// computed by the style.
		if(ctrl.hintmode)
			b = ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false);
		else
			b = ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false);
		c.drawBitmap(b, null, this.style.solveButtonRect, bmppaint);
		// Same switch for the cross button, driven by the controller's cross mode.
		if(ctrl.crossmode)
			b = ResourceManager.getBitmap("NumberLogic_PlayerButtonCrossGreen_Slitherlink", false);
		else
			b = ResourceManager.getBitmap("NumberLogic_PlayerButtonCross_Slitherlink", false);
		c.drawBitmap(b, null, this.style.crossButtonRect, bmppaint);
		
	}

	/**
	 * Visits every cell column by column; each cell draws its own clue and the dots that belong to
	 * it.
	 */
	private void DrawCells(Canvas c, Paint p, RectF screenrect)
	{
		for (int a = 0; a < puzzle.grid.width; a++) 
		{
			for (int b = 0; b < puzzle.grid.height; b++)
			{
				DrawCell((SlitherlinkCell)puzzle.grid.cellAt(a,b), c, p);
			}
		}
	}

	/**
	 * A Slith state fills its thin rect in black, a Cross draws the cross bitmap into the smaller
	 * centred rectCross, and Empty draws nothing.
	 */
	private void drawSliths(Canvas c, Paint p)
	{
		p.setAntiAlias(true);
		for (int i = 0; i < puzzle.sliths.length; i++) 
		{
			SlitherlinkSlith slith = puzzle.sliths[i];
			if (slith.state == SlitherlinkSlithContent.Slith) {
				p.setColor(Color.BLACK);
				p.setStyle(Style.FILL);
				c.drawRect(slith.rect, p);
			} else if (slith.state == SlitherlinkSlithContent.Cross) {
				c.drawBitmap(this.style.cross.bmp, this.style.cross.bmpR, slith.rectCross, bmppaint);
			}
		}
	}


	/**
	 * Snaps the line to one axis by the larger extent: from (0,0) to (10,2) the x extent wins, so
	 * a horizontal line is drawn at y1 = 0 and y2 is ignored; in the vertical case x1 is used for
	 * both ends.
	 */
	public void DrawStraightLine(Canvas c, Paint p, int x1, int y1, int x2, int y2)
	{
		if (Math.abs(x1 - x2) > Math.abs(y1 - y2))
		{ // horizontal line
			int y = y1;
			c.drawLine(x1, y, x2, y, p);
		}
		else
		{ // vertical line
			int x = x1;
			c.drawLine(x, y2, x, y1, p);
		}
	}

	/**
	 * Fills the grid area white and presets stroke width and text size on the shared paint; with a
	 * 600 px wide rect the stroke is round(0.25 * 3) = 1. DrawCell later sets its own text size.
	 */
	private void DrawBaseGrid(Canvas c, Paint p, RectF screenrect)
	{
		p.setAntiAlias(false);
		p.setColor(Color.WHITE);
		p.setStyle(Style.FILL);
		c.drawRect(screenrect, p);

		float width = screenrect.width() * 0.005F;
		p.setStyle(Paint.Style.FILL);

		p.setStrokeWidth(Math.round(0.25F * width));

		float fontsize = screenrect.width() * 0.01F;
		p.setTextSize(fontsize);
		p.setTextAlign(Paint.Align.CENTER);

	}

	private void DrawCell(SlitherlinkCell cell,Canvas c, Paint p )
	{
		p.setAntiAlias(true);
		p.setColor( Color.BLACK);
		
		// Clue text is half the cell width, and the baseline is pushed down by a third of that
		// size so the glyphs sit near the cell's vertical centre.
		float fontsize = cell.rect.width() * 0.5F;
		p.setTextSize(fontsize);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText(cell.clue, cell.rect.centerX(), cell.rect.centerY() + (fontsize/3), p);
		p.setStyle(Style.FILL);

		drawDotsInCells(cell, c, p);
	}
	
	/**
	 * Each cell draws only its bottom-right dot; the first column adds bottom-left, the first row
	 * adds top-right, and cell (0,0) adds top-left, so every grid point of a width by height board
	 * gets exactly one dot.
	 */
	private void drawDotsInCells(SlitherlinkCell cell, Canvas c, Paint p)
	{
		p.setColor(Color.BLACK);
		p.setStyle(Style.FILL);
		c.drawCircle(cell.rect.right, cell.rect.bottom, style.dotDiameter.val, p);
		if(cell.x == 0) c.drawCircle(cell.rect.left, cell.rect.bottom, style.dotDiameter.val, p);
		if(cell.y == 0) c.drawCircle(cell.rect.right, cell.rect.top, style.dotDiameter.val, p);
		if(cell.x == 0 && cell.y == 0) c.drawCircle(cell.rect.left, cell.rect.top, style.dotDiameter.val, p);
	}
}
