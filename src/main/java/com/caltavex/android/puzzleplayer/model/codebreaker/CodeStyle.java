/*
 * Holds the colours, fonts and measured sizes the code-breaker renderer reads through each field's
 * val or rect. The rectangles take two sets of four numbers. For the code bar, the first set is a
 * wide, short bar and the second a tall, narrow one, matching the horizontal and vertical bar
 * layouts drawn by the renderer. The constructor sets the inherited canvas size, canvas position
 * and cell size, and ResizeGrid places the grid from them.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.fitword.FitwordPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureFont;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMentRect;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class CodeStyle extends BaseStyle
{
	
	public MeasureMent leveltextminus = new MeasureMent(0, 0, this); 
	/**
	 * Also used as the code bar's background fill.
	 */
	public int cellhighlightcolor = parseColor("#fee9ed");
	public int cellbgcolor = parseColor("#FFFFFF");
	public int cellbordercolor = parseColor("#404040");
	public int cellblockedcolor = parseColor("#000000");
	public MeasureMent blackblockspacing = new MeasureMent(5,5, this);
	public int celltextcolor = parseColor("#000000");
	public int codeassociation = parseColor("#58585A");
	/**
	 * Used for the selected entry's outline in the code bar and for the fill of both toggle
	 * buttons.
	 */
	public int codeassociationhighlighted = parseColor("#EF426F");
	public int codeassociationfoundhighlighted = parseColor("#C51845");
	public int codebartoggledisabled = parseColor("#c6c7c8");
	public int codeelementincorrect = parseColor("#FF0000");
	public int codeassociationfound = parseColor("#C6C7C8");
	public int togglebuttondisabledtext = parseColor("#f890a5");
	public int giveawaycolor = parseColor("#58585a");
	/**
	 * The renderer uses this as the text colour of invalid cells, not as a background.
	 */
	public int cellwrongbgcolor = parseColor("#ef426f");	
	public MeasureFont cellminitextfont = new MeasureFont(ResourceManager.getDefaultFont(), 12, 12, this); 
	public MeasureFont celltextfont = new MeasureFont(ResourceManager.getDefaultFont(), 22, 22, this); 
	public MeasureFont celltextfontbold = new MeasureFont(ResourceManager.getBoldFont(), 17, 17, this); 
	public MeasureFont celltextfontgive = new MeasureFont(ResourceManager.getDefaultFont(), 22, 22, this);
	public MeasureFont codebartextfont = new MeasureFont(ResourceManager.getBoldFont(), 17, 17, this);
	
	public MeasureMent cellnumberxoff = new MeasureMent(2,2, this); 
	public MeasureMent cellnumberyoff = new MeasureMent(11,11, this);
	public MeasureMent textspacing = new MeasureMent(8,8, this);	
	public MeasureMent cellborder = new MeasureMent(1,1, this);
	public MeasureMentRect keyboard = new MeasureMentRect(79,820, (int)600, 150, this,745,79,150, 100);
	/**
	 * The first four numbers give the horizontal bar shown in portrait and the last four the
	 * vertical bar shown in landscape.
	 */
	public MeasureMentRect codebar = new MeasureMentRect(55,719, (int)655, 83, this, 917,76,100, 500);
	
	/**
	 * The thin strip drawn across the bar after its fill, in the split colour.
	 */
	public MeasureMentRect codebarsplitter = new MeasureMentRect(58,759, (int) 648, 2, this, 967, 82, 2, 490);	
	/**
	 * The row height of the code bar: landscape rows sit at whole multiples of it, and the second
	 * portrait row sits at twice it.
	 */
	public MeasureMent codebartextsize = new MeasureMent(40,30, this);
	public MeasureMent codebartextoffset = new MeasureMent(3,3, this);
	/**
	 * Its width sets the portrait slot spacing, and both dimensions size the selection box.
	 */
	public MeasureMentRect codebarselectionsize = new MeasureMentRect(0, 0, 50, 40, this, 0, 0, 50, 30);
	
	public MeasureMent codebarminitextx = new MeasureMent(50,50, this); 
	
	public MeasureMentRect abcbutton = new MeasureMentRect((int)55,679,56,24, this, 937, 589, 56, 24);
	public MeasureMentRect button123 = new MeasureMentRect((int)115,679,56,24, this, 937, 620, 56, 24);
	/**
	 * Built from the button rectangle together with the values 3, 3 and drawn under the button in
	 * the shadow colour.
	 */
	public MeasureMentRect abcbuttonshadow = new MeasureMentRect(abcbutton, this, 3, 3);
	public MeasureMentRect button123shadow = new MeasureMentRect(button123, this, 3, 3);	
	public MeasureMent buttonround = new MeasureMent(5, this);
	public MeasureMent togglebuttontexty = new MeasureMent(18, this);
	
	public int codebarsplitcolor = parseColor("#808080");
	
	public MeasureMent codebarshadow = new MeasureMent(2, this);
	public int codebarshadowcolor = parseColor("#41000000");
	
	/**
	 * Applied only in the portrait layout, where it moves the entry text relative to the row
	 * baseline.
	 */
	public MeasureMent codebartextYoffset = new MeasureMent(-15, 0, this);
	
	public int hyphencolor = parseColor("#808080");
	/**
	 * Half-extents of a hyphen bar, the renderer draws each bar at twice these values.
	 */
	public MeasureMent hyphenw2 = new MeasureMent(10, this);
	public MeasureMent hyphenh2 = new MeasureMent(2, this);
	
	public MeasureMent codebarselectionwidth = new MeasureMent(3, this);	
	
	/**
	 * Bitmap drawn over the selected cell's rectangle.
	 */
	public DrawBmp glow;
	
	public CodeStyle()
	{
		super();
		
		popupColor = parseColor("#ef426f");
		canvassize.SetBothEiks(600);
		canvasx.eik = 40;
		canvasy.eik = 64;
		
		canvasx.eikland = 41;
		canvasy.eikland = 79;
		
		glow = new DrawBmp("Codebreaker_PlayerCellglow_65");
		
		cellsize.SetBothEiks(40);
		
		
	}

	public void Resize(FitwordPuzzle puzzle)
	{
		super.Resize(puzzle);
		
	}
	
	protected void ResizeGrid(Puzzle puzzle)
	{
		int gridwidth = puzzle.grid.width;
		int gridheight = puzzle.grid.height;
		
		// The grid rectangle starts at canvasx and canvasy and spans width times height cells;
		// with a cell size value of 40, a 15-wide grid spans 600, the canvas size set in the
		// constructor.
		ResizeGrid(puzzle, RectF(canvasx.val, canvasy.val, gridwidth * cellsize.val, gridheight * cellsize.val), cellsize.val);
		
	}
}
