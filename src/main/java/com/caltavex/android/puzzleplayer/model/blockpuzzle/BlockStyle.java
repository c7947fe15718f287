/*
 * Holds the block puzzle's layout measurements, pick-area rectangle and glow bitmap, each
 * MeasureMent taking two values. The constructor sets the shared cellsize before it creates the
 * board and pick-board BoardStyles, which copy that size when they are built. ResizeGrid fits the
 * grid to the canvas rectangle, then derives the drag offset and the glow rectangle from the
 * resized values.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Rect;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMentRect;

public class BlockStyle extends BaseStyle {
	
	public MeasureMent
	
	canvasheigth=new MeasureMent(640,640,this),
	//distance before pick is drawn on the left for multiline
	pickboardcornerpaddingL=new MeasureMent(15,7,this),
	pickboardcornerpaddingT=new MeasureMent(15,12,this),
	pickboardpickmargin=new MeasureMent(15,11,this),
	pickboardcellsPerRow=new MeasureMent(6,12,this,true),
	
	
	glowsize=new MeasureMent(149,149,this),
	leveltextminus=new MeasureMent(0,120,this),
	textspacing=new MeasureMent(8,8,this),
	blackblockspacing=new MeasureMent(5,5,this)
	
	;
	public MeasureMentRect
	pickdrawRectMeasure=
			new MeasureMentRect(38,566,624,420,this,9,566,1005,180)
	;
	public DrawBmp glowImg=new DrawBmp("Blockpuzzle_PlayerCellglow");
	public Rect mouseglowrect;
	/**
	 * Offset added to the pointer position for the floating piece, set in ResizeGrid.
	 */
	int mouseoffset;
	public BoardStyle pickboardstyle;
	public BoardStyle boardstyle;
	

	
	
	public BlockStyle(){
		popupColor=BlockStyle.parseColor("#00b0b9");
		canvassize.SetBothEiks(684);
		canvasheigth.SetBothEiks(456);
		canvasx.eik=70-32;
		canvasy.eik=70;
		canvasx.eikland=170;
		canvasy.eikland=68;
		
		// Must come before the BoardStyle constructors below, which copy cellsize's two values.
		cellsize.SetBothEiks(38);
		pickboardstyle=new BoardStyle(this);
		pickboardstyle.cellsize.SetEik(29,24);
		pickboardstyle.textspacing.SetEik(8,6);
		
		boardstyle=new BoardStyle(this);
		boardstyle.textspacing.SetBothEiks(12);
		boardstyle.celltextsize.SetBothEiks(20);
	}
	
	
	@Override
	protected void ResizeGrid(Puzzle puzzle){
		ResizeGrid(puzzle,RectF(canvasx.val,canvasy.val,canvassize.val,canvasheigth.val));
		// cellsize*3/2 is integer division done before rounding: cellsize 38 gives -57, so the
		// piece is drawn one and a half cells up and left of the pointer.
		mouseoffset=-Math.round(cellsize.val*3/2);
		mouseglowrect=new Rect(0,0,glowsize.val,glowsize.val);
	}
	public void Resize(BlockPuzzle puzzle) {
		
		super.Resize(puzzle);
		
		
	}
}
