/*
 * Holds Slitherlink layout measurements and bitmaps, and Resize turns them into screen rects: one
 * square rect per cell, a thin bar and a smaller cross square per slith, and the two button rects
 * the renderer draws into. Cell rects and slith rects are derived from the same pitch and
 * half-margin offset, so slith endpoints land on cell corners. Resize must run after the grid and
 * sliths are loaded and before any drawing.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.JSCell;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class SlitherlinkStyle extends BaseStyle
{
	public MeasureMent	hintsize		= new MeasureMent(64, 64, this);
	public MeasureMent	countx			= new MeasureMent(251, 757, this);
	public MeasureMent	county			= new MeasureMent(784, 150, this);
	public MeasureMent	countpartsize	= new MeasureMent(40, 40, this);
	public MeasureMent	hintx			= new MeasureMent(40, 893, this);
	public MeasureMent	hinty			= new MeasureMent(784, 98, this);
	public MeasureMent	crossx			= new MeasureMent(119, 893, this);
	public MeasureMent	crossy			= new MeasureMent(784, 177, this);
	public MeasureMent	rulertextsize	= new MeasureMent(18, this);
	public MeasureMent	margin			= new MeasureMent(30, this);		// graphical margin of the puzzle
																			// within the canvas
	public MeasureMent	slithheight		= new MeasureMent(2, this);			// slith height (partial)
	public MeasureMent	slitherwidth	= new MeasureMent(35, this);		// slitherwidth (partial)
	public MeasureMent	slitheroffset	= new MeasureMent(8, this);			// slitherwidth offset (partial)
	public MeasureMent	slithetDistance	= new MeasureMent(45, this);
	public MeasureMent	dotDiameter		= new MeasureMent(6, this);
	public MeasureMent	leveltextminus	= new MeasureMent(0, 120, this);

	public int			boatcount		= Color.rgb(0, 0, 0);
	public int			boatcountcheck	= Color.rgb(150, 150, 150);
	public DrawBmp		cross;
	RectF solveButtonRect;
	RectF crossButtonRect;
	Rect statusboats[];
	Bitmap	sub4Dis, sub3Dis, sub2Dis, sub1Dis;
	DrawBmp subW;

	/**
	 * Replaces the BaseStyle defaults for canvas size, cell size and canvas offsets; each
	 * measurement holds two separate values, eik and eikland.
	 */
	public SlitherlinkStyle()
	{
		super();

		canvassize.eik = 650;
		canvassize.eikland = 650;

		cellsize.eik = 45;
		cellsize.eikland = 45;

		canvasx.eik = 58;
		canvasy.eik = 70;

		canvasx.eikland = 160;
		canvasy.eikland = 68;

		cross = new DrawBmp("NumberLogic_PlayerGridCross_Slitherlink");
		
	}

	/**
	 * Runs the base resize first so the val fields and grid.drawRect are current before cell and
	 * slith rects are computed from them.
	 */
	public void Resize(SlitherlinkPuzzle puzzle)
	{
		super.Resize(puzzle);
		
		// Cells rects
		float cellmargin = ((float) (canvassize.val - margin.val)) / puzzle.grid.width;
		float halfm = margin.val/2;
		for (int i = 0; i < puzzle.grid.width; i++)
		{
			for (int j = 0; j < puzzle.grid.height; j++)
			{
				JSCell cell = (JSCell) puzzle.grid.cellAt(i,j);
				float x = puzzle.grid.drawRect.left + i * cellmargin + halfm;
				float y = puzzle.grid.drawRect.top + j * cellmargin + halfm;
				cell.rect = new RectF(x, y, x + cellmargin, y + cellmargin);
			}
		}
		
		// sliths rects
		setSlithSizes(puzzle);
		
		
			// These button rects are what the renderer's DrawSettings scales the hint and cross
			// bitmaps into.
			solveButtonRect = RectF(hintx.val, hinty.val, hintsize.val, hintsize.val);

			crossButtonRect = RectF(crossx.val, crossy.val, hintsize.val, hintsize.val);
	}

	/**
	 * Must use the same pitch and half-margin as the cell rects, or the sliths would drift off the
	 * cell edges.
	 */
	private void setSlithSizes(SlitherlinkPuzzle puzzle)
	{
		float cellmargin = ((float) (canvassize.val - margin.val)) / puzzle.grid.width;
		float halfm = margin.val/2;
		for (int i = 0; i < puzzle.sliths.length; i++) 
		{
			SlitherlinkSlith slith = puzzle.sliths[i];
			if (slith.isHori) 
			{
				
				int x1 = slith.getLeftPoint().x;
				int y1 = slith.getLeftPoint().y;
				float x = puzzle.grid.drawRect.left + x1 * cellmargin + halfm;
				float y = puzzle.grid.drawRect.top + y1 * cellmargin + halfm;
				
				// A horizontal bar starts at its left grid point, is trimmed by slitheroffset at
				// each end and centred on the grid line; a pitch of 62 and offset of 8 give a
				// length of 46, and the cross square is 0.3 of that, 13.8, around its centre.
				slith.rect = new RectF(slitheroffset.val+x, y-(slithheight.val/2f), x + cellmargin - slitheroffset.val, y + (slithheight.val/2f));
				float hw = slith.rect.width()*0.15f;
				float cx = slith.rect.centerX();
				float cy = slith.rect.centerY();
				slith.rectCross = new RectF(cx-hw, cy-hw, cx+hw, cy+hw);
				
			} else {
				
				int x1 = slith.getTopPoint().x;
				int y1 = slith.getTopPoint().y;
				float x = puzzle.grid.drawRect.left + x1 * cellmargin + halfm;
				float y = puzzle.grid.drawRect.top + y1 * cellmargin + halfm;
				
				// A vertical slith is built the same way from its top point, with height and width
				// swapped.
				slith.rect = new RectF(x-(slithheight.val/2f), slitheroffset.val+y, x + (slithheight.val/2f), y + cellmargin - slitheroffset.val);
				float hw = slith.rect.height()*0.15f;
				float cx = slith.rect.centerX();
				float cy = slith.rect.centerY();
				slith.rectCross = new RectF(cx-hw, cy-hw, cx+hw, cy+hw);
				
			}
		}

		
	}

}
