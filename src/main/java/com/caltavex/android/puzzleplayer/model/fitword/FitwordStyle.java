/*
 * Holds the measurements, colors, fonts and bitmaps used to draw a fitword puzzle. The constructor
 * sets the popup color, loads the button and rotor bitmaps by resource name, and sets the canvas
 * and cell sizes on inherited measurements. ResizeGrid lays the grid out from those measurements.
 * Resize runs the base resize and then rebuilds an offscreen bitmap and canvas sized to
 * wheelOrigin for prerendering the rotor. wheelprerender and wheelcanvas stay null until Resize
 * has run once, so drawing code must not use them before that.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureFont;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMentRect;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class FitwordStyle extends BaseStyle {
	
	/**
	 * Every measurement, rect and font field passes this, so it is tied to this style when
	 * created.
	 */
	public MeasureMent 		leveltextminus 				= new MeasureMent(0,-5,this);

	public MeasureMent		blackblockspacing			= new MeasureMent(5,this);//eik only
	
	public MeasureMentRect 	pickborder					= new MeasureMentRect(364,815,2,190,this);
	public MeasureMentRect	wordlistCanvas				= new MeasureMentRect(134,800,480,220,this,750,246,226,394);
	public MeasureMent  	picksplitwordx    			= new MeasureMent(242,this); //px
	public MeasureMent 		worditemheight 				= new MeasureMent(34,34,this);
	public MeasureMent		cellgivetextsize    		= new MeasureMent(20,this);
	public MeasureMent 		textspacing					= new MeasureMent(12,this);
	public MeasureMent 		borderwidth					= new MeasureMent(2,this); // grid border width

	public int 		celltextcolor  						= parseColor("#000000");		//cell playval text color
	public int 		cellhighlightcolor  				= parseColor("#ccf0e7");	//cell/wordgroup for wline highlight color 
	public int 		wordgrouphighlightcolor  			= parseColor("#dddcdd");	//cell select word group color
	public int 		giveawaycolor  						= parseColor("#58585a");	//cell/giveaway text color
	public int 		cellwrongbgcolor  					= parseColor("#FF0000");		//cell bg red color for "show correct" implementation
	public int 		cellblockedcolor  					= parseColor("#000000");		//cell bg color for blocked cells
	public int		arrowcolor							= parseColor("#6eceb2"); // arrows in worlists
	public int 		lightgrey 							= parseColor("#c5c6c8"); //selected rotor text|wordlist line|
	
	public int 		wordlistbgcolor 	 				= parseColor("#e2f5f0");
	public int 		wordlistbordercolor  				= parseColor("#AAAAAA");
	public MeasureFont	wordListFont    			= new MeasureFont(ResourceManager.getDefaultFont(),20,20,this);
	public MeasureFont	celltextfont    			= new MeasureFont(ResourceManager.getDefaultFont(),20,20,this);
	public MeasureFont	celltextfontgive    		= new MeasureFont(ResourceManager.getBoldFont(),20,20,this);
	public MeasureFont  wheelfont					= new MeasureFont(ResourceManager.getBoldFont(),20,20,this);

	public DrawBmp      helpbutton;
	public DrawBmp      deletebutton;


	public MeasureMentRect deletebuttonrect 		= new MeasureMentRect(488,726,68,68,this,915,168,68,68);
	public MeasureMentRect helpbuttonrect 			= new MeasureMentRect(554,726,68,68,this,915,90,68,68);
	public MeasureMentRect	wheel					= new MeasureMentRect(134,726,171,71,this,745,168,171,71); // top level FULL Rotor area (Contains scroller_origin)
	public MeasureMentRect	wheelOrigin				= new MeasureMentRect(141,726,148,71,this,752,168,148,71);
	public MeasureMent		wheelitemsize			= new MeasureMent(40,this); 
	public MeasureMent		wordlistTextXMargin		= new MeasureMent(6,this); // left wordlist word margin
	public MeasureMent		wordlistborderwidth		= new MeasureMent(2,this);
	
	public DrawBmp			wheelglass;
	public DrawBmp			wheelbg;
	public DrawBmp			wheelshader;
	
	/**
	 * Offscreen rotor image, replaced on every Resize; wheelcanvas always draws into the current
	 * one.
	 */
	public Bitmap 	wheelprerender;
	public Canvas 	wheelcanvas;
	
	public FitwordStyle(){
		
		popupColor = parseColor("#6eceb2");
		
		helpbutton = new DrawBmp("Fitword_PlayerButtonHelp");
		deletebutton = new DrawBmp("Fitword_PlayerButtonClear");
		wheelglass = new DrawBmp("Fitword_PlayerRotorGlassHorizontal");
		wheelbg = new DrawBmp("Generic_PlayerRotorBackHorizontal");
		wheelshader = new DrawBmp("Generic_PlayerRotorFrontHorizontal");
		
		// canvassize and cellsize take one value through SetBothEiks, while the canvas position
		// gets separate eik and eikland values.
		canvassize.SetBothEiks(636);
		canvasx.eik = 20;
		canvasy.eik = 70;
		canvasx.eikland = 24;
		canvasy.eikland = 68;
		
		cellsize.SetBothEiks(42);
		
	}

	@Override
	protected void ResizeGrid(Puzzle askpuzzle){
		// The grid rect starts at canvasx/canvasy and spans grid width and height in cells; with
		// cellsize.val at 42, a 9 by 7 grid gives a 378 by 294 rect.
		ResizeGrid(askpuzzle,RectF(canvasx.val,canvasy.val,askpuzzle.grid.width*cellsize.val,askpuzzle.grid.height*cellsize.val),cellsize.val);
	}
	
	public void Resize(FitwordPuzzle askpuzzle) {

		// The base resize runs first, so wheelOrigin holds its updated values before they size the
		// bitmap below.
		super.Resize(askpuzzle);
		
		// The old bitmap's pixel memory is released before a new one is allocated, and the canvas
		// that drew into it is dropped.
		if (wheelprerender!=null) { wheelprerender.recycle();}
		if (wheelcanvas!=null) { wheelcanvas = null; System.gc(); }
		
		// Bitmap.createBitmap throws if wheelOrigin's width or height is zero or less.
		wheelprerender = Bitmap.createBitmap(wheelOrigin.w.val, wheelOrigin.h.val, Bitmap.Config.ARGB_8888);
	    // The bitmap starts fully transparent, so only what is later drawn into wheelcanvas shows.
	    wheelprerender.eraseColor(0x00000000);
	    wheelcanvas = new Canvas(wheelprerender);
	    
	}	
}
