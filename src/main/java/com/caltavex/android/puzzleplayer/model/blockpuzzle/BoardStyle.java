/*
 * Groups the colours, font and sizes used to paint one board area, so that the main board and the
 * pick board can differ.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.util.App;

public class BoardStyle{
	
	/**
	 * Loaded from the app's assets on every construction, so each BoardStyle holds its own
	 * Typeface.
	 */
	public Typeface celltextfontgive=Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Roboto-Regular.ttf");
	public int cellbordercolor=BlockStyle.parseColor("#000000");
	public int cellpickedupcolor=BlockStyle.parseColor("#9c9e9f");
	public int cellhighlightcolor=BlockStyle.parseColor("#cceff1");
	public int cellbgcolor=BlockStyle.parseColor("#FFFFFF");
	
	public int cellinnerbordercolor=BlockStyle.parseColor("#c5c6c8");
	public int cellblockedcolor=BlockStyle.parseColor("#000000");
	
	public int giveawaycolor=BlockStyle.parseColor("#58585a");
	public MeasureMent linewidth,textspacing,blackblockspacing,borderwidth,
		cellsize,celltextsize
		;
	public BoardStyle(BlockStyle maxstyle){
		linewidth=new MeasureMent(1,1,maxstyle);
		textspacing=new MeasureMent(8,8,maxstyle);
		blackblockspacing=new MeasureMent(5,5,maxstyle);
		borderwidth=new MeasureMent(1,1,maxstyle);
		// Takes the parent style's two cellsize values at construction time, so the parent must
		// set them first.
		cellsize=new MeasureMent(maxstyle.cellsize.eik,maxstyle.cellsize.eikland,maxstyle);
		celltextsize=new MeasureMent(14,14,maxstyle);
	}
}
